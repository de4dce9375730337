/*
 * Callback pair signalled when a request starts and again when it finishes.
 */
package me.ele.omniknight.http.handler;

public interface HttpUtilsProcessingHandler {

    void onRequestStarted();

    void onRequestFinished();
}
