package com.fenvovik.tocsoda.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.fenvovik.tocsoda.AppDriver;
import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.StandInCase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared set-up of the web screen tests: the backend stand-in, the start-up permissions, login through LoginActivity. */
public abstract class WebScreens extends StandInCase {
    protected static final String WEB = "https://www.reader.example";

    @Before
    public void startWorkManager() {
        // Every screen test gets a test WorkManager before any screen starts.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
    }

    /** Logs in on LoginActivity as a user would; returns the finished login screen. */
    protected static Activity login(Intent intent, String id, String password) {
        LoginActivity login = open(LoginActivity.class, intent);
        login(login, id, password);
        // The login screen finishes only once its background login has replied, so it waits on it.
        until(login::isFinishing);
        return login;
    }

    /** The main screen opened after a login as reader01. */
    protected static MainWebviewActivity loggedInMain() {
        login(new Intent(), "reader01", "Passw0rd!");
        // Consumes the intent the login started, so later next() calls see only what main starts.
        next();
        MainWebviewActivity main = open(MainWebviewActivity.class, new Intent());
        // The web login runs on threads of its own, so the header may come later than setup.
        until(() -> main.findViewById(R.id.tv_name) != null);
        return main;
    }

    /** Settles until the web login threads the app starts by itself have brought the condition about. */
    protected static void until(BooleanSupplier condition) {
        // At most 20 settles. A condition still false afterwards returns quietly and is left to
        // the caller's assertion.
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) AppDriver.settle();
    }

    /** Logs in on the LoginActivity the caller started for a result and hands the result back. */
    protected static void loginFor(Activity caller, String id, String password) {
        returnResult(caller, login(shadowOf(caller).getNextStartedActivity(), id, password));
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass changes the given intent in place, so an empty intent or one another screen
        // started can be reused.
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        AppDriver.settle();
        return activity;
    }

    protected static void idle(long millis) {
        AppDriver.settle();
        // Settles on both sides of the clock move, so delayed posts run and the work they start
        // also finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppDriver.settle();
    }

    /** Lets the drawer's slide run for a second of frames, then tells whether it is open. */
    protected static boolean drawerOpen(Activity a) {
        // Four steps of 300 ms is 1.2 s. Drawing into a small bitmap makes the views compute their
        // scroll, which moves the drawer.
        for (int i = 0; i < 4; i++) {
            idle(300);
            a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        }
        return ((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START);
    }

    protected static ListView menu(Activity a) {
        // The menu list is the first child of the first child of drawer_menu_layout; a layout
        // change there breaks these casts.
        return (ListView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.drawer_menu_layout)).getChildAt(0)).getChildAt(0);
    }

    protected static String text(Activity a, int id) {
        TextView view = a.findViewById(id);
        // Gives null when the view is absent, so a header that is not shown can be checked.
        return view == null ? null : view.getText().toString();
    }

    protected static WebView web(Activity a) {
        return a.findViewById(R.id.webview_content);
    }

    protected static String last(Activity a) {
        // Throws when nothing has been loaded yet.
        return loaded(a).get(loaded(a).size() - 1);
    }

    protected static Intent next() {
        // Each call consumes the started intent it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next activity started of the given type, skipping others. */
    protected static Intent started(Class<?> type) {
        // Intents skipped here are consumed and lost to later calls, as are those with no
        // component. Null when none matches.
        for (Intent i; (i = next()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    protected static void pageStarted(Activity a, String url) {
        // Calls the WebView client directly, as if the page had begun loading, with no favicon.
        shadowOf(web(a)).getWebViewClient().onPageStarted(web(a), url, null);
        AppDriver.settle();
    }

    protected static void press(int button) {
        alert().getButton(button).performClick();
        AppDriver.settle();
    }
}
