package com.mitetia.sdk.common;

import android.util.Log;

import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.environment.BaseEnvironment;
import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.utils.DebugFlags;
import com.mitetia.sdk.common.utils.Util;

/**
 * Helper Class to provide common location / wrapper to log events.
 */
public class Logging {

    /**
     * Under the test runner only levels above this are printed, i.e. WARN and ERROR.
     */
    public static final LogLevel TEST_LOG_LEVEL_MIN = LogLevel.INFO;

    public enum LogLevel {
        VERBOSE(0), DEBUG(1), INFO(2), WARN(3), ERROR(4);

        /**
         * Numeric order used by shouldLogInTest.
         */
        public int value;

        LogLevel(int value) {
            this.value = value;
        }
    }

    /**
     * Log handles that are suppressed when console spam is disabled
     */
    public static String[] disabledHandles = {
        LogTags.WALKER,
        LogTags.STRATEGY,
        LogTags.STORAGE,
        LogTags.PERSISTENCE,
        LogTags.MASKING,
    };

    /**
     * Send a log that should always be printed
     *
     * @param msg log message
     */

    public static void alwaysLog(LogLevel level, String handle, String msg) {
        // Under the test runner output goes to stdout, and the handle is dropped.
        if (isTestMode()) {
            if (shouldLogInTest(level)) {
                System.out.println(msg);
            }
        } else {
            logToLogcat(level, handle, msg, null);
        }
    }

    /**
     * Send a log that should always be printed
     * @param level log level
     * @param handle Log handle
     * @param msg log message
     */
    public static void alwaysLog(LogLevel level, String handle, String msg, Throwable throwable) {
        if (isTestMode()) {
            if (shouldLogInTest(level)) {
                System.out.println(msg);
            }
        } else {
            logToLogcat(level, handle, msg, throwable);
        }
    }

    /**
     * Log information that should only be shown during development
     *
     * @param level log level
     * @param handle Log handle
     * @param msg       The developer log message
     */
    public static void devLog(LogLevel level, String handle, String msg) {
        devLog(level, handle, msg, null);
    }

    /**
     * Log information that should only be shown during development
     *
     * @param level log level
     * @param handle Log handle
     * @param msg       The developer log message
     * @param throwable Throwable to log along with the message
     */
    public static void devLog(LogLevel level, String handle, String msg, Throwable throwable) {
        //disable spam
        if (DebugFlags.dontSpamTheConsole && isSpam(handle)) {
            return;
        }
        // Suppressed unless the QA debug flag is set or this is a dev build.
        if (!DebugFlags.displayDebugLogsInQa && !Environment.getAsBoolean(BaseEnvironment.ConfigKey.FORESEE_SDK_IS_DEV_BUILD)) {
            return;
        }
        //log
        if (throwable != null) {
            alwaysLog(level, handle, msg, throwable);
        } else {
            alwaysLog(level, handle, msg);
        }
    }

    /**
     * Log information that should only be shown during development
     * (log should not be shown in release build)
     *
     * @param level log level
     * @param handle Log handle
     * @param msg       The developer log message
     */
    public static void verintLog(LogLevel level, String handle, String msg) {
        verintLog(level, handle, msg, null);
    }

    /**
     * Log information that should only be shown during development
     * (log should not be shown in release build)
     *
     * @param level log level
     * @param handle Log handle
     * @param msg The developer log message
     * @param throwable Throwable to log along with the message
     */
    public static void verintLog(LogLevel level, String handle, String msg, Throwable throwable) {
        //disable if it's public release
        if (Environment.getAsBoolean(BaseEnvironment.ConfigKey.FORESEE_SDK_IS_RELEASE_BUILD)) {
            return;
        }
        //disable spam
        if (DebugFlags.dontSpamTheConsole && isSpam(handle)) {
            return;
        }
        //is the log level debug or verbose then use devLog
        if ((level == LogLevel.VERBOSE) || (level == LogLevel.DEBUG)) {
            // Verbose and debug must also pass devLog's spam and build checks. INFO and above log
            // in any non-release build.
            devLog(level, handle, msg, throwable);
            return;
        }

        if (throwable != null) {
            alwaysLog(level, handle, msg, throwable);
        } else {
            alwaysLog(level, handle, msg);
        }
    }

    /** The name the replay code and the 005/007 files use for {@link #verintLog}. */
    public static void foreSeeLog(LogLevel level, String handle, String msg) { verintLog(level, handle, msg); }

    public static void foreSeeLog(LogLevel level, String handle, String msg, Throwable throwable) { verintLog(level, handle, msg, throwable); }

    /**
     * Log information only when debug logging is enabled
     *
     * @param level log level
     * @param handle Log handle
     * @param msg       The developer log message
     */
    public static void log(LogLevel level, String handle, String msg) {
        //Log for the unit testing
        if (isTestMode()) {
            if (shouldLogInTest(level)) {
                System.out.println(msg);
            }
            return;
        }
        //Only when debug logging is enabled
        if (CoreContext.getInstance().getIsDebugLogEnabled()) {
            logToLogcat(level, handle, msg, null);
        }
    }

    /**
     * Log information only when debug logging is enabled
     *
     * @param level log level
     * @param handle Log handle
     * @param msg       The developer log message
     * @param throwable Throwable to log along with the message
     */
    public static void log(LogLevel level, String handle, String msg, Throwable throwable) {
        //Log for the unit testing
        if (isTestMode()) {
            if (shouldLogInTest(level)) {
                System.out.println(msg);
            }
            return;
        }
        //Only when debug logging is enabled
        if (CoreContext.getInstance().getIsDebugLogEnabled()) {
            logToLogcat(level, handle, msg, throwable);
        }
    }

    /**
     * Log to android logcat using tag and log level
     * @param level log level
     * @param handle Log handle
     * @param msg log message
     * @param throwable throwable that is appended to the log
     *
     */
    private static void logToLogcat(LogLevel level, String handle, String msg, Throwable throwable) {

        // handle must not be null, since normalizeHandleLength reads its length.
        String tag = normalizeHandleLength(handle);
        // Every message that reaches logcat passes through Util.sanitize.
        msg = Util.sanitize(msg);

        //an unknown level is not logged
        if (level == null) {
            return;
        }

        if (throwable != null) {
            switch(level){
                case VERBOSE:
                    Log.v(tag, msg, throwable);
                    break;

                case DEBUG:
                    Log.d(tag, msg, throwable);
                    break;

                case INFO:
                    Log.i(tag, msg, throwable);
                    break;

                case WARN:
                    Log.w(tag, msg, throwable);
                    break;

                case ERROR:
                    Log.e(tag, msg, throwable);
                    break;
            }
        } else {
            switch(level){
                case VERBOSE:
                    Log.v(tag, msg, throwable);
                    break;

                case DEBUG:
                    Log.d(tag, msg);
                    break;

                case INFO:
                    Log.i(tag, msg);
                    break;

                case WARN:
                    Log.w(tag, msg);
                    break;

                case ERROR:
                    Log.e(tag, msg);
                    break;
            }
        }
    }

    /**
     * Returns true if a test class is present on the classpath
     * @return
     *      Whether or not we are running from a test runner
     */
    private static boolean isTestMode() {
        // Release builds skip the class lookup and never count as test mode.
        if (Environment.getAsBoolean(BaseEnvironment.ConfigKey.FORESEE_SDK_IS_RELEASE_BUILD)) {
            return false;
        }
        boolean output = true;
        try {
            // Test mode means this test class can be loaded. The lookup runs on every log call
            // outside release builds.
            Class.forName("com.mitetia.sdk.cxMeasure.tracker.trackerTests.When_hitting_significant_event_threshold");
        } catch (Exception ignored) {
            output = false;
        }
        return output;
    }

    private static boolean shouldLogInTest(LogLevel level) {
        // Strictly greater, so INFO itself is not printed.
        return level.value > TEST_LOG_LEVEL_MIN.value;
    }

    /**
     * Helper method to normalize the handle names to align nicer when logging
     * @param handle
     *      The handle for the current log entry
     * @return
     *      The output
     */
    private static String normalizeHandleLength(String handle) {
        String output = handle;
        // Pads with non-breaking spaces up to 22 characters, e.g. a 3-character handle gets 19.
        // Longer handles are returned unchanged.
        for (int i = output.length(); i < 22; ++i) {
            output = output + "\u00a0";
        }
        return output;
    }



    /**
     * Gets a formatted string for the current method information
     * @return
     *      The string in format <ClassName>::<methodName>
     */
    public static String getCurrentMethodDescription() {
        // Fixed frame depth. Calling this through another wrapper method changes which frame is
        // reported.
        StackTraceElement element = Thread.currentThread().getStackTrace()[3];
        return String.format("%s::%s", trimClassName(element.getClassName()), element.getMethodName());
    }


    public static String trimClassName(String className) {
        // With no dot, lastIndexOf gives -1, so the whole name is kept. "a.b.C" becomes "C".
        return className.substring(className.lastIndexOf(".") + 1);
    }

    /**
     * Helper method for checking if a handle is spam
     * @param handle
     *      The handle to check
     * @return
     *      True if handle matches the disabled list
     */
    public static boolean isSpam(String handle) {
        for (int i = 0; i < disabledHandles.length; ++i) {
            // Exact, case-sensitive match. A null handle throws.
            if (handle.equals(disabledHandles[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Log a debug log with the current method as the message
     */
    public static void logCurrentMethod(String msg) {
        // Same fixed frame depth as getCurrentMethodDescription. Reports the file name, not the
        // class name.
        String classMethodInfo = Thread.currentThread().getStackTrace()[3].getFileName() + "::";
        classMethodInfo += Thread.currentThread().getStackTrace()[3].getMethodName();
        classMethodInfo += " " + msg;
        //use experimental debug as a handle
        devLog(LogLevel.DEBUG, LogTags.EXP_DEBUG, classMethodInfo);
    }
}
