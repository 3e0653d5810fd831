/*
 * Uncaught-exception hook that records the crash before the app dies. It renders the stack trace
 * to a string, always logs it, and logs a crash event with the exception class and trace. It then
 * tells the session manager about the crash and passes the exception on to the handler it
 * replaced.
 */
package com.mitetia.sdk.replay.session;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.common.eventLogging.EventLogger;
import com.mitetia.sdk.replay.eventLogging.model.ReplayEvent;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Listen for any uncaught exceptions. An uncaught exception will likely cause
 * the application to terminate.
 * 
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	SessionManager sessionManager;
	Thread.UncaughtExceptionHandler defaultHandler;

	public UncaughtExceptionHandler(SessionManager sessionManager, Thread.UncaughtExceptionHandler defaultHandler) {
		this.sessionManager = sessionManager;
		this.defaultHandler = defaultHandler;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		final StringWriter result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);

		Logging.alwaysLog(Logging.LogLevel.INFO, LogTags.CAPTURE, String.format("Uncaught:\n%s", result.toString()));

		EventLogger.logEvent(new ReplayEvent(ReplayEvent.ReplayEventType.fs_sessionCrash)
				.addReason(e.getClass().getName())
				.addMessage(result.toString()));

		// The session manager is told before chaining, since the default handler usually ends the
		// process and later code would not run.
		sessionManager.onApplicationCrash(t, e);

		// Chain to the default handler.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(t, e);
		}
	}
}
