/*
 * String labels for timed operations, passed as the operation name to timers and loggers.
 */
package com.mitetia.sdk.cxReplay.perfLog;

public class OperationType {
    public static final String IMAGE_CAPTURE = "Image capture";
    public static final String IMAGE_DIFF = "Image diff";
}
