package com.mitetia.sdk.common;

import android.util.Log;

import com.mitetia.sdk.common.environment.Environment;
import com.mitetia.sdk.common.environment.ConfigKey;
import com.mitetia.sdk.common.utils.Util;

public class Logger {
    /**
     * Used only on the test path. On a device, every level goes to android.util.Log.
     */
    public static final LogLevel minLevel = LogLevel.WARN;

    /**
     * Writes a log message
     *
     * @param level - the level of the message
     * @param tag   - tag associated with the message
     * @param msg   the message
     */
    public static void log(LogLevel level, String tag, String msg) {
        // Under tests, only the message goes to stdout, without tag or exception. Only levels
        // strictly above minLevel are printed.
        if (isTestRunning()) {
            if (isAboveMinLevel(level)) {
                System.out.println(msg);
            }
        } else {
            writeLog(level, tag, msg, null);
        }
    }

    /**
     * Writes a log message
     *
     * @param level - the level of the message
     * @param tag   - tag associated with the message
     * @param msg   - the message
     */
    public static void log(LogLevel level, String tag, String msg, Throwable ex) {
        if (isTestRunning()) {
            if (isAboveMinLevel(level)) {
                System.out.println(msg);
            }
        } else {
            writeLog(level, tag, msg, ex);
        }
    }

    /**
     * Writes a log message unless this is a release build.
     *
     * @param level - the level of the message
     * @param tag   - tag associated with the message
     * @param msg   - the message
     */
    public static void debugLog(LogLevel level, String tag, String msg) {
        debugLog(level, tag, msg, null);
    }

    /**
     * Writes a log message unless this is a release build.
     *
     * @param level - the level of the message
     * @param tag   - tag associated with the message
     * @param msg   - the message
     * @param ex    - the exception to log
     */
    public static void debugLog(LogLevel level, String tag, String msg, Throwable ex) {
        // Release builds drop these messages before any test check.
        if (Environment.getAsBoolean(ConfigKey.FORESEE_SDK_IS_RELEASE_BUILD)) return;

        if (ex != null) {
            log(level, tag, msg, ex);
        } else {
            log(level, tag, msg);
        }
    }

    /**
     * Same as log(LogLevel level, String tag, String msg), but
     * only logs if the sdk is started.
     */
    public static void logIfStarted(LogLevel level, String tag, String msg) {
        if (isTestRunning()) {
            if (isAboveMinLevel(level)) {
                System.out.println(msg);
            }
        } else {
            if (SdkState.getInstance().getStarted()) {
                writeLog(level, tag, msg, null);
            }
        }
    }

    public static void logIfStarted(LogLevel level, String tag, String msg, Throwable ex) {
        if (isTestRunning()) {
            if (isAboveMinLevel(level)) {
                System.out.println(msg);
            }
        } else {
            if (SdkState.getInstance().getStarted()) {
                writeLog(level, tag, msg, ex);
            }
        }
    }

    private static void writeLog(LogLevel level, String tag, String msg, Throwable ex) {

        // Tags are padded and messages pass through Util.sanitize before reaching
        // android.util.Log.
        String newTag = padTag(tag);
        String sanitizedMessage = Util.sanitize(msg);

        if (ex != null) {
            if (level == LogLevel.DEBUG) {
                Log.d(newTag, sanitizedMessage, ex);
            } else if (level == LogLevel.INFO) {
                Log.i(newTag, sanitizedMessage, ex);
            } else if (level == LogLevel.WARN) {
                Log.w(newTag, sanitizedMessage, ex);
            } else if (level == LogLevel.ERROR) {
                Log.e(newTag, sanitizedMessage, ex);
            }
        } else {
            if (level == LogLevel.DEBUG) {
                Log.d(newTag, sanitizedMessage);
            } else if (level == LogLevel.INFO) {
                Log.i(newTag, sanitizedMessage);
            } else if (level == LogLevel.WARN) {
                Log.w(newTag, sanitizedMessage);
            } else if (level == LogLevel.ERROR) {
                Log.e(newTag, sanitizedMessage);
            }
        }
    }

    //note- this condition is only true inside a JUnit test.
    private static boolean isTestRunning() {
        boolean result = false;

        // Release builds never count as tests, so the class lookup is skipped there. In other
        // builds the lookup repeats on every call.
        if (!Environment.getAsBoolean(ConfigKey.FORESEE_SDK_IS_RELEASE_BUILD)) {

            try {
                Class.forName("com.mitetia.sdk.cxMeasure.tracker.trackerTests.When_hitting_significant_event_threshold");
                result = true;
            } catch (Exception ignored) {}
        }

        return result;
    }

    private static boolean isAboveMinLevel(LogLevel level) {
        // Strictly greater: with minLevel WARN, only ERROR passes (3 > 2).
        return level.value > minLevel.value;
    }

    private static String padTag(String tag) {

        // Pads with non-breaking spaces up to 22 characters so tags line up; for example, a
        // 10-character tag gets 12. Longer tags are left unchanged. tag must not be null.
        int TAG_WIDTH = 22;

        for (int i = tag.length(); i < TAG_WIDTH; i++) {
            // add a non-breaking space
            tag += "\u00A0";
        }

        return tag;
    }

    public static String getCallerTag() {
        StackTraceElement[] s = Thread.currentThread().getStackTrace();
        // The fixed index 3 depends on the call depth at this point. Adding a wrapper method in
        // between shifts which frame is named.
        StackTraceElement e = s[3];
        return String.format("%s::%s", simpleName(e.getClassName()), e.getMethodName());
    }

    public static String simpleName(String className) {
        // "a.b.C" gives "C". With no dot, lastIndexOf returns -1 and the whole name is returned.
        return className.substring(className.lastIndexOf(".") + 1);
    }

    public enum LogLevel {
        DEBUG(0),
        INFO(1),
        WARN(2),
        ERROR(3);

        public int value;

        LogLevel(int i) {
            this.value = i;
        }
    }

}
