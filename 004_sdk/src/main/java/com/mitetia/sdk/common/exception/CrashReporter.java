/*
 * Process-wide uncaught exception handler reached through a lazily created singleton. When an
 * exception reaches it, it logs the full stack trace and records an ExceptionEvent through
 * EventLogger. It then calls every added listener in the order they were added, and finally hands
 * the exception to the handler that was default when the singleton was built.
 */
package com.mitetia.sdk.common.exception;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.ingestionEventLogging.EventLogger;
import com.mitetia.sdk.common.ingestionEventLogging.model.ExceptionEvent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Uncaught exception handler that logs application crashes, records an exception event, notifies the registered
 * listeners and then passes the exception on to the previous default handler.
 *
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private static final Object INSTANCE_LOCK = new Object();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CrashReporter instance;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private List<IUncaughtExceptionListener> listeners;

    public static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }

        return instance;
    }

    private CrashReporter() {
        this.listeners = new ArrayList<>();
        // Captured once here, so the chained handler is whichever was default at the first
        // getInstance call.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * No duplicate check: a listener added twice is called twice per crash.
     */
    public void addListener(IUncaughtExceptionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.CAPTURE, String.format("Uncaught:\n%s", sw.toString()));
        EventLogger.logEvent(new ExceptionEvent(e, false));
        for (IUncaughtExceptionListener listener : listeners) {
            listener.onApplicationCrash(thread, e);
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        }
    }

}
