package com.mitetia.sdk.cxReplay.tasks;

import android.os.Handler;
import android.os.Looper;

import com.mitetia.sdk.common.threading.SequentialExecution;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs {@link #doInBackground} on the global sequential executor, so tasks execute one at a time
 * in submission order. Runtime exceptions thrown in the background are rethrown on the main thread.
 */
public abstract class SequentialAsyncCaptureTask<Param> {
    private static final int KEEP_ALIVE = 10;
    
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "SequentialAsyncTask #" + count.getAndIncrement());
        }
    };
    
    private FutureTask<Void> future;
    private WorkerRunnable<Param> worker;
    
    /**
     * Indicates the current status of the task.
     */
    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link SequentialAsyncCaptureTask} has finished.
         */
        FINISHED,
    }
    
    /**
     * The worker and its FutureTask are built once per instance, so each task can run at most
     * once.
     */
    public SequentialAsyncCaptureTask() {
        
        worker = new WorkerRunnable<Param>() {
        
            @Override
            public Void call() throws Exception {
                // Lowers the worker thread's priority before the task body runs.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                
                try {
               
                    // Params come from worker.mParams, which execute sets before handing the
                    // future to the executor.
                    doInBackground(worker.mParams);
                    
                } catch (final RuntimeException exception) {
                    // rethrow on the main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                
                    @Override
                    public void run() {
                        
                        // Throwing inside the posted Runnable raises the exception on the main
                        // thread rather than leaving it in the FutureTask. Errors are not caught
                        // and stay in the future.
                        throw exception;
                    }
                });
                } finally {
                    status = Status.FINISHED;
                }

                return null;
            }
        };
        future = new FutureTask<Void>(worker);
    }
    
    
    /**
     * Becomes RUNNING once execute is called.
     */
    public final Status getStatus() {
    
        return status;
    }

    protected abstract void doInBackground(Param... params);
    
    private static abstract class WorkerRunnable<Params> implements Callable<Void> {
            
        Params[] mParams;
    }

    /**
     * Volatile, so a status written by execute is visible to getStatus on other threads.
     */
    private volatile Status status = Status.PENDING;
    
    /**
     * Executes the task with the specified parameters on the global sequential executor.
     *
     * @param params The parameters of the task.
     *
     * @throws IllegalArgumentException If the task is not pending, per {@link #status}
     */
    public final void execute(Param... params) {

        // Only a PENDING task may be executed. Any other status throws IllegalArgumentException
        // with a message naming that status.
        if (status == Status.PENDING) {
        
            status = Status.RUNNING;
            
            worker.mParams = params;

            SequentialExecution.getGlobalSequentialExecutor().execute(future);
        } else {
            
            String cause;
            
            switch (status) {
                
                case RUNNING:
                    
                    cause = "Cannot execute task: the task is already running";
                    
                    break;
                
                case FINISHED:
                    
                    cause = "Cannot execute task: the task is has already been executed";
                    
                    break;
                
                default:
                    
                    cause = "Cannot execute task: " + status;
            }
            
            throw new IllegalArgumentException(cause);
        }
    }
    
    /**
     * Cancelling before the executor reaches the future stops doInBackground from running. The
     * status is left unchanged.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        
        return future.cancel(mayInterruptIfRunning);
    }
}
