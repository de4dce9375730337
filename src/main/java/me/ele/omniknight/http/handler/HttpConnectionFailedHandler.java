/*
 * Callback for a request that could not connect, where errorCode holds one of the two constants
 * declared below.
 */
package me.ele.omniknight.http.handler;

import android.content.Context;

/**
 * http 连接失败时的处理
 *
 */
public interface HttpConnectionFailedHandler {

    void onHttpConnectionFailed(Context context, int errorCode);


    /**
     * 连接失败时传入的错误码
     * CODE_NET_WORK_UNAVAILABLE 网络不可用
     * CODE_CONECTION_FAILED 网络连接失败
     */
    public static final int CODE_NET_WORK_UNAVAILABLE = 0;
    public static final int CODE_CONECTION_FAILED = 1;
}
