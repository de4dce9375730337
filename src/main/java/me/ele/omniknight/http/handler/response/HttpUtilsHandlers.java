/*
 * Holds one sender's callbacks and dispatches to them. The put method reads each response
 * handler's generic arguments to get a payload class and a TypedResponse marker. It then registers
 * the payload class with JsonMappingFactory and stores a thread-aware proxy under that key pair.
 * The handle method wraps an incoming object in ObjectTypedResponse, looks up the same pair and
 * calls the matching proxy. Error, connection-failure and processing callbacks are also wrapped by
 * HandlerProxyFactory, so they run on the main thread and stop once the Sender has finished. The
 * constructor installs defaults that forward to HttpUtils.getConfig().
 */
package me.ele.omniknight.http.handler.response;

import android.content.Context;

import me.ele.omniknight.common.tools.AppLogger;
import me.ele.omniknight.db.core.DoubleKeyValueMap;
import me.ele.omniknight.http.HttpUtils;
import me.ele.omniknight.http.Sender;
import me.ele.omniknight.http.handler.HandlerProxyFactory;
import me.ele.omniknight.http.handler.HttpConnectionFailedHandler;
import me.ele.omniknight.http.handler.HttpResponseErrorHandler;
import me.ele.omniknight.http.handler.HttpUtilsProcessingHandler;
import me.ele.omniknight.http.handler.response.type.HttpUtilsResponse;
import me.ele.omniknight.http.handler.response.type.ObjectTypedResponse;
import me.ele.omniknight.http.handler.response.type.TypedResponse;
import me.ele.omniknight.http.json.JsonMappingFactory;

import org.apache.http.HttpResponse;

public class HttpUtilsHandlers implements HttpResponseErrorHandler, HttpUtilsProcessingHandler, HttpConnectionFailedHandler {


    /**
     * Keyed first by payload class and then by marker class; put and handle both lock on this map.
     */
    private DoubleKeyValueMap<Class<?>, Class<? extends TypedResponse>, HttpUtilsResponseObjectHandler<?>> mResponseHandlers;
    private HandlerProxyFactory mHandlerProxyFactory;
    private HttpResponseErrorHandler mHttpResponseErrorHandler;
    private HttpConnectionFailedHandler mConnectionFailedHandler;
    /**
     * Null until setProcessingHandler is called, so until then the two processing callbacks do
     * nothing.
     */
    private HttpUtilsProcessingHandler mProcessingHandler;

    public HttpUtilsHandlers(Sender sender) {
        this.mHandlerProxyFactory = new HandlerProxyFactory(sender);
        this.mResponseHandlers = new DoubleKeyValueMap<Class<?>, Class<? extends TypedResponse>, HttpUtilsResponseObjectHandler<?>>();
        // The defaults are installed through the setters, so they are proxied like user handlers,
        // and a later set call replaces them.
        setHttpResponseErrorHandler(new HttpResponseErrorHandler() {
            @Override
            public void onHttpResponseError(Context context, HttpResponse response) {
                HttpUtils.getConfig().onDefaultHttpResponseError(context, response);
            }
        });
        setHttpConnectionFailedHandler(new HttpConnectionFailedHandler() {
            @Override
            public void onHttpConnectionFailed(Context context, int errorCode) {
                HttpUtils.getConfig().onDefaultConnectionFailed(context, errorCode);
            }
        });
        // Registered under (HttpUtilsResponse, ServerErrorResponse); the other two defaults share
        // the payload class but differ in their marker.
        put(new ServerErrorResponseHandler() {
            @Override
            public void handleResponse(Context context, HttpUtilsResponse responseObject) {
                HttpUtils.getConfig().onDefaultServerError(context, responseObject);
            }
        });
        put(new ErrorResponseHandler() {
            @Override
            public void handleResponse(Context context, HttpUtilsResponse responseObject) {
                HttpUtils.getConfig().onDefaultGetResponseError(context, responseObject);
            }
        });
        put(new AccessTokenErrorResponseHandler() {
            @Override
            public void handleResponse(Context context, HttpUtilsResponse responseObject) {
                HttpUtils.getConfig().onDefaultAccessTokenInvalidError(context, responseObject);
            }
        });
    }

    public void setHttpResponseErrorHandler(HttpResponseErrorHandler errorHandler) {
        // A null argument still yields a non-null proxy, one whose calls do nothing.
        mHttpResponseErrorHandler = mHandlerProxyFactory.proxy(
                HttpResponseErrorHandler.class, errorHandler);
    }

    public void setHttpConnectionFailedHandler(HttpConnectionFailedHandler connectionFailedHandler) {
        mConnectionFailedHandler = mHandlerProxyFactory.proxy(
                HttpConnectionFailedHandler.class, connectionFailedHandler);
    }


    @SuppressWarnings("unchecked")
    public void put(HttpUtilsResponseHandler<?, ?> responseHandler) {
        synchronized (mResponseHandlers) {
            if (responseHandler != null) {
                Class<TypedResponse> typedResponseClass = mHandlerProxyFactory.getTypedResponseClass(responseHandler);
                Class<?> responseObjectType = mHandlerProxyFactory.getResponseObjectType(responseHandler);

                if (typedResponseClass == null) {
                    AppLogger.e(responseHandler.getClass() + " typedResponseClass is null");
                    return;
                }

                if (responseObjectType == null) {
                    AppLogger.e(responseHandler.getClass() + " responseObjectType is null");
                    return;
                }
                // The payload class is registered with the JSON mapping before the handler becomes
                // reachable through handle.
                JsonMappingFactory.addMappingClass(responseObjectType);
                HttpUtilsResponseObjectHandler<?> proxy = mHandlerProxyFactory.proxy(responseHandler);
                mResponseHandlers.put(responseObjectType, typedResponseClass, proxy);
            }
        }
    }

    public void setProcessingHandler(HttpUtilsProcessingHandler processingHandler) {
        mProcessingHandler = mHandlerProxyFactory.proxy(HttpUtilsProcessingHandler.class, processingHandler);
    }

    public Context getContext() {
        return mHandlerProxyFactory.getContext();
    }

    @SuppressWarnings("unchecked")
    public boolean handle(Object object) {
        synchronized (mResponseHandlers) {
            if (object == null) {
                return false;
            }

            try {
                ObjectTypedResponse objectResponse = new ObjectTypedResponse(object);
                Class<?> objectType = objectResponse.getObjectType();
                Class<? extends TypedResponse> responseType = objectResponse.getResponseType();

                HttpUtilsResponseObjectHandler<Object> handler = (HttpUtilsResponseObjectHandler<Object>) mResponseHandlers.get(objectType, responseType);
                if (handler == null) {
                    return false;
                }

                try {
                    // The original object is passed in, and ResponseHandlerProxy unwraps
                    // single-element lists for non-list handlers.
                    handler.handleResponse(getContext(), object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    @Override
    public void onRequestStarted() {
        // Exceptions from the callback are printed and not rethrown into the request flow; the
        // other three callbacks below do the same.
        try {
            if (mProcessingHandler != null) {
                mProcessingHandler.onRequestStarted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpConnectionFailed(Context context, int errorCode) {
        try {
            if (mConnectionFailedHandler != null) {
                mConnectionFailedHandler.onHttpConnectionFailed(context, errorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFinished() {
        try {
            if (mProcessingHandler != null) {
                mProcessingHandler.onRequestFinished();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpResponseError(Context context, HttpResponse response) {
        try {
            if (mHttpResponseErrorHandler != null) {
                mHttpResponseErrorHandler.onHttpResponseError(context, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
