/*
 * HttpInfo variant that signs every request. The consumer key is added once, and each request
 * builder appends a fresh timestamp and then lets the base class build the request. The sig value
 * is computed by s from the URL plus the unencoded parameter string, and added to either the query
 * string or the POST parameters. getUrl re-reads the URL from the UrlProvider on every call.
 */
package me.ele.omniknight.http;

import android.content.Context;

import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.message.BasicNameValuePair;

public class SignatureVerificationHttpInfo extends HttpInfo {
    private static final int MILLIS_UNIT = 1000;
    private UrlProvider urlProvider;

    public SignatureVerificationHttpInfo(UrlProvider urlProvider,
                                         String consumerKey,
                                         Context context) {
        super(urlProvider.getUrl(), context);
        this.urlProvider = urlProvider;
        // Added at construction so it is part of every request and every signed string.
        appendParameter("consumer_key", consumerKey);
    }

    private static Long timeStamp() {
        // Seconds since the epoch, e.g. 1500000123456 ms becomes 1500000123.
        return Calendar.getInstance().getTimeInMillis() / MILLIS_UNIT;
    }

    @Override
    public HttpGet getHttpGet() {
        // Appended before the base builder runs, so the timestamp appears both in the sent
        // parameters and in the string that gets signed.
        appendParameter("timestamp", timeStamp());
        return super.getHttpGet();
    }

    @Override
    public HttpPost getHttpPost() {
        appendParameter("timestamp", timeStamp());
        return super.getHttpPost();
    }

    @Override
    public HttpDelete getHttpDelete() {
        appendParameter("timestamp", timeStamp());
        return super.getHttpDelete();
    }

    @Override
    public HttpHead getHttpHead() {
        appendParameter("timestamp", timeStamp());
        return super.getHttpHead();
    }

    @Override
    public HttpTrace getHttpTrace() {
        appendParameter("timestamp", timeStamp());
        return super.getHttpTrace();
    }

    @Override
    public HttpOptions getHttpOptions() {
        appendParameter("timestamp", timeStamp());
        return super.getHttpOptions();
    }

    @Override
    public HttpPut getHttpPut() {
        appendParameter("timestamp", timeStamp());
        return super.getHttpPut();
    }

    @Override
    protected String getHttpGetParams() {
        // sig goes last and is not part of the string it signs, e.g.
        // "a=1&timestamp=1500000000&sig=...".
        return super.getHttpGetParams() + "&sig=" + getSignature();
    }

    @Override
    protected List<NameValuePair> getHttpPostParams() {
        List<NameValuePair> params = super.getHttpPostParams();
        // Added after the base list is built, so sig is sent but is not part of the signed
        // parameter string.
        params.add(new BasicNameValuePair("sig", getSignature()));
        return params;
    }

    @Override
    protected String getUrl() {
        // Overwrites the inherited url field so the base class builds with the provider's current
        // URL.
        url = urlProvider.getUrl();
        return super.getUrl();
    }

    protected String getUnencodedFullUrl() {
        // Parameters are taken unencoded (false) for signing, e.g.
        // "url?consumer_key=k&timestamp=1500000123".
        return getUrl() + "?" + getParametersString(false);
    }

    protected String getSignature() {
        // s returns an empty string when native signing throws, so sig can be sent empty.
        return s.getSignature(getUnencodedFullUrl(), context);
    }

    public interface UrlProvider {
        String getUrl();
    }
}
