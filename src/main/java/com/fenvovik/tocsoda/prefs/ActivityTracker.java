/*
 * Turns the application's activity lifecycle callbacks and screen-off broadcasts into calls on
 * every registered ActivityListener, each tagged with an integer code. A count of started
 * activities decides foreground and background. The first start sets inBackground to false and
 * reports code 2 through onStateChanged. The last stop sets it to true and reports code 3. Each
 * callback also forwards an onEvent code: 1 created, 2 started, 3 resumed, 4 paused, 5 stopped, 6
 * destroyed, 7 save state. init must run before the first getInstance, because the constructor
 * registers itself and the receiver on the stored Application.
 */
package com.fenvovik.tocsoda.prefs;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.fenvovik.tocsoda.util.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * A copy-on-write list lets addListener run during a dispatch loop; each loop walks a
     * snapshot, so a listener added mid-dispatch is called from the next callback on.
     */
    private CopyOnWriteArrayList<ActivityListener> listeners;
    /**
     * Starts true, so the time before any activity has started counts as background.
     */
    private boolean inBackground = true;
    /**
     * Activities started but not yet stopped. For example, A starts (1, foreground), B starts (2,
     * no state call), A stops (1), B stops (0, background).
     */
    private int startedCount;

    private static Application application;

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Logger.error("action:" + action);

            // Screen-on is also registered, but only screen-off is forwarded, with a null
            // activity, the current flag and code 2.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                for (ActivityListener l : listeners) {
                    l.onStateChanged(null, inBackground, 2);
                }
            }
        }
    };

    /**
     * Must run before getInstance is first called, because the private constructor reads this
     * field.
     */
    public static void init(Application application) {
        ActivityTracker.application = application;
    }

    public void addListener(ActivityListener l) {
        listeners.add(l);
    }

    /**
     * The holder's class initialization builds the instance lazily on the first getInstance, and
     * exactly once.
     */
    private static class SingletonHolder {

        private static final ActivityTracker INSTANCE = new ActivityTracker();
    }

    public static ActivityTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ActivityTracker() {
        application.registerActivityLifecycleCallbacks(this);

        IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        application.registerReceiver(screenReceiver, screenIntentFilter);

        listeners = new CopyOnWriteArrayList<>();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        for (ActivityListener l : listeners) {
            l.onEvent(activity, bundle, 1);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ActivityListener l : listeners) {
			// Destruction reports state code 4 with the flag left unchanged, then event code 6.
			l.onStateChanged(activity, inBackground, 4);
            l.onEvent(activity, null, 6);
		}
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityListener l : listeners) {
            l.onEvent(activity, null, 4);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityListener l : listeners) {
            l.onEvent(activity, null, 3);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        for (ActivityListener l : listeners) {
            l.onEvent(activity, bundle, 7);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // 첫 액티비티가 시작되면 포그라운드로 전환
        if (++startedCount == 1) {
            // Only the 0 to 1 transition switches to foreground; later starts just add to the
            // count.
            inBackground = false;
            for (ActivityListener l : listeners) {
                l.onStateChanged(activity, inBackground, 2);
            }
        }
        for (ActivityListener l : listeners) {
            l.onEvent(activity, null, 2);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // 마지막 액티비티가 멈추면 백그라운드로 전환
        if (--startedCount == 0) {
            // Only the 1 to 0 transition reports background; stops that leave other activities
            // started do not.
            inBackground = true;
            for (ActivityListener l : listeners) {
                l.onStateChanged(activity, inBackground, 3);
            }
        }
        for (ActivityListener l : listeners) {
            l.onEvent(activity, null, 5);
        }
    }

    public interface ActivityListener {

        void onStateChanged(Activity activity, boolean inBackground, int lifeCycle);

        void onEvent(Activity activity, Bundle bundle, int lifeCycle);

    }


}
