// stand-in for the push SDK's network callback types
package com.fingerpush.android;

import org.json.JSONObject;

public class NetworkUtility {

    public interface ObjectListener {
        void onComplete(String code, String message, JSONObject json);

        void onError(String code, String message);
    }
}
