package com.fenvovik.tocsoda.http;

/**
 * Callback for request results.
 */
public interface ResponseListener {
    void onData(String resultCode, Object obj);
    /**
     * Gets the result code, a message and a status code for that request.
     */
    void onStatus(String resultCode, String message, int status);
}
