/*
 * Base for handlers keyed by the StringResponse marker whose payload is a String.
 */
package me.ele.omniknight.http.handler.response;

import me.ele.omniknight.http.handler.response.type.TypedResponse;

public abstract class StringResponseHandler extends
        HttpUtilsResponseHandler<StringResponseHandler.StringResponse, String> {

    public static class StringResponse extends TypedResponse {

    }
}
