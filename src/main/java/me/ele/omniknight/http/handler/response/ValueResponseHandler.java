/*
 * Single-Value handler keyed by ObjectResponse, so one-element lists are unwrapped.
 */
package me.ele.omniknight.http.handler.response;

import me.ele.omniknight.http.handler.response.type.Value;

public abstract class ValueResponseHandler extends
        HttpUtilsResponseHandler<ObjectResponseHandler.ObjectResponse, Value> {

}
