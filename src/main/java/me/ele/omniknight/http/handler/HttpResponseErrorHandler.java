/*
 * Callback that receives the Context and the raw Apache HttpResponse of a failed response.
 */
package me.ele.omniknight.http.handler;

import android.content.Context;

import org.apache.http.HttpResponse;

public interface HttpResponseErrorHandler {

    void onHttpResponseError(Context context, HttpResponse response);

}
