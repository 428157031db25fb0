/*
 * Starts Firebase and the ActivityTracker when the process starts, and keeps in a static field the
 * activity that the tracker last reported with lifeCycle 3.
 */
package com.fenvovik.tocsoda;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenvovik.tocsoda.prefs.ActivityTracker;
import com.google.firebase.FirebaseApp;

public class FenvovikTocsodaApplication extends Application {

    /**
     * Lives as long as the process, and nothing here clears it, so it holds the last activity set.
     */
    private static Activity currentActivity;

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        // init must come before the getInstance call on the next line.
        ActivityTracker.init(this);
        // The resumed activity becomes the current one.
        ActivityTracker.getInstance().addListener(new ActivityTracker.ActivityListener() {
            @Override
            public void onStateChanged(Activity activity, boolean inBackground, int lifeCycle) {
            }

            @Override
            public void onEvent(Activity activity, Bundle bundle, int lifeCycle) {
                if (lifeCycle == 3) {
                    setCurrentActivity(activity);
                }
            }
        });
    }
}
