/*
 * Base of every typed response handler: T is the TypedResponse marker and G the payload, both read
 * by reflection when the handler is registered.
 */
package me.ele.omniknight.http.handler.response;

import me.ele.omniknight.http.handler.response.type.TypedResponse;

public abstract class HttpUtilsResponseHandler<T extends TypedResponse, G> implements
        HttpUtilsResponseObjectHandler<G> {
}
