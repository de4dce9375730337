/*
 * Wraps callback objects so their calls run on the Android main thread unless the target method
 * carries RunOnWorkThread, and are dropped once the Sender reports it is finished. Plain interface
 * callbacks go through a dynamic proxy backed by HandlerProxy. Response handlers go through
 * ResponseHandlerProxy, which also reads the handler's generic superclass arguments to learn its
 * payload type and whether it expects a list. HttpUtilsHandlers also uses the two reflective
 * walks, getTypedResponseClass and getResponseObjectType, to build its registry keys. Each factory
 * shares one Sender and one main-looper Handler across all its proxies.
 */
package me.ele.omniknight.http.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.List;

import me.ele.omniknight.common.tools.AppLogger;
import me.ele.omniknight.http.Sender;
import me.ele.omniknight.http.handler.response.HttpUtilsResponseHandler;
import me.ele.omniknight.http.handler.response.HttpUtilsResponseObjectHandler;
import me.ele.omniknight.http.handler.response.ObjectsResponseHandler;
import me.ele.omniknight.http.handler.response.type.TypedResponse;

public class HandlerProxyFactory {

    private Sender sender;
    /**
     * Bound to the main looper, so a runnable posted from a worker thread runs on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Set once per class load and used by getDelegatedMethod to find the delegate's handleResponse
     * override by name.
     */
    private static String HANDLE_RESPONSE_METHOD_NAME;

    static {
        // The name is taken only when the interface declares exactly one method; in any other case
        // it is set to the empty string.
        Method[] methods = HttpUtilsResponseObjectHandler.class
                .getDeclaredMethods();
        if (methods != null && methods.length == 1) {
            HANDLE_RESPONSE_METHOD_NAME = methods[0].getName();
        } else {
            HANDLE_RESPONSE_METHOD_NAME = "";
        }
    }

    public HandlerProxyFactory(Sender sender) {
        this.sender = sender;
    }

    public Context getContext() {
        return this.sender.getContext();
    }

    /**
     * For an interface, the proxy implements exactly that interface; for a class, it implements
     * the class's directly declared interfaces, so the caller holds it as one of them. A null
     * delegate gives a proxy whose calls do nothing.
     */
    @SuppressWarnings("unchecked")
    public <T> T proxy(Class<T> proxiedType, Object delegate) {
        Class<?>[] interfaces = proxiedType.getInterfaces();
        if (proxiedType.isInterface()) {
            interfaces = new Class[]{proxiedType};
        }
        // Every call on the returned object goes to HandlerProxy.invoke, and the caller always
        // receives null.
        return (T) Proxy.newProxyInstance(getClass()
                .getClassLoader(), interfaces, new HandlerProxy(delegate));
    }

    /**
     * The payload type and list-ness are resolved once, when the proxy is built, and are not
     * looked up again on each response.
     */
    public HttpUtilsResponseObjectHandler<?> proxy(HttpUtilsResponseHandler<?, ?> responseHandler) {
        return new ResponseHandlerProxy(responseHandler);
    }

    /**
     * Walks from the concrete handler class up toward HttpUtilsResponseHandler and returns the
     * first type argument that is a TypedResponse subclass, or null if there is none. Example: for
     * an anonymous ErrorResponseHandler, the first generic superclass is the plain
     * ErrorResponseHandler and is not parameterized, so the walk climbs. The next is
     * HttpUtilsResponseHandler<ErrorResponse, HttpUtilsResponse>, which yields ErrorResponse.
     */
    @SuppressWarnings("unchecked")
    public synchronized Class<TypedResponse> getTypedResponseClass(HttpUtilsResponseHandler<?, ?> responseHandler) {
        Class<?> type = responseHandler.getClass();
        Class<TypedResponse> result = null;
        while (!HttpUtilsResponseHandler.class.equals(type)) {
            Type superClass = type.getGenericSuperclass();
            if (superClass instanceof ParameterizedType) {
                Type[] actualTypes = ((ParameterizedType) superClass)
                        .getActualTypeArguments();
                for (Type t : actualTypes) {
                    // Type variables and parameterized arguments are not Class instances, so they
                    // never match here.
                    if (t instanceof Class
                            && TypedResponse.class
                            .isAssignableFrom((Class<?>) t)) {
                        result = (Class<TypedResponse>) t;
                        break;
                    }
                }
                if (result != null) {
                    break;
                }
            }
            // The loop ends on reaching the base class, whose own arguments are only type
            // variables.
            type = type.getSuperclass();
        }
        return result;
    }

    /**
     * Same walk, but returns the first type argument that is a plain class and not a
     * TypedResponse; a parameterized type such as List<Value> gives its element type, and type
     * variables are skipped. Example: a class extending ObjectsResponseHandler<Foo> yields Foo.
     */
    public synchronized Class<?> getResponseObjectType(HttpUtilsResponseHandler<?, ?> responseHandler) {
        Class<?> type = responseHandler.getClass();
        Class<?> objectType = null;
        while (!HttpUtilsResponseHandler.class.equals(type)
                && objectType == null) {
            Type superClass = type.getGenericSuperclass();
            if (superClass instanceof ParameterizedType) {
                Type[] actualTypes = ((ParameterizedType) superClass)
                        .getActualTypeArguments();
                for (Type t : actualTypes) {
                    if (t instanceof Class
                            && TypedResponse.class
                            .isAssignableFrom((Class<?>) t)) {
                        // Marker arguments are skipped so that the payload argument is found even
                        // when it comes second.
                        continue;
                    }
                    if (t instanceof ParameterizedType) {
                        // Only the first argument is taken. If it is a type variable, as in
                        // ObjectsResponseHandler's own List<T>, no class is found at this level.
                        t = ((ParameterizedType) t).getActualTypeArguments()[0];
                    }
                    if (t instanceof Class) {
                        objectType = (Class<?>) t;
                        break;
                    }
                }
                if (objectType != null) {
                    break;
                }
            }
            type = type.getSuperclass();
        }
        return objectType;
    }

    /**
     * Adapter stored in the registry: it reshapes the payload for the delegate, picks the thread,
     * and drops the call once the sender has finished.
     */
    private class ResponseHandlerProxy implements
            HttpUtilsResponseObjectHandler<Object> {

        /**
         * The cast holds because HttpUtilsResponseHandler implements
         * HttpUtilsResponseObjectHandler.
         */
        private HttpUtilsResponseObjectHandler<Object> delegate;
        private Class<?> responseObjectType;
        /**
         * True when the delegate takes a List, which decides both list unwrapping and the
         * parameter type used in the method lookup.
         */
        private boolean isListTypedResponse;

        @SuppressWarnings("unchecked")
        public ResponseHandlerProxy(HttpUtilsResponseHandler<?, ?> delegate) {
            this.delegate = (HttpUtilsResponseObjectHandler<Object>) delegate;
            this.responseObjectType = getResponseObjectType(delegate);
            this.isListTypedResponse = isListTypedResponse(delegate);
        }

        @SuppressWarnings("unchecked")
        private Object castResponseObject(Object response) {
            if (!isListTypedResponse) {
                if (response instanceof List<?>) {
                    try {
                        List<Object> list = (List<Object>) response;
                        if (list.size() == 1) {
                            return list.get(0);
                        }

                        if (list.size() == 0) {
                            return null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return response;
        }

        private boolean isListTypedResponse(HttpUtilsResponseHandler<?, ?> responseHandler) {
            // ObjectsResponseHandler subclasses return true here without the generic walk.
            if (responseHandler instanceof ObjectsResponseHandler<?>) {
                return true;
            }
            Class<?> type = responseHandler.getClass();
            // Otherwise the walk looks for an argument such as List<Value> whose raw type is List
            // or a subtype of it.
            while (!HttpUtilsResponseHandler.class.equals(type)) {
                Type superClass = type.getGenericSuperclass();
                if (superClass instanceof ParameterizedType) {
                    Type[] actualTypes = ((ParameterizedType) superClass).getActualTypeArguments();
                    for (Type t : actualTypes) {
                        if (t instanceof ParameterizedType) {
                            ParameterizedType pt = (ParameterizedType) t;
                            Type rawType = pt.getRawType();
                            if (rawType instanceof Class
                                    && List.class.isAssignableFrom((Class<?>) rawType)) {
                                return true;
                            }
                        }
                    }
                }
                type = type.getSuperclass();
            }
            return false;
        }

        /**
         * Looks up a public method, inherited ones included, named HANDLE_RESPONSE_METHOD_NAME and
         * taking (Context, payload type). Example: a StringResponseHandler subclass is looked up
         * with (Context, String). A failed lookup is logged and gives null.
         */
        private Method getDelegatedMethod() {
            try {
                Class<?> param1 = Context.class;
                Class<?> param2 = responseObjectType;
                // A List<…> parameter erases to List, so list handlers must be looked up with
                // List.class.
                if (isListTypedResponse) {
                    param2 = List.class;
                }
                Class<?>[] paramTypes = new Class<?>[]{param1, param2};
                return delegate.getClass()
                        .getMethod(HANDLE_RESPONSE_METHOD_NAME, paramTypes);
            } catch (Exception e) {
                AppLogger.e("get delegated method failed", e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void handleResponse(final Context context,
                                   final Object responseObject) {
            // The payload is reshaped once, before any thread hop, and the runnable captures the
            // reshaped value.
            final Object castedResponse = castResponseObject(responseObject);
            // The delegate method is looked up again on every response. A RunOnWorkThread override
            // runs at once on the calling thread.
            if (!whetherRunOnUiThread()) {
                handleDelegateResponse(context, castedResponse);
                return;
            }

            // Off the main thread the call is posted; on the main thread it runs inline with no
            // posting delay.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleDelegateResponse(context, castedResponse);
                    }
                });
            } else {
                handleDelegateResponse(context, castedResponse);
            }
        }

        private void handleDelegateResponse(Context context, Object castedResponse) {
            // The check runs when the call actually executes, so a response posted before the
            // sender finished but run afterwards is dropped.
            if (!sender.isFinished()) {
                delegate.handleResponse(context, castedResponse);
            }
        }

        private boolean whetherRunOnUiThread() {
            Method delegatedHandleResponseMethod = getDelegatedMethod();
            // When no override can be found, the call defaults to the main thread.
            if (delegatedHandleResponseMethod == null) {
                return true;
            }
            return !delegatedHandleResponseMethod
                    .isAnnotationPresent(RunOnWorkThread.class);
        }
    }

    /**
     * Invocation handler behind the proxies from proxy(Class, Object): each call is forwarded to
     * the delegate on the chosen thread.
     */
    private class HandlerProxy implements InvocationHandler {

        private Object delegate;

        public HandlerProxy(Object delegate) {
            super();
            this.delegate = delegate;
        }

        @Override
        public Object invoke(Object proxy, final Method method, final Object[] args)
                throws Throwable {
            // With a null delegate, every call returns immediately and does nothing.
            if (delegate == null) {
                return null;
            }
            // The delegate's result is discarded and its exceptions are only printed, because the
            // call may run later on another thread.
            runCallback(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!sender.isFinished()) {
                            // The interface Method is invoked reflectively, so the delegate must
                            // implement the interface that declares it.
                            method.invoke(delegate, args);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, shouldRunOnUiThread(method));
            return null;
        }

        protected boolean shouldRunOnUiThread(Method method) throws SecurityException, NoSuchMethodException {
            // This reads the annotation on the interface method that was called, not on the
            // delegate's override, unlike ResponseHandlerProxy.
            return !method.isAnnotationPresent(RunOnWorkThread.class);
        }

        /**
         * Runs the runnable at once for work-thread calls or when already on the main thread; in
         * every other case it is posted to the main looper.
         */
        protected void runCallback(Runnable runnable, boolean whetherRunOnUiThread) {
            if (!whetherRunOnUiThread) {
                runnable.run();
                return;
            }
            if (Looper.myLooper() != Looper.getMainLooper()) {
                uiHandler.post(runnable);
            } else {
                runnable.run();
            }
        }


    }
}
