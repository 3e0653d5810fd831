/*
 * Records a caught Exception or Throwable as an SdkEvent. The handled flag picks HandledException
 * or UnhandledException, the class name goes into properties, and the printed stack trace text
 * goes into data.
 */
package com.mitetia.sdk.common.ingestionEventLogging.model;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionEvent extends SdkEvent {

    public ExceptionEvent(Exception ex, boolean handled) {
        super(handled ? EventType.HandledException : EventType.UnhandledException);
        recordException(ex);
    }

    public ExceptionEvent(Throwable ex, boolean handled) {
        super(handled ? EventType.HandledException : EventType.UnhandledException);
        recordException(ex);
    }

    /**
     * Generic so that both constructors share it. A null ex throws at getClass before anything is
     * recorded.
     */
    private <T> void recordException(T ex) {
        //noinspection ConstantConditions
        putProperty(EXCEPTION_CLASS_KEY, ex.getClass().getName());
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        if (ex instanceof Exception) {
            ((Exception) ex).printStackTrace(pw);
        } else if (ex instanceof Throwable) {
            ((Throwable) ex).printStackTrace(pw);
        }

        putData(EXCEPTION_TRACE_KEY, sw.toString());
    }

    public static final String EXCEPTION_CLASS_KEY = "fs_exceptionClass";
    public static final String EXCEPTION_TRACE_KEY = "fs_exceptionTrace";
}
