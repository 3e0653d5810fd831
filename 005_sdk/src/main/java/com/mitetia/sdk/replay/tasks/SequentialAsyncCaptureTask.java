package com.mitetia.sdk.replay.tasks;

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
 * A single-use task run on the global sequential executor. Each instance owns one worker and one
 * FutureTask, so it cannot run twice.
 */
public abstract class SequentialAsyncCaptureTask<Param> {

	private static final int KEEP_ALIVE = 10;

	private final static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

	private static final ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "SequentialAsyncTask #" + count.getAndIncrement());
		}
	};



	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	private WorkerRunnable<Param> worker;


	private FutureTask<Void> future;

	/**
	 * Volatile, so a status change made by execute is seen by other threads.
	 */
	private volatile Status status = Status.PENDING;

	/**
	 * Indicates the current status of the task.
	 */
	public final Status getStatus() {
		return status;
	}

	/**
	 * Override this method to perform a computation on a background thread. The
	 * specified parameters are the parameters passed to {@link #execute}.
	 * 
	 * 
	 * @param params
	 *            The parameters of the task.
	 *
	 * @see #execute
	 */
	protected abstract void doInBackground(Param... params);

	/**
	 * Creates a new asynchronous task.
	 */
	public SequentialAsyncCaptureTask() {

		worker = new WorkerRunnable<Param>() {
			public Void call() throws Exception {
				// Background priority keeps capture work from competing with the UI thread.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

				// A RuntimeException here would otherwise be held silently inside the FutureTask.
				// It is posted to the main looper and rethrown there, so it surfaces. Other
				// throwables stay inside the future.
				try {
					doInBackground(params);
				} catch (final RuntimeException exception) {
					// Post an exception so that it's thrown on the main thread
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							throw exception;
						}
					});
				} finally {
					status = Status.FINISHED;
				}

				return null;
			}
		};

		// The future wraps the worker once; running it again would not call doInBackground.
		this.future = new FutureTask<Void>(worker);
	}

	/**
	 * Executes the task with the specified parameters on the global sequential
	 * executor.
	 * 
	 * @param params
	 *            The parameters of the task.
	 * 
	 * @throws IllegalArgumentException
	 *             If {@link #getStatus()} returns anything other than
	 *             {@link Status#PENDING} (a task can be executed only once)
	 *
	 */
	public final void execute(Param... params) {
		// Only a PENDING task runs. The first call moves it to RUNNING and any later call throws.
		if (status == Status.PENDING) {
			status = Status.RUNNING;
			// Params must be stored before the future is queued, because the worker reads them
			// when it runs.
			worker.params = params;

			SequentialExecution.getGlobalSequentialExecutor().execute(future);
		} else {
			String message = null;
			switch (status) {
			case RUNNING:
				message = "Cannot execute task: the task is already running";
				break;
			case FINISHED:
				message = "Cannot execute task: the task is has already been executed";
				break;
			default:
				message = "Cannot execute task: " + status;
				break;
			}
			throw new IllegalArgumentException(message);
		}

	}
	
	/**
	 * Attempt to cancel execution of this task. This attempt will fail if the
	 * task has already completed, already been canceled, or could not be
	 * canceled for some other reason. If successful, and this task has not
	 * started when cancel is called, this task should never run. If the task
	 * has already started, then the {@code mayInterruptIfRunning} parameter
	 * determines whether the thread executing this task should be interrupted
	 * in an attempt to stop the task.
	 *
	 * @param mayInterruptIfRunning
	 *            <tt>true</tt> if the thread executing this task should be
	 *            interrupted; otherwise, in-progress tasks are allowed to
	 *            complete.
	 *
	 * @return <tt>false</tt> if the task could not be cancelled, typically
	 *         because it has already completed normally; <tt>true</tt>
	 *         otherwise
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		// Cancelling a started task only interrupts it if mayInterruptIfRunning is true and
		// doInBackground responds to the interrupt.
		return future.cancel(mayInterruptIfRunning);
	}

	private static abstract class WorkerRunnable<Params> implements Callable<Void> {
		Params[] params;
	}


}
