package me.ele.omniknight.http;

import android.content.Context;

import me.ele.omniknight.http.handler.response.type.HttpUtilsResponse;

import org.apache.http.HttpResponse;

/**
 * Process-wide fallback handlers installed through HttpUtils.config(). The reason codes match
 * those HttpTask passes on connection failure: 0 when there is no active network, 1 when sending
 * or handling the request threw.
 */
public interface HttpUtilsConfig {

    /**
     * On server error default handle.
     *
     * @param context  request context
     * @param response the response corresponse to server error
     */
    void onDefaultServerError(Context context, HttpUtilsResponse response);

    /**
     * On connection failed default handle.
     *
     * @param context the request context
     * @param reason  failed reason: (0) network is bad. (1) client http
     *                request error.
     */
    void onDefaultConnectionFailed(Context context, int reason);

    /**
     * On response error default handle.
     *
     * @param context  Request context.
     * @param response the response corresponse to some errors
     */
    void onDefaultHttpResponseError(Context context, HttpResponse response);

    /**
     * On get response error default handle.
     *
     * @param context  request context
     * @param response response model
     */
    void onDefaultGetResponseError(Context context, HttpUtilsResponse response);

    /**
     * On access token is expired default handle.
     *
     * @param context  request context
     * @param response response model
     */
    void onDefaultAccessTokenInvalidError(Context context, HttpUtilsResponse response);

}
