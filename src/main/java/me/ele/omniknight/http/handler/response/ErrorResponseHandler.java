/*
 * Base for generic error handlers, keyed by the ErrorResponse marker with an HttpUtilsResponse
 * payload.
 */
package me.ele.omniknight.http.handler.response;

import me.ele.omniknight.http.handler.response.type.HttpUtilsResponse;
import me.ele.omniknight.http.handler.response.type.TypedResponse;

public abstract class ErrorResponseHandler
        extends
        HttpUtilsResponseHandler<ErrorResponseHandler.ErrorResponse, HttpUtilsResponse> {

    public static class ErrorResponse extends TypedResponse {

    }
}
