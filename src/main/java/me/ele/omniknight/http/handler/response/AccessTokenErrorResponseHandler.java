/*
 * Base for access-token error handlers: the AccessTokenErrorResponse marker and the
 * HttpUtilsResponse payload form the key HttpUtilsHandlers registers them under.
 */
package me.ele.omniknight.http.handler.response;

import me.ele.omniknight.http.handler.response.type.HttpUtilsResponse;
import me.ele.omniknight.http.handler.response.type.TypedResponse;

public abstract class AccessTokenErrorResponseHandler
        extends
        HttpUtilsResponseHandler<AccessTokenErrorResponseHandler.AccessTokenErrorResponse, HttpUtilsResponse> {

    public static class AccessTokenErrorResponse extends TypedResponse {

    }
}
