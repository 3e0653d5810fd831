/*
 * Crash hook that records an uncaught exception before passing it on. The stack trace is printed
 * into a string and logged unconditionally. It is also sent as a crash replay event whose reason
 * is the exception class name, and it is reported to SessionManager so the session can react. It
 * then chains to the handler it was given, if that is not null.
 */
package com.mitetia.sdk.cxReplay.session;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.cxReplay.eventLogging.model.ReplayEvent;

import java.io.PrintWriter;
import java.io.StringWriter;

public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    SessionManager sessionManager;
    /**
     * The handler to chain to after recording the crash; may be null.
     */
    Thread.UncaughtExceptionHandler defaultHandler;

    public UncaughtExceptionHandler(SessionManager sessionManager, Thread.UncaughtExceptionHandler defaultHandler) {

        this.sessionManager = sessionManager;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // Printing through a PrintWriter into a StringWriter gives the same text printStackTrace
        // writes to stderr, reused for both the log and the event.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);

        ex.printStackTrace(printWriter);

        // Log the exception stack trace
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.CAPTURE,
            String.format("Uncaught:\n%s", stringWriter.toString()));

        EventLogger.logEvent(new ReplayEvent(ReplayEvent.ReplayEventType.sr_sessionCrash)
                .addReason(ex.getClass().getName())
                .addMessage(stringWriter.toString()));

        // The session manager is told before chaining, because the default handler normally
        // terminates the process.
        sessionManager.onApplicationCrash(thread, ex);

        // pass the exception on to the previously installed handler
        if(defaultHandler != null) {

            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
