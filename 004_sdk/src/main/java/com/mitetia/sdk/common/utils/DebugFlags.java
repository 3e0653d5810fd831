package com.mitetia.sdk.common.utils;

/**
 * Holds static debug flags.
 */
public class DebugFlags {

    /**
     * Mutable statics, so a change affects every reader in the process.
     */
    public static boolean dontSpamTheConsole = false;

    public static boolean displayDebugLogsInQa = false;
}
