package me.ele.omniknight.http.handler.response;

import android.content.Context;

/**
 * Http Utils Response Handler
 *
 * @param <T> type of the handled response object
 */
public interface HttpUtilsResponseObjectHandler<T> {

    /**
     * Must remain the only declared method, because HandlerProxyFactory looks it up by name.
     */
    void handleResponse(Context context, T responseObject);

}
