/*
 * Wraps one process-wide Apache HttpClient built lazily by getInstance, with a pooling connection
 * manager and a fixed User-Agent. Callers send requests through execute and decode response bodies
 * with getUngzippedContent.
 */
package me.ele.omniknight.http;

import android.app.Application;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpProtocolParams;

/**
 * The HTTP client shared by every request, sending one User-Agent. Its pooled connections serve
 * requests from several threads at once.
 */
@SuppressWarnings("deprecation")
public class EasyHttpClient {
    private static EasyHttpClient instance;

    private final HttpClient client;

    private EasyHttpClient(String userAgent) {
        // The pooling manager lets several threads execute at once, each borrowing a connection
        // and returning it to the pool when the response entity is consumed or closed.
        client = new DefaultHttpClient(new PoolingClientConnectionManager());
        // The User-Agent is set on the client's parameters, so every request sent through this
        // client carries it.
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
    }

    /**
     * The first call builds the client; later calls share it.
     */
    public static synchronized EasyHttpClient getInstance(String userAgent, Application application) {
        // Only the first call's userAgent is used; a later call with a different one gets the
        // existing client unchanged.
        if (instance == null) {
            instance = new EasyHttpClient(userAgent);
        }
        return instance;
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        // The caller owns the response and must consume or close its entity, or the pooled
        // connection stays leased.
        return client.execute(request);
    }

    /**
     * The body, gunzipped when its Content-Encoding is gzip; null for no entity.
     */
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        if (entity == null) {
            return null;
        }
        InputStream content = entity.getContent();
        Header encoding = entity.getContentEncoding();
        // The match ignores case, so "GZIP" also unwraps. Any other encoding, such as deflate, is
        // returned as raw bytes, and null content passes through unchanged.
        if (content != null && encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
            // GZIPInputStream reads the gzip header in its constructor, so a body that claims gzip
            // but is malformed throws IOException here.
            return new GZIPInputStream(content);
        }
        return content;
    }
}
