// stand-in for the push SDK's FCM listener: hands a message's data on as a "data."-keyed Bundle
package com.fingerpush.android;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public abstract class FingerPushFcmListener extends FirebaseMessagingService {

    public abstract void onMessage(Context context, Bundle data);

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Bundle data = new Bundle();
        for (Map.Entry<String, String> e : message.getData().entrySet()) {
            data.putString("data." + e.getKey(), e.getValue());
        }
        onMessage(this, data);
    }
}
