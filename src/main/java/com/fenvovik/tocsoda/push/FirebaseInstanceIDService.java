package com.fenvovik.tocsoda.push;

import com.fenvovik.tocsoda.prefs.AppPrefs;
import com.fenvovik.tocsoda.util.Logger;

public class FirebaseInstanceIDService extends FirebaseMessagingService {

    /**
     * The new FCM token is stored through AppPrefs.setPushToken, so that preference holds the
     * token, not a display name.
     */
    @Override
    public void onNewToken(String s) {
        Logger.debug("FCM TEST, FCM Token received");
        AppPrefs.setPushToken(getBaseContext(), s);
    }

}
