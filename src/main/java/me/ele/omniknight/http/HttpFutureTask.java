/*
 * FutureTask wrapper around an HttpTask that forwards cancellation to the task. It reports
 * completion to an optional listener, whether the task finished normally, failed or was cancelled.
 */
package me.ele.omniknight.http;

import java.util.concurrent.FutureTask;

public class HttpFutureTask extends FutureTask<Void> {

	private HttpTask httpTask;
	private OnDoneListener listener;

	public HttpFutureTask(HttpTask task, OnDoneListener listener) {
		super(task);
		httpTask = task;
		this.listener = listener;
	}

	@Override
	public boolean isCancelled() {
		// Reports the HttpTask's own cancel flag rather than the FutureTask state.
		return httpTask.isCanceled();
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		httpTask.cancel();
		return super.cancel(mayInterruptIfRunning);
	}

	public boolean isRequesting() {
		return httpTask.isRequesting();
	}

	@Override
	protected void done() {
		super.done();
		if (listener != null) {
			listener.onDone(this);
		}
	}

	public static interface OnDoneListener {
		public void onDone(HttpFutureTask task);
	}

}
