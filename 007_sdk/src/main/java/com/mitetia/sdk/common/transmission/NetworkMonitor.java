/*
 * Tracks an exponential backoff for failed network sends and keeps it in SharedPreferences, so it
 * survives restarts. Callers report each attempt to updateBackoff, which resets on success or
 * lengthens the wait on failure and saves at once. shouldRetry then says whether that wait has
 * passed since the last failure. Construction and saving both read the Application from SdkState,
 * so it must be set before this class is used.
 */
package com.mitetia.sdk.common.transmission;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.mitetia.sdk.common.Logger;
import com.mitetia.sdk.common.SdkState;
import com.mitetia.sdk.common.constants.LogTags;

public class NetworkMonitor {

    // the initial retry interval
    private static final long INITIAL_RETRY_INTERVAL = 30 * 1000L;

    // the maximum retry interval
    private static final long MAXIMUM_RETRY_INTERVAL = 24 * 3600 * 1000L;


    /**
     * Zero means no failure is outstanding, which makes shouldRetry return true.
     */
    private long lastFailureTime = 0;
    private static final String LAST_FAILURE_TIME_KEY = "LAST_FAILURE_ATTEMPT_TIME";

    /**
     * Zero means not in backoff. The next failure then starts at the initial interval.
     */
    private long retryInterval = 0;
    private static final String RETRY_INTERVAL_KEY = "NEXT_RETRY_INTERVAL_KEY";

    private static final String PREFS_KEY = "com.mitetia.sdk.core.RetryParameters";

    public NetworkMonitor() {
        final SdkState sdkState = SdkState.getInstance();
        final Application app = sdkState.getApplication();

        loadState(app);
    }

    private void loadState(Application app) {
        final SharedPreferences prefs = app.getSharedPreferences(
                PREFS_KEY, Context.MODE_PRIVATE);

        if (prefs != null) {
            lastFailureTime = prefs.getLong(LAST_FAILURE_TIME_KEY, 0);
            retryInterval = prefs.getLong(RETRY_INTERVAL_KEY, 0);
        } else {
            Logger.log(Logger.LogLevel.WARN, LogTags.EVENTS, "Unable to load retry parameters");
        }
    }

    private void saveState(Application app) {
        final SharedPreferences prefs = app.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);

        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();

            editor.putLong(RETRY_INTERVAL_KEY, retryInterval);
            editor.putLong(LAST_FAILURE_TIME_KEY, lastFailureTime);
            // apply writes in the background, so values saved just before the process dies may be
            // lost.
            editor.apply();
        } else {
            Logger.log(Logger.LogLevel.WARN, LogTags.EVENTS, "Unable to load retry parameters");
        }
    }

    public void updateBackoff(boolean success) {
        if (success) {
            retryInterval = 0;
            lastFailureTime = 0;
        } else {
            // Delays after consecutive failures go 30 s, 60 s, 120 s and so on. The twelfth
            // failure gives 61,440,000 ms; the thirteenth would give 122,880,000 ms, so it is
            // capped at 86,400,000 ms, which is 24 hours.
            if (retryInterval == 0) {
                retryInterval = INITIAL_RETRY_INTERVAL;
            } else {
                // ensure we are doubling, and not exceeding the maximum
                retryInterval *= 2;
                retryInterval = retryInterval > MAXIMUM_RETRY_INTERVAL ? MAXIMUM_RETRY_INTERVAL : retryInterval;
            }

            lastFailureTime = System.currentTimeMillis();
        }

        final SdkState sdkState = SdkState.getInstance();
        final Application app = sdkState.getApplication();

        saveState(app);
    }

    public boolean shouldRetry() {
        boolean doRetry = false;

        // A retry is allowed in three cases: no failure recorded, the interval strictly passed, or
        // a failure time in the future, as after the clock moves back. Example: a failure at time
        // t with a 30,000 ms interval gives false until t + 30,001.
        final long now = System.currentTimeMillis();

        // first time in or out of retry?
        if (lastFailureTime == 0) {
            doRetry = true;
        } else if (now > lastFailureTime + retryInterval) {
            // has been too long since last failure
            doRetry = true;
        } else if (lastFailureTime > now) {
            // something is out of whack, lets retry
            doRetry = true;
        }

        return doRetry;
    }

    public long getRetryInterval() {
        return retryInterval;
    }
}
