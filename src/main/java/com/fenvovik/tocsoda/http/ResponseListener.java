package com.fenvovik.tocsoda.http;

/**
 * Callback for request results.
 */
public interface ResponseListener {
    void onData(String url, Object obj);
    /**
     * Gets the URL, a message and a status code for that request.
     */
    void onStatus(String url, String message, int status);
}
