/*
 * Holds millisecond durations as int constants; for example, TEN_MINUTES_MS is 10 × 60 × 1000 =
 * 600000.
 */
package com.mitetia.sdk.common.constants;

public class TimeConstants {

    public static final int TWO_SECONDS_MS = 2000;
    public static final int TEN_MINUTES_MS = 10 * 60 * 1000;
    public static int MINIMUM_SUPPORTED_ANDROID_VERSION = 21;

    public static final int ONE_SECOND_MS = 1000;
    public static final int ONE_HOUR_MS = 60 * 60 * 1000;
}
