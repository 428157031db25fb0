package com.fenvovik.tocsoda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

/** Drives the app under Robolectric as Android would: runs the main looper and background work until the app settles, and starts the activities it asks for. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Runs the main looper until no AsyncTask runs and nothing has been posted for a while. */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The active count of the AsyncTask pool shows whether background work still runs.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Settled after 12 quiet rounds of 25 ms (300 ms); after 600 rounds (15 s) it stops even
        // if still busy.
        int quiet = 0;
        for (int i = 0; i < 600 && quiet < 12; i++) {
            // busy is read before idle() runs, so any round that had work resets the quiet count.
            boolean busy = !main.isIdle() || pool.getActiveCount() > 0;
            main.idle();
            quiet = busy ? 0 : quiet + 1;
            try {
                // A real sleep, so background threads get time to post their results to the main
                // looper.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity the intent names, settles, then follows every activity it starts in turn. */
    public static Activity launch(Intent intent) {
        Activity launched = start(intent);
        Activity front = follow();
        // When the launched activity started nothing else, it is the one in front.
        return front != null ? front : launched;
    }

    /** Starts, in order, the activities the app asked for; returns the last one (the one in front), or null when none was asked for. */
    public static Activity follow() {
        Activity front = null;
        Intent next;
        // Each started activity may queue more, and this loop picks those up too.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents without a component, such as choosers or browser intents, are skipped.
            if (next.getComponent() != null) {
                front = start(next);
            }
        }
        return front;
    }

    /** Creates, starts and resumes the activity the intent names, then settles. */
    private static Activity start(Intent intent) {
        Activity activity;
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and becoming visible.
            activity = Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        settle();
        return activity;
    }

    /** The launcher intent of the app, as the home screen sends it. */
    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** What the screen shows: the activity, the texts of its visible views, the URL its WebView loaded, any toast and dialog. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("activity: ").append(activity.getClass().getSimpleName())
                .append(activity.isFinishing() ? " (finishing)" : "").append('\n');
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is described, and only while it is showing.
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            out.append("dialog:\n");
            collect(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view is skipped together with all of its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            out.append("  web view loaded: ").append(RecordingWebView.loadedUrls((WebView) view)).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
