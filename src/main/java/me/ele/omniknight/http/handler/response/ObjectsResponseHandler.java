/*
 * List variant sharing the ObjectResponse marker; its List<T> makes the proxy pass whole lists
 * through.
 */
package me.ele.omniknight.http.handler.response;

import java.util.List;

public abstract class ObjectsResponseHandler<T> extends
        HttpUtilsResponseHandler<ObjectResponseHandler.ObjectResponse, List<T>> {
}
