/*
 * Base for handlers keyed by the EmptyResponse marker with a Void payload, so no object content is
 * delivered.
 */
package me.ele.omniknight.http.handler.response;

import me.ele.omniknight.http.handler.response.type.TypedResponse;

public abstract class EmptyResponseHandler extends
		HttpUtilsResponseHandler<EmptyResponseHandler.EmptyResponse, Void> {

	public static class EmptyResponse extends TypedResponse {
	}

}
