/*
 * A connection-failed handler that ignores every failure; because the method is final, subclasses
 * cannot add behaviour to it.
 */
package me.ele.omniknight.http.handler;

import android.content.Context;

public class DisHandleConnectionFailed implements
        HttpConnectionFailedHandler {

    @Override
    public final void onHttpConnectionFailed(Context context, int errorCode) {
    }
}
