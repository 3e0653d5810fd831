/*
 * Shared numeric constants: session end timeouts in milliseconds, a minimum Android API level, and
 * a milliseconds-per-second factor.
 */
package com.mitetia.sdk.common.constants;

public class Values {
    public static final int SESSION_END_TIMEOUT = 2000; // 2 seconds
    public static final int SESSION_PAUSED_END_TIMEOUT = 600000; //10 minutes
    public static int MINIMUM_SUPPORTED_ANDROID_VERSION = 21;
    public static final int MILLIS_IN_A_SECOND = 1000;
}
