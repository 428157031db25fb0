// stand-in for the push SDK's manager: device registration, identity, push switches and opened messages kept on the device
package com.fingerpush.android;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class FingerPushManager {

    private final SharedPreferences prefs;

    private FingerPushManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("fingerpush", Context.MODE_PRIVATE);
    }

    public static FingerPushManager getInstance(Context context) {
        return new FingerPushManager(context);
    }

    /** 200 when the device is newly registered, 201 when it already was. */
    public void setDevice(NetworkUtility.ObjectListener listener) {
        boolean known = prefs.getBoolean("device", false);
        prefs.edit().putBoolean("device", true).apply();
        listener.onComplete(known ? "201" : "200", known ? "device already registered" : "device registered", state());
    }

    public void setUniqueIdentity(String identity, boolean flag, String tag, NetworkUtility.ObjectListener listener) {
        if (identity == null || identity.isEmpty()) listener.onError("400", "identity is empty");
        else if (registered(listener)) {
            prefs.edit().putString("identity", identity).apply();
            listener.onComplete("200", "identity set", state());
        }
    }

    public void setPushEnable(boolean enabled, NetworkUtility.ObjectListener listener) {
        setFlag("push", enabled, listener);
    }

    public void setAdvertisePushEnable(boolean enabled, NetworkUtility.ObjectListener listener) {
        setFlag("adPush", enabled, listener);
    }

    /** Records that the push with this tag was opened. */
    public void checkPush(String msgTag, String mode, String labelCode, NetworkUtility.ObjectListener listener) {
        if (msgTag == null || msgTag.isEmpty()) listener.onError("400", "message tag is empty");
        else if (registered(listener)) {
            Set<String> opened = new HashSet<>(prefs.getStringSet("opened", new HashSet<>()));
            opened.add(msgTag);
            prefs.edit().putStringSet("opened", opened).apply();
            try {
                listener.onComplete("200", "push checked", new JSONObject().put("msgTag", msgTag).put("mode", mode).put("labelCode", labelCode));
            } catch (JSONException e) {
                listener.onError("500", e.getMessage());
            }
        }
    }

    /** The push's code field is a JSON object; anything else reads as empty. */
    public JSONObject getReceiveCode(String code) {
        try {
            return new JSONObject(code);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private void setFlag(String key, boolean enabled, NetworkUtility.ObjectListener listener) {
        if (registered(listener)) {
            prefs.edit().putBoolean(key, enabled).apply();
            listener.onComplete("200", key + (enabled ? " on" : " off"), state());
        }
    }

    private boolean registered(NetworkUtility.ObjectListener listener) {
        if (prefs.getBoolean("device", false)) return true;
        listener.onError("404", "device not registered");
        return false;
    }

    private JSONObject state() {
        try {
            return new JSONObject().put("device", prefs.getBoolean("device", false)).put("identity", prefs.getString("identity", ""))
                    .put("push", prefs.getBoolean("push", false)).put("adPush", prefs.getBoolean("adPush", false));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
