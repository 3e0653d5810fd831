/*
 * Event that records an exception: the handled flag picks the HandledException or
 * UnhandledException type, the class name goes into properties and the printed stack trace,
 * including causes, into data.
 */
package com.mitetia.sdk.common.eventLogging.model;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionEvent extends Event
{
    public static final String keyExceptionClass = "sr_exceptionClass";
    public static final String keyExceptionTrace = "sr_exceptionTrace";

    public ExceptionEvent(Exception exception, boolean handled)
    {
        super(handled ? EventType.HandledException : EventType.UnhandledException);
        addProperty(keyExceptionClass, exception.getClass().getName());

        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        exception.printStackTrace(printWriter);
        addData(keyExceptionTrace, stringWriter.toString());
    }
}
