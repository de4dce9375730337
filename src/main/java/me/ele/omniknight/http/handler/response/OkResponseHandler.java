/*
 * Base for success handlers, keyed by the OkResponse marker with an HttpUtilsResponse payload.
 */
package me.ele.omniknight.http.handler.response;

import me.ele.omniknight.http.handler.response.type.HttpUtilsResponse;
import me.ele.omniknight.http.handler.response.type.TypedResponse;

public abstract class OkResponseHandler
        extends
        HttpUtilsResponseHandler<OkResponseHandler.OkResponse, HttpUtilsResponse> {

    public static class OkResponse extends TypedResponse {

    }
}
