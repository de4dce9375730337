/*
 * Base for single-object handlers: the ObjectResponse marker, with the payload class taken from
 * the subclass's type argument.
 */
package me.ele.omniknight.http.handler.response;

import me.ele.omniknight.http.handler.response.type.TypedResponse;

public abstract class ObjectResponseHandler<T> extends
        HttpUtilsResponseHandler<ObjectResponseHandler.ObjectResponse, T> {

    public static class ObjectResponse extends TypedResponse {
    }
}
