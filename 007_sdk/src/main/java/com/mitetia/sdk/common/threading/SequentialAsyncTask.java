/*
 * Runs a one-shot background job: a subclass supplies doInBackground, and execute stores the
 * params on a worker Callable wrapped in a FutureTask, then queues that task on the executor from
 * SequentialExecution. Status moves from PENDING to RUNNING when execute is called, and to
 * FINISHED when the job returns or throws. A RuntimeException from the job is rethrown on the main
 * looper.
 */
package com.mitetia.sdk.common.threading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SequentialAsyncTask<Param> {
    private static final int KEEP_ALIVE = 10;

    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "SequentialAsyncTask #" + count.getAndIncrement());
        }
    };

    private FutureTask future;
    private WorkerRunnable<Param> worker;
    /**
     * Volatile, so a FINISHED written by the worker thread is visible to getStatus callers on
     * other threads.
     */
    private volatile Status status = Status.PENDING;

    public SequentialAsyncTask() {
        worker = new WorkerRunnable<Param>() {
            @Override
            public Void call() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    // The params were set by execute before the task was submitted, so they are
                    // non-null here.
                    doInBackground(params);
                } catch (final RuntimeException e) {
                    // rethrow on the main thread so the failure is not swallowed by the executor
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            throw e;
                        }
                    });
                } finally {
                    // Set in finally, so FINISHED is reached even when doInBackground throws.
                    status = Status.FINISHED;
                }
                return null;
            }
        };

        future = new FutureTask(worker);
    }

    public final void execute(Param... params) {
        // Each instance runs at most once, because status never returns to PENDING; a second call
        // throws.
        if (status == Status.PENDING) {
            status = Status.RUNNING;
            // Stored before submission so the worker sees them when call runs.
            worker.params = params;
            SequentialExecution.getGlobalSequentialExecutor().execute(future);
        } else {
            String errString;
            switch (status) {
                case RUNNING:
                    errString = "Cannot execute task: the task is already running";
                    break;
                case FINISHED:
                    errString = "Cannot execute task: the task is has already been executed";
                    break;
                default:
                    errString = "Cannot execute task: " + status;
                    break;
            }
            throw new IllegalArgumentException(errString);
        }
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // If cancelled before it starts, call never runs and status stays RUNNING.
        return future.cancel(mayInterruptIfRunning);
    }

    protected abstract void doInBackground(Param... params);

    public final Status getStatus() {
        return status;
    }

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private static abstract class WorkerRunnable<Params> implements Callable {
        Params[] params;
    }
}
