/*
 * Runs HTTP tasks either on one shared, lazily created cached thread pool or on the calling
 * thread. Each instance keeps its own list of the tasks it started until each task reports done
 * through onDone, so cancelAll reaches only that instance's unfinished tasks.
 */
package me.ele.omniknight.http;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpExecutor implements HttpFutureTask.OnDoneListener {
	private static ExecutorService mExecutor;

	private List<HttpFutureTask> mTasks;

	public HttpExecutor() {
		mTasks = new ArrayList<HttpFutureTask>();
	}

	private synchronized static ExecutorService getExecutorInstance() {
		if (mExecutor == null) {
			mExecutor = Executors.newCachedThreadPool();
		}
		return mExecutor;
	}

	public synchronized HttpFutureTask AsyncExecute(final HttpTask task) {
		HttpFutureTask future = new HttpFutureTask(task, this);
		mTasks.add(future);
		getExecutorInstance().submit(future);
		return future;
	}

	public synchronized HttpFutureTask SyncExecute(final HttpTask task) {
		HttpFutureTask future = new HttpFutureTask(task, this);
		mTasks.add(future);
		future.run();
		return future;
	}

	public synchronized void cancelAll() {
		// The list is copied and cleared first because cancelling fires done, which calls onDone
		// and removes entries from mTasks on this same thread while it is being iterated.
		List<HttpFutureTask> tasks = new ArrayList<HttpFutureTask>(mTasks);
		mTasks.clear();
		for (HttpFutureTask task : tasks) {
			task.cancel(true);
		}
	}

	@Override
	public synchronized void onDone(HttpFutureTask task) {
		mTasks.remove(task);
	}

}
