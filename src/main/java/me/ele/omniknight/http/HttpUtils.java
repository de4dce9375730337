/*
 * Fluent front end that builds a request and sends it. Each constructor picks either a plain
 * HttpInfo or a SignatureVerificationHttpInfo, and wraps the Context or Fragment in a Sender.
 * Builder methods edit URL arguments, parameters, files and handlers on this instance's single
 * HttpInfo and HttpUtilsHandlers. Each verb method builds a fresh HttpTask from the current state
 * and hands it to this instance's HttpExecutor, async or sync. The handler set is shared by every
 * task the instance creates, while the static config and the JSON mapping classes apply to the
 * whole process.
 */
package me.ele.omniknight.http;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

import me.ele.omniknight.common.tools.AppLogger;
import me.ele.omniknight.common.tools.CollectionsUtils;
import me.ele.omniknight.http.handler.CancelableHttpUtilsProcessingHandler;
import me.ele.omniknight.http.handler.HttpConnectionFailedHandler;
import me.ele.omniknight.http.handler.HttpResponseErrorHandler;
import me.ele.omniknight.http.handler.HttpUtilsProcessingHandler;
import me.ele.omniknight.http.handler.response.HttpUtilsHandlers;
import me.ele.omniknight.http.handler.response.HttpUtilsResponseHandler;
import me.ele.omniknight.http.handler.response.type.TypedResponse;
import me.ele.omniknight.http.json.JsonMappingFactory;

public class HttpUtils {

    private HttpExecutor mHttpExecutor;
    private HttpUtilsHandlers mHandlers;
    private HttpInfo mRequestInfo;
    /**
     * Static and shared by every instance; it stays null until config() is called.
     */
    private static HttpUtilsConfig CONFIG;

    public HttpUtils(String url, Context context) {
        init(url, new Sender(context));
    }

    public HttpUtils(SignatureVerificationHttpInfo.UrlProvider urlProvider, String consumerKey, Context context) {
        init(urlProvider, consumerKey, new Sender(context));
    }

    public HttpUtils(String url, Fragment fragment) {
        init(url, new Sender(fragment));
    }

    public HttpUtils(SignatureVerificationHttpInfo.UrlProvider urlProvider, String consumerKey, Fragment fragment) {
        init(urlProvider, consumerKey, new Sender(fragment));
    }

    public static synchronized void config(HttpUtilsConfig config) {
        CONFIG = config;
    }

    public static synchronized HttpUtilsConfig getConfig() {
        return CONFIG;
    }

    public static synchronized void addJsonMappingClass(Class<?>... clazzes) {
        JsonMappingFactory.addMappingClass(clazzes);
    }

    public static synchronized void addJsonMappingClass(Class<?> clazz) {
        JsonMappingFactory.addMappingClass(clazz);
    }

    private void init(String url, Sender sender) {
        // For the Fragment constructors the Sender holds fragment.getActivity(), so building from
        // a fragment that is not attached throws here.
        if (sender.getContext() == null) {
            throw new IllegalArgumentException("HttpUtils context should not be null");
        }

        mHttpExecutor = new HttpExecutor();
        mHandlers = new HttpUtilsHandlers(sender);
        mRequestInfo = new HttpInfo(url, sender.getContext());
    }

    private void init(SignatureVerificationHttpInfo.UrlProvider urlProvider, String consumerKey, Sender sender) {
        if (sender.getContext() == null) {
            throw new IllegalArgumentException("HttpUtils context should not be null");
        }

        mHttpExecutor = new HttpExecutor();
        mHandlers = new HttpUtilsHandlers(sender);
        // The consumer key is added once here; the URL is re-read from the provider each time a
        // request is built.
        mRequestInfo = new SignatureVerificationHttpInfo(urlProvider, consumerKey, sender.getContext());
    }

    public HttpUtils replaceUrlArgument(String key, Object value) {
        mRequestInfo.replaceUrlArgument(key, value);
        return this;
    }

    public Object getUrlArgument(String key) {
        return mRequestInfo.getUrlArgument(key);
    }

    public HttpUtils removeUrlArgument(String key) {
        mRequestInfo.removeUrlArgument(key);
        return this;
    }

    public Object getParameter(String key) {
        return mRequestInfo.getParameter(key);
    }

    public HttpUtils appendParameter(String key, Object value) {
        // Only this overload trims the key, e.g. " page " becomes "page"; the map overload passes
        // keys unchanged, and a null key here throws.
        mRequestInfo.appendParameter(key.trim(), value);
        return this;
    }

    public HttpUtils appendParameter(Map<String, Object> params) {
        if (CollectionsUtils.isNotEmpty(params)) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // A null value, or one whose toString() is empty, removes the key instead of
                // adding it, e.g. {"page": ""} drops an existing page parameter while {"page": 0}
                // keeps it.
                if (value != null && !TextUtils.isEmpty(value.toString())) {
                    mRequestInfo.appendParameter(key, value);
                } else {
                    mRequestInfo.removeParameter(key);
                }
            }
        }
        return this;
    }

    public HttpUtils appendFile(String key, File file) {
        try {
            // A missing file is only logged; chaining continues and the request is sent without
            // that file.
            mRequestInfo.appendFile(key, file);
        } catch (FileNotFoundException e) {
            AppLogger.e(e.getMessage(), e);
            e.printStackTrace();
        }
        return this;
    }

    public HttpUtils appendFile(String key, String fileName, InputStream inputStream) {
        mRequestInfo.appendFile(key, fileName, inputStream);
        return this;
    }

    public boolean containParameter(String key) {
        return mRequestInfo.containParameter(key);
    }

    public HttpUtils removeParameter(String key) {
        mRequestInfo.removeParameter(key);
        return this;
    }

    public HttpUtils handleHttpResponseError(HttpResponseErrorHandler errorHandler) {
        mHandlers.setHttpResponseErrorHandler(errorHandler);
        return this;
    }

    public HttpUtils handleHttpConnectionFailed(HttpConnectionFailedHandler connectionFailedHandler) {
        mHandlers.setHttpConnectionFailedHandler(connectionFailedHandler);
        return this;
    }

    public HttpUtils handleProcessing(HttpUtilsProcessingHandler processingHandler) {
        // A cancelable handler is given this instance through attach before it is stored.
        if (processingHandler instanceof CancelableHttpUtilsProcessingHandler) {
            ((CancelableHttpUtilsProcessingHandler) processingHandler).attach(this);
        }
        mHandlers.setProcessingHandler(processingHandler);
        return this;
    }

    public HttpUtils handleResponse(HttpUtilsResponseHandler<? extends TypedResponse, ?> responseHandler) {
        mHandlers.put(responseHandler);
        return this;
    }

    public HttpFutureTask get() {
        // Each call builds a new request from the current parameters, so calling get() twice sends
        // two requests; for signed info, each build also adds a new timestamp.
        return mHttpExecutor.AsyncExecute(new HttpTask(mHandlers, mRequestInfo.getHttpGet()));
    }

    public HttpFutureTask delete() {
        return mHttpExecutor.AsyncExecute(new HttpTask(mHandlers, mRequestInfo.getHttpDelete()));
    }

    public HttpFutureTask head() {
        return mHttpExecutor.AsyncExecute(new HttpTask(mHandlers, mRequestInfo.getHttpHead()));
    }

    public HttpFutureTask options() {
        return mHttpExecutor.AsyncExecute(new HttpTask(mHandlers, mRequestInfo.getHttpOptions()));
    }

    public HttpFutureTask trace() {
        return mHttpExecutor.AsyncExecute(new HttpTask(mHandlers, mRequestInfo.getHttpTrace()));
    }

    public HttpFutureTask post() {
        return mHttpExecutor.AsyncExecute(new HttpTask(mHandlers, mRequestInfo.getHttpPost()));
    }

    public HttpFutureTask put() {
        return mHttpExecutor.AsyncExecute(new HttpTask(mHandlers, mRequestInfo.getHttpPut()));
    }

    public HttpFutureTask getSync() {
        return mHttpExecutor.SyncExecute(new HttpTask(mHandlers, mRequestInfo.getHttpGet()));
    }

    public HttpFutureTask deleteSync() {
        return mHttpExecutor.SyncExecute(new HttpTask(mHandlers, mRequestInfo.getHttpDelete()));
    }

    public HttpFutureTask headSync() {
        return mHttpExecutor.SyncExecute(new HttpTask(mHandlers, mRequestInfo.getHttpHead()));
    }

    public HttpFutureTask optionsSync() {
        return mHttpExecutor.SyncExecute(new HttpTask(mHandlers, mRequestInfo.getHttpOptions()));
    }

    public HttpFutureTask traceSync() {
        return mHttpExecutor.SyncExecute(new HttpTask(mHandlers, mRequestInfo.getHttpTrace()));
    }

    public HttpFutureTask postSync() {
        return mHttpExecutor.SyncExecute(new HttpTask(mHandlers, mRequestInfo.getHttpPost()));
    }

    public HttpFutureTask putSync() {
        return mHttpExecutor.SyncExecute(new HttpTask(mHandlers, mRequestInfo.getHttpPut()));
    }

    public void cancelAll() {
        // Acts only on this instance's executor; tasks started from other HttpUtils instances are
        // untouched.
        mHttpExecutor.cancelAll();
    }
}
