/*
 * Event for an exception, where the handled flag picks HandledException or UnhandledException. The
 * exception's class name goes into properties and its printed stack trace into data.
 */
package com.mitetia.sdk.common.eventLogging.model;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionEvent extends Event {
    public static final String keyExceptionClass = "fs_exceptionClass";
    public static final String keyExceptionTrace = "fs_exceptionTrace";

    public ExceptionEvent(Exception exception, boolean handled) {
        super(handled ? EventType.HandledException : EventType.UnhandledException);
        writeClassNameAndTrace(exception);
    }

    /**
     * Accepts any Throwable, including Errors; an Exception argument selects the overload above,
     * with the same result.
     */
    public ExceptionEvent(Throwable exception, boolean handled) {
        super(handled ? EventType.HandledException : EventType.UnhandledException);
        writeClassNameAndTrace(exception);
    }

    private <T> void writeClassNameAndTrace(T exception){
        addProperty(keyExceptionClass, exception.getClass().getName());
        StringWriter errors = new StringWriter();
        PrintWriter printer = new PrintWriter(errors);
        // Both branches reach the same printStackTrace(PrintWriter), since Exception extends
        // Throwable, so the trace text does not depend on which branch runs.
        if(exception instanceof Exception)
            ((Exception) exception).printStackTrace(printer);
        else if (exception instanceof Throwable)
            ((Throwable) exception).printStackTrace(printer);
        addData(keyExceptionTrace, errors.toString());

    }
}
