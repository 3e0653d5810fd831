/*
 * Holds a persisted retry backoff: the time of the last failed transmission and the wait before
 * the next attempt, both in milliseconds. A subclass supplies the SharedPreferences file name.
 * loadFromPersistentStore restores the pair, updateForTransmitStatus changes and saves it after
 * each send, and isTimeToSubmit compares it with the clock to decide whether sending may go ahead.
 */
package com.mitetia.sdk.common.eventLogging.publishing;

import android.app.Application;
import android.content.SharedPreferences;

import com.mitetia.sdk.common.CoreContext;
import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;

public abstract class RetryParameters {

    private static final String LAST_FAILURE_ATTEMPT_TIME_KEY = "LAST_FAILURE_ATTEMPT_TIME";
    private static final String NEXT_RETRY_INTERVAL_KEY = "NEXT_RETRY_INTERVAL_KEY";

    /**
     * Zero means no failure since the last success, which isTimeToSubmit treats as ready.
     */
    private long lastFailureAttemptTime;
    private long nextRetryInterval;

    public RetryParameters() {
        lastFailureAttemptTime = 0;
        nextRetryInterval = 0;
    }

    protected abstract String getPrefsKey();

    public void loadFromPersistentStore(Application application) {
        SharedPreferences prefs = application.getSharedPreferences(getPrefsKey(), 0);
        if (prefs != null) {
            // Missing keys default to 0, so a first run starts with no backoff.
            this.lastFailureAttemptTime = prefs.getLong(LAST_FAILURE_ATTEMPT_TIME_KEY, 0);
            this.nextRetryInterval = prefs.getLong(NEXT_RETRY_INTERVAL_KEY, 0);
        } else {
            Logging.log(Logging.LogLevel.WARN, LogTags.EVENTS, "Unable to load retry parameters");
        }
    }

    protected void saveToPersistentStore(Application application) {
        SharedPreferences prefs = application.getSharedPreferences(getPrefsKey(), 0);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(NEXT_RETRY_INTERVAL_KEY, nextRetryInterval);
            editor.putLong(LAST_FAILURE_ATTEMPT_TIME_KEY, lastFailureAttemptTime);
            editor.apply();
        } else {
            Logging.log(Logging.LogLevel.WARN, LogTags.EVENTS, "Unable to load retry parameters");
        }
    }

    public void updateForTransmitStatus(boolean success) {
        if (success) {
            nextRetryInterval = 0;
            lastFailureAttemptTime = 0;
        } else {
            // Exponential backoff starting at 30 seconds, capped at one day
            if (nextRetryInterval == 0) {
                nextRetryInterval = 30000L;
            } else {
                // Worked numbers: the n-th failure in a row waits 30000·2^(n-1) ms. The 12th gives
                // 61,440,000; the 13th doubles that to 122,880,000, which is clamped to
                // 86,400,000.
                nextRetryInterval = nextRetryInterval * 2;
                nextRetryInterval = (nextRetryInterval > 86400000L) ? 86400000L : nextRetryInterval;
            }

            lastFailureAttemptTime = System.currentTimeMillis();
        }
        // Saving on every status change keeps the backoff across app restarts.
        saveToPersistentStore(CoreContext.getInstance().getApplication());
    }

    public boolean isTimeToSubmit() {
        boolean result = false;
        long currentTime = System.currentTimeMillis();
        if (lastFailureAttemptTime == 0
                || currentTime > (lastFailureAttemptTime + nextRetryInterval)
                || lastFailureAttemptTime > currentTime) {
            result = true;
        }

        return result;
    }

    public long getNextRetryInterval() {
        return this.nextRetryInterval;
    }

}
