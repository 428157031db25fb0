/*
 * Receives FCM token refreshes through the app's FingerPush-based messaging service and saves each
 * new token in preferences.
 */
package com.fenvovik.tocsoda.push;

import com.fenvovik.tocsoda.prefs.AppPrefs;
import com.fenvovik.tocsoda.util.Logger;

public class FirebaseInstanceIDService extends FirebaseMessagingService {

    /**
     * The new FCM token is stored through AppPrefs.setPushToken.
     */
    @Override
    public void onNewToken(String token) {
        Logger.debug("FCM TEST, FCM Token received");
        AppPrefs.setPushToken(getBaseContext(), token);
    }

}
