/*
 * Shared constants: two session timeouts in milliseconds and the lowest and highest supported
 * Android versions.
 */
package com.mitetia.sdk.common.constants;

public class Values {

    public static final int SESSION_END_TIMEOUT = 2000; //ms
    public static final int SESSION_PAUSED_END_TIMEOUT = 600000; //ms (10 minutes)
    public static int MINIMUM_SUPPORTED_ANDROID_VERSION = 19;
    public static int MAXIMUM_SUPPORTED_ANDROID_VERSION = 25;
}
