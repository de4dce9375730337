/*
 * Keyed by ObjectResponse with payload Value, taken from List<Value>, and delivered as a whole
 * list.
 */
package me.ele.omniknight.http.handler.response;

import java.util.List;

import me.ele.omniknight.http.handler.response.type.Value;

public abstract class ValuesResponseHandler extends HttpUtilsResponseHandler<ObjectResponseHandler.ObjectResponse, List<Value>> {
}
