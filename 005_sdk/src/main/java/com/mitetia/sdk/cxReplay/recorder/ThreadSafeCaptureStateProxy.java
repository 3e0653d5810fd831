/*
 * Routes every call into the current CaptureState behind one fair reentrant lock. Each entry
 * method wraps its call in a CaptureStateCommand, and execWithCaptureStateCommand runs that
 * command while holding the lock. The command receives this proxy as the CaptureStateContext and,
 * for most calls, the ScreenRecorderContext as well. A state switches the delegate through
 * setCaptureState, which takes the same lock; because the lock is reentrant, a state may do this
 * from inside its own command on the same thread. With the debug flag set, lock traffic is logged
 * and a main thread that blocks on the lock is reported with a stack trace.
 */
package com.mitetia.sdk.cxReplay.recorder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.mitetia.sdk.common.Logging;
import com.mitetia.sdk.common.constants.LogTags;
import com.mitetia.sdk.cxReplay.domain.DeviceRotationEventData;
import com.mitetia.sdk.cxReplay.domain.SessionEvent;

import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

public class ThreadSafeCaptureStateProxy implements CaptureStateContext {
    /**
     * A {@link java.util.concurrent.locks.ReentrantLock} that listens only to {@link #debug}
     * for whether to produce debug logging entries or not
     */
    private static class DebuggableReentrantLock extends ReentrantLock {
        private final boolean debug;

        private DebuggableReentrantLock(boolean debug) {
            // Fair mode: the longest-waiting thread gets the lock next, so a waiting capture call
            // is not starved by other threads taking the lock again and again.
            super(true);

            this.debug = debug;
        }

        @Override
        public void lock() {
            if (debug) {
                // A free lock, or one this thread already holds, is logged as an immediate
                // acquisition; otherwise the current owner is logged before waiting.
                if (isHeldByCurrentThread() || getOwner() == null) {
                    Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.DEBUG,
                            String.format("Lock acquired by [%s] at %d",
                                    Thread.currentThread().toString(), new Date().getTime()));
                } else {//Block until we've acquired the lock
                    Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.DEBUG,
                            String.format("Lock currently held by [%s] at %d. [%s] blocking pending lock acquisition",
                                    getOwner(), new Date().getTime(), Thread.currentThread().toString()));
                    // Waiting on the main thread stalls the UI, so this case is logged as a
                    // warning together with the full stack of the waiting call.
                    if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        Logging.foreSeeLog(Logging.LogLevel.WARN, LogTags.CAPTURE, "Ruh-roh! We're blocking on the main thread, waiting for a lock!");
                        StringBuilder sb = new StringBuilder();
                        for(StackTraceElement element : Thread.currentThread().getStackTrace()) {
                            sb.append(element.toString() + "\n");
                        }
                        Logging.foreSeeLog(Logging.LogLevel.WARN, LogTags.CAPTURE, sb.toString());
                    }
                }
            }

            // The lock is taken whether or not debug is set; the flag only controls logging.
            super.lock();
        }

        @Override
        public void unlock() {
            if (debug) {
                Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.DEBUG,
                        String.format("Lock released by [%s] at %d",
                                Thread.currentThread().toString(), new Date().getTime()));
            }

            super.unlock();
        }
    }

    private ScreenRecorderContext contextDelegate;
    /**
     * The current state that every call is routed to; this class replaces it only in
     * setCaptureState.
     */
    private CaptureState stateDelegate;
    private final DebuggableReentrantLock monitor;

    /**
     * One deferred call on the current state, run by execWithCaptureStateCommand while the lock is
     * held.
     */
    interface CaptureStateCommand {
        void exec(CaptureStateContext ctx);
    }

    public ThreadSafeCaptureStateProxy(CaptureState initialState, ScreenRecorderContext captureStateContext, boolean debuggable) {
        this.stateDelegate = initialState;
        this.contextDelegate = captureStateContext;
        this.monitor = new DebuggableReentrantLock(debuggable);
    }

    /**
     * Each entry method below reads stateDelegate inside exec, so the call goes to whichever state
     * is current once the lock is held, not the state current when the method was entered.
     */
    void attachActivity(final Activity activity) {
        execWithCaptureStateCommand(new CaptureStateCommand() {
            @Override
            public void exec(CaptureStateContext ctx) {
                stateDelegate.attachActivity(activity, ctx, contextDelegate);
            }
        });
    }

    void onReady() {
        execWithCaptureStateCommand(new CaptureStateCommand() {
            @Override
            public void exec(CaptureStateContext ctx) {
                stateDelegate.onReady(ctx, contextDelegate);
            }
        });
    }

    void requestCapture(final View view, final CaptureViewCallback delegate) {
        execWithCaptureStateCommand(new CaptureStateCommand() {
            @Override
            public void exec(CaptureStateContext ctx) {
                stateDelegate.requestCapture(view, delegate, ctx, contextDelegate);
            }
        });
    }

    void onViewCaptured(final String sessionGroupId, final String sessionId, final Bitmap bitmap, final long timestamp,
                        final MaskSet masks, final View view) {
        execWithCaptureStateCommand(new CaptureStateCommand() {
            @Override
            public void exec(CaptureStateContext ctx) {
                stateDelegate.onViewCaptured(sessionGroupId, sessionId, bitmap, timestamp, masks, view,
                        ctx, contextDelegate);
            }
        });
    }

    /**
     * The abort and detach calls give the state only this proxy, not the recorder.
     */
    void onViewCaptureAborted() {
        execWithCaptureStateCommand(new CaptureStateCommand() {
            @Override
            public void exec(CaptureStateContext ctx) {
                stateDelegate.onViewCaptureAborted(ctx);
            }
        });
    }

    void onOrientationCaptured(final String sessionGroupId, final String sessionId, final SessionEvent<DeviceRotationEventData> deviceRotationEvent) {
        execWithCaptureStateCommand(new CaptureStateCommand() {
            @Override
            public void exec(CaptureStateContext ctx) {
                stateDelegate.onOrientationCaptured(sessionGroupId, sessionId, deviceRotationEvent, ctx, contextDelegate);
            }
        });
    }

    void detachActivity() {
        execWithCaptureStateCommand(new CaptureStateCommand() {
            @Override
            public void exec(CaptureStateContext ctx) {
                stateDelegate.detachActivity(ctx);
            }
        });
    }

    /**
     * Passes only the strategy, with neither this proxy nor the recorder.
     */
    void onInterfaceActivity(final CaptureStrategy captureStrategy) {
        execWithCaptureStateCommand(new CaptureStateCommand() {
            @Override
            public void exec(CaptureStateContext ctx) {
                stateDelegate.onInterfaceActivity(captureStrategy);
            }
        });
    }

    /**
     * Replacing the state under the same lock keeps a switch from landing in the middle of another
     * thread's command; null is returned only to satisfy the Void type.
     */
    @Override
    public Void setCaptureState(CaptureState state) {
        Logging.foreSeeLog(Logging.LogLevel.DEBUG, LogTags.CAPTURE, String.format("Capture context: Changing from %s to %s",
                stateDelegate.getClass().getSimpleName(), state.getClass().getSimpleName()));
        monitor.lock();
        try {
            stateDelegate = state;
            return null;
        } finally {
            monitor.unlock();
        }
    }

    @Override
    public String toString() {
        return String.format("%s [%s]", super.toString(), stateDelegate.toString());
    }

    /**
     * Passes this proxy as the context, so a state's transitions come back through
     * setCaptureState; the finally block releases the lock even when the command throws.
     */
    private void execWithCaptureStateCommand(CaptureStateCommand command) {
        monitor.lock();
        try {
            command.exec(this);
        } finally {
            monitor.unlock();
        }
    }
}
