/*
 * Base for server-error handlers, keyed by the ServerErrorResponse marker with an
 * HttpUtilsResponse payload.
 */
package me.ele.omniknight.http.handler.response;

import me.ele.omniknight.http.handler.response.type.HttpUtilsResponse;
import me.ele.omniknight.http.handler.response.type.TypedResponse;

public abstract class ServerErrorResponseHandler
        extends
        HttpUtilsResponseHandler<ServerErrorResponseHandler.ServerErrorResponse, HttpUtilsResponse> {
    public static class ServerErrorResponse extends TypedResponse {

    }
}
