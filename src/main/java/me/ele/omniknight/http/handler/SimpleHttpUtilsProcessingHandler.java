/*
 * A processing handler that forwards both callbacks to an optional delegate, so subclasses can
 * override one callback and keep the other.
 */
package me.ele.omniknight.http.handler;

public class SimpleHttpUtilsProcessingHandler implements HttpUtilsProcessingHandler {

    private HttpUtilsProcessingHandler delegate;

    public SimpleHttpUtilsProcessingHandler(HttpUtilsProcessingHandler delegate) {
        this.delegate = delegate;
    }

    /**
     * With this constructor the delegate stays null, so both callbacks do nothing.
     */
    public SimpleHttpUtilsProcessingHandler() {
    }

    @Override
    public void onRequestStarted() {
        if (delegate != null) {
            delegate.onRequestStarted();
        }
    }

    @Override
    public void onRequestFinished() {
        if (delegate != null) {
            delegate.onRequestFinished();
        }
    }
}
