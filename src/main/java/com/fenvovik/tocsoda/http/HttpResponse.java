/*
 * Holds the outcome of one HTTP request: a status code that stays -1 until setStatusCode is
 * called, and a body that stays null until setBody is called.
 */
package com.fenvovik.tocsoda.http;

public class HttpResponse {

    private int statusCode = -1;
    private StringBuilder body;

    public StringBuilder getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setBody(StringBuilder body) {
        this.body = body;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void onMessage(String message){

    }
}
