package com.mitetia.sdk.common.exception;

/**
 * Told by CrashReporter of an uncaught exception in the host app.
 */
public interface IUncaughtExceptionListener {

    void onApplicationCrash(Thread thread, Throwable throwable);
}
