/*
 * A processing handler whose start and finish callbacks do nothing, but which can cancel every
 * request of an attached HttpUtils.
 */
package me.ele.omniknight.http.handler;

import me.ele.omniknight.http.HttpUtils;

public class CancelableHttpUtilsProcessingHandler implements
		HttpUtilsProcessingHandler {

	private HttpUtils httpUtils;

	@Override
	public void onRequestStarted() {

	}

	@Override
	public void onRequestFinished() {
	}

	public void cancelRequest() {
		// Cancelling does nothing until attach has supplied a non-null instance.
		if (httpUtils != null) {
			httpUtils.cancelAll();
		}
	}

	public void attach(HttpUtils httpUtils) {
		this.httpUtils = httpUtils;
	}

}
