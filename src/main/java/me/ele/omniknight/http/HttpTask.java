/*
 * Runs one HTTP request as a Callable and passes each stage of the result through the shared
 * handler set. call() first checks for cancellation and connectivity, then executes the request on
 * the shared client. It then offers the raw response, the ungzipped stream, the decoded text and
 * finally the JSON-mapped objects to the handlers, stopping at the first stage a handler claims. A
 * non-2xx status goes to the response-error callback, and an exception goes to the
 * connection-failed callback unless the task was cancelled. isRequesting and isCanceled are
 * atomic, so a cancel() from another thread is seen by the read loop.
 */
package me.ele.omniknight.http;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import me.ele.omniknight.common.tools.AppLogger;
import me.ele.omniknight.http.handler.HttpConnectionFailedHandler;
import me.ele.omniknight.http.handler.response.HttpUtilsHandlers;
import me.ele.omniknight.http.json.JsonMapper;
import me.ele.omniknight.http.json.JsonMappingFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

@SuppressWarnings("deprecation")
class HttpTask implements Callable<Void> {

    private HttpUriRequest request;
    private HttpUtilsHandlers mHandlers;
    private AtomicBoolean isRequesting = new AtomicBoolean(false);
    private AtomicBoolean isCanceled = new AtomicBoolean(false);

    /**
     * Static and shared by every task; it is filled once, from the context of the first task
     * built.
     */
    private static ConnectivityManager connectivityManager;
    private static final String DECODING = "UTF-8";
    private static final int CHAR_SIZE = 128;

    /**
     * Constant true, so the finally block in call() always logs the elapsed handling time.
     */
    private static final boolean SHOW_HANDLE_RESPONSE_TIME = true;

    public HttpTask(HttpUtilsHandlers mHandlers, HttpUriRequest request) {
        this.request = request;
        this.mHandlers = mHandlers;
        initConnectionManager();
    }

    /**
     * Get sys connection manager.
     */
    private synchronized void initConnectionManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) mHandlers.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    /**
     * Test the network connection is good.
     *
     * @return network is ok
     */
    private boolean isNetworkOk() {
        // getActiveNetworkInfo gives null when there is no active network, so null and unavailable
        // both count as offline.
        NetworkInfo netinfo = connectivityManager.getActiveNetworkInfo();
        if (netinfo != null && netinfo.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Whether this task's request is currently running.
     *
     * @return request is loading
     */
    public boolean isRequesting() {
        return isRequesting.get();
    }

    /**
     * Get request context.
     *
     * @return context come from request
     */
    public Context getContext() {
        return mHandlers.getContext();
    }

    /**
     * Reads the whole stream as UTF-8 in 128-char chunks. Null input or an unsupported charset
     * gives null. An interrupt or cancelling throws, so a partial body is never handled; the
     * interrupt stays set.
     */
    private String convertStream2String(InputStream is) throws Exception {
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            InputStreamReader isr = null;
            try {
                isr = new InputStreamReader(is, DECODING);
            } catch (UnsupportedEncodingException e) {
                return null;
            }
            char[] buf = new char[CHAR_SIZE];
            int hasRead = 0;
            try {
                while ((hasRead = isr.read(buf)) > 0) {
                    // Checked after each chunk, so an interrupt or cancel takes effect at most one
                    // 128-char read late; interrupted() clears the flag, which is why it is set
                    // again before throwing.
                    if (Thread.interrupted()) {
                        Thread.currentThread().interrupt();
                        throw new InterruptedException("request is interrupted");
                    }
                    if (isCanceled()) {
                        throw new IllegalStateException("request is canceled");
                    }
                    sb.append(buf, 0, hasRead);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Wrapping the IOException lets call() catch it and report a connection failure
                // like any other exception.
                throw new Exception(e);
            } finally {
                try {
                    // Closing the reader also closes the wrapped stream, so the later closeIO in
                    // call() closes an already closed stream.
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    public synchronized static void closeIO(Closeable io) {
        if (io != null) {
            try {
                io.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only flips the flags: the thread is not interrupted and the request is not aborted, but
     * call() skips work it has not started and the read loop stops at its next chunk.
     */
    public void cancel() {
        isRequesting.set(false);
        isCanceled.set(true);
    }

    public boolean isCanceled() {
        return isCanceled.get();
    }

    @Override
    public Void call() throws Exception {
        // These early returns happen before the try block, so neither onRequestStarted nor
        // onRequestFinished fires for a null request or an already cancelled task.
        if (request == null) {
            return null;
        }

        if (isCanceled()) {
            return null;
        }

        long now = System.currentTimeMillis();

        // Fired before the network check, so even the offline path gets a matching
        // onRequestFinished from the finally block.
        mHandlers.onRequestStarted();
        isRequesting.set(true);
        InputStream responseInputStream = null;

        HttpResponse response = null;

        try {
            if (!isNetworkOk()) {
                mHandlers.onHttpConnectionFailed(getContext(), HttpConnectionFailedHandler.CODE_NET_WORK_UNAVAILABLE);
                return null;
            }

            // The client is looked up on each call, using the cached User-Agent string and the
            // application context.
            response = EasyHttpClient.getInstance(
                    HttpUserAgent.get(getContext()), (Application) getContext().getApplicationContext())
                    .execute(request);

            // A handle(...) call returning true means a handler consumed this stage; later stages
            // are skipped, but the finally block still cleans up and reports the finish.
            if (mHandlers.handle(response)) {
                return null;
            }

            // Only 200 through 299 count as success, e.g. 204 proceeds to body handling while 304
            // or 500 goes to onHttpResponseError.
            if (isRequestSucceeded(response)) { // Success

                responseInputStream = EasyHttpClient.getUngzippedContent(response.getEntity());

                if (mHandlers.handle(responseInputStream)) {
                    return null;
                }

                // Null when the entity gave no stream; the null text is then still offered to the
                // handlers and the mapper.
                String content = convertStream2String(responseInputStream);
                AppLogger.d(content);

                if (mHandlers.handle(content)) {
                    return null;
                }

                // try to set json to model
                List<Object> objects =
                        JsonMapper.toObjects(content, JsonMappingFactory.getJsonClassMapInstance());
                mHandlers.handle(objects);
            } else { // Failed
                mHandlers.onHttpResponseError(getContext(), response);
            }
        } catch (Exception e) {
            AppLogger.e(e);
            // When the task was cancelled, the exception thrown from the read loop is only logged,
            // not reported as a connection failure.
            if (!isCanceled()) {
                mHandlers.onHttpConnectionFailed(getContext(), HttpConnectionFailedHandler.CODE_CONECTION_FAILED);
            }
        } finally {
            // Tells the entity its content is no longer needed so it can release resources; an
            // IOException here is ignored.
            consumeContent(response);
            closeIO(responseInputStream);
            isRequesting.set(false);
            mHandlers.onRequestFinished();
            if (SHOW_HANDLE_RESPONSE_TIME) {
                AppLogger.d("handle response time consuming is "
                        + (System.currentTimeMillis() - now) + "ms");
            }
        }

        return null;
    }

    private void consumeContent(HttpResponse response) {
        if (response != null) {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {

                }
            }
        }
    }

    private boolean isRequestSucceeded(HttpResponse response) {
        // For example, 200 gives true, while 199 and 300 give false.
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode >= 200 && statusCode < 300) {
            return true;
        } else {
            return false;
        }
    }

}
