// stand-in for the sign-in SDK: signs in this device's local account and answers its profile
package com.nhn.android.naverlogin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OAuthLogin {

    private static final OAuthLogin instance = new OAuthLogin();
    private String clientId;
    private String clientSecret;
    private String clientName;

    public static OAuthLogin getInstance() {
        return instance;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.clientName = clientName;
    }

    /** No sign-in screen: fails unless init gave a client id and secret, else issues a new access token. */
    public void startOauthLoginActivity(Context context, OAuthLoginHandler handler) {
        boolean ok = !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret);
        SharedPreferences prefs = prefs(context);
        if (ok) {
            if (!prefs.contains("account")) prefs.edit().putString("account", UUID.randomUUID().toString()).apply();
            prefs.edit().putString("accessToken", clientId + "." + UUID.randomUUID()).apply();
        }
        handler.sendEmptyMessage(ok ? 1 : 0);
    }

    public String getAccessToken(Context context) {
        return prefs(context).getString("accessToken", null);
    }

    /** Answers the profile request (any url) for the token this stand-in issued; any other token fails. */
    public String requestApi(Context context, String accessToken, String url) {
        SharedPreferences prefs = prefs(context);
        try {
            // Unlike the SDK, this never sends a request to the url; it answers only the token
            // this stub issued last.
            if (accessToken == null || !accessToken.equals(prefs.getString("accessToken", null))) {
                return new JSONObject().put("resultcode", "024").put("message", "Authentication failed").toString();
            }
            JSONObject profile = new JSONObject().put("id", prefs.getString("account", "")).put("nickname", clientName);
            return new JSONObject().put("resultcode", "00").put("message", "success").put("response", profile).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("oauth_login", Context.MODE_PRIVATE);
    }
}
