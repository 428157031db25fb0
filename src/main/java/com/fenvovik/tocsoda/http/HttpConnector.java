/*
 * Opens an HttpURLConnection to a URL string, sets the connect and read timeouts from ApiUrls and
 * enables input, and leaves the request method, headers and the actual connect to the caller.
 */
package com.fenvovik.tocsoda.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import com.fenvovik.tocsoda.api.ApiUrls;
import com.fenvovik.tocsoda.util.Logger;

public class HttpConnector {

    public static HttpURLConnection openConnection(String url){
        // Stays null when any step throws, because every exception below is logged and swallowed,
        // so callers must check for null before using the result.
        HttpURLConnection connection = null;
        try {
            URL targetUrl = new URL(url);
            // openConnection does not contact the server, so network failures surface later when
            // the caller connects or reads, not in this method.
            connection = (HttpURLConnection) targetUrl.openConnection();
            connection.setConnectTimeout(ApiUrls.connectTimeout);
            connection.setReadTimeout(ApiUrls.readTimeout);
            connection.setDoInput(true);

        } catch (MalformedURLException e) {
            Logger.logException(e);
        } catch (IOException e) {
            Logger.logException(e);
        } catch (Exception e) {
            // The cast above throws ClassCastException when the URL's scheme does not yield an
            // HttpURLConnection, for example a file: URL; this catch logs it and the method
            // returns null.
            Logger.logException(e);
        }
        return connection;
    }
}
