package com.mitetia.sdk.common.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.utils.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Tracks the percentages of tests to run
 */
public class ABTests {
    /**
     * Preferences file shared with other configuration values; the sample is stored under
     * TEST_RESULT_KEY inside it.
     */
    private static final String PREFS_KEY = "configuration_prefs";
    private static final String TEST_RESULT_KEY = "ab_saved_test_percentage";
    private static final int ONE_HUNDRED_PERCENT = 100;

    /**
     * Test name to percentage. Iteration order is the HashMap's, not insertion order, so which
     * range each test gets is not fixed by the order of addTest calls.
     */
    private final Map<String, Number> tests = new HashMap<>();

    /**
     * Add a test with the specified percentage
     * @param name test name
     * @param percentage percentage of users to be selected for the test. [0-100]
     */
    public void addTest(String name, int percentage) {
        // Out-of-range percentages are dropped with a warning rather than clamped, so the total
        // will not reach 100 and getTest returns null.
        if (percentage < 0 || percentage > ONE_HUNDRED_PERCENT) {
            Logging.alwaysLog(Logging.LogLevel.WARN, LogTags.CONFIG,
                    String.format("Invalid sample percentage. Expected a value [0, 100]. Received=[%d]", percentage));
            return;
        }
        if (Util.isBlank(name)) {
            Logging.alwaysLog(Logging.LogLevel.WARN, LogTags.CONFIG,
                    "Test name cannot be null or empty");
            return;
        }

        // A repeated name overwrites the earlier percentage instead of adding to it.
        tests.put(name, percentage);
    }

    /**
     * Get the test for the current user.
     * @param context the context used to persist the saved percentage
     * @return the selected test name, or null if the configuration is invalid
     */
    public String getTest(Context context) {
        // Uses the persisted sample, so the same user keeps landing in the same test across runs.
        return getTest(getSample(context));
    }

    /**
     * Get the test for a specified random number [1-100].
     * @param randomSample sample value in [1-100]
     * @return the selected test name, or null if the configuration is invalid
     */
    String getTest(int randomSample) {
        // Null means the configuration is invalid. An empty string means no range matched, which
        // cannot happen for samples in [1, 100] once the total is 100.
        String result = null;

        if (!isConfigurationValid())
            return result;

        int low = 0;
        int high = 0;
        result = "";

        // Each test occupies a consecutive range of [0-100]; pick the range the sample falls into
        Iterator<String> it = tests.keySet().iterator();
        while (it.hasNext()) {
            String name = it.next();
            // Ranges are (low, high]. With A=30 and B=70, A covers 1-30 and B covers 31-100. A 0%
            // test gets an empty range and is never picked, because samples start at 1.
            high = low + tests.get(name).intValue();
            if (randomSample <= high) {
                result = name;
                break;
            }

            low = high;
        }

        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.CONFIG,
                String.format("A/B tests sample value: %d. Test \"%s\" is selected.", randomSample, result));

        return result;
    }

    /**
     * Check if the configuration is valid
     * @return true if the configured percentages total 100
     */
    boolean isConfigurationValid() {
        boolean result = true;
        int totals = getConfiguredTotal();
        // An empty map totals 0, so it is also invalid.
        if (totals != ONE_HUNDRED_PERCENT) {
            result = false;
            Logging.alwaysLog(Logging.LogLevel.WARN, LogTags.CONFIG,
                    String.format("Invalid ABTests configuration. Expect values to total 100%%. Received=[%d]", totals));
        }

        return result;
    }

    /**
     * Get the total across all configured tests
     * @return sum of all configured percentages
     */
    int getConfiguredTotal() {
        int result = 0;

        Iterator<Number> it = tests.values().iterator();
        while (it.hasNext()) {
            result += it.next().intValue();
        }

        return result;
    }

    /**
     * Get the percentage saved for this user. Will persist the value and return it between runs of the application. If not already saved,
     * a new percentage will be generated and saved.
     * @return number between [1-100]
     *
     * @param context the context used to persist the saved percentage
     */
    @SuppressWarnings({"WeakerAccess"})
    int getSample(Context context) {
        int result = getSavedSample(context);
        // Any value of 0 or less counts as not yet saved. The -1 default from getSavedSample lands
        // here.
        if (result <= 0) {
            Random rand = new Random();
            result = rand.nextInt(ONE_HUNDRED_PERCENT) + 1; // [0-99] + 1 == [1, 100]
            saveSample(context, result);
        }

        return result;
    }

    /**
     * Get the saved percentage if any
     * @return The user's current ab_test percentage. Will return -1 if none has been saved
     *
     * @param context the context used to persist the saved percentage
     */
    @SuppressWarnings({"WeakerAccess"})
    int getSavedSample(Context context) {
        int result = -1;

        // A null context, or null preferences, gives -1 and so forces a fresh sample.
        if (context != null) {
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences prefs = context.getSharedPreferences(PREFS_KEY, 0);

            if (prefs != null) {
                result = prefs.getInt(TEST_RESULT_KEY, -1);
            }
        }

        return result;
    }

    /**
     * Store the test percentage to be persisted and read later
     * @param testPercentage a random number that determines the logic flow
     *
     * @param context the context used to persist the saved percentage
     */
    @SuppressWarnings({"WeakerAccess"})
    void saveSample(Context context, int testPercentage) {
        // Without a context there is nowhere to persist; the sample is used for this run only.
        if (context == null) {
            return;
        }
        // This is a new value so store to prefs
        SharedPreferences prefs = context.getSharedPreferences(PREFS_KEY, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(TEST_RESULT_KEY, testPercentage);
        // apply() writes in the background, so a read straight after still sees the in-memory
        // value.
        editor.apply();
    }
}
