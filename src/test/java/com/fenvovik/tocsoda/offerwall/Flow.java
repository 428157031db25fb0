package com.fenvovik.tocsoda.offerwall;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.eltetec.offerwall.ui.premium.EltetecPremiumDetailActivity;
import com.fenvovik.tocsoda.AppDriver;
import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.ui.activity.FreeCashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import offerwall.sdk.core.UserInfo;

/** Drives the offerwall as the app's free-charge flow reaches it. */
final class Flow {
    private Flow() {
    }

    /** FreeCashActivity as FreeCashLauncher opens it (the phone permission granted at the app's first start). */
    static Activity freeCash(String user) {
        // Granted before the activity is built so the terms screen that follows skips the system
        // permission prompt. A test that wants the prompt denies the permission after this
        // returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity free = Robolectric.buildActivity(FreeCashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FreeCashActivity.class).putExtra("usrkey", user)).setup().get();
        AppDriver.settle();
        return free;
    }

    /** Answers the terms dialog and hands the terms screen's end back to FreeCashActivity; returns the screen it opens, or null. */
    static Activity answer(Activity free, Activity terms, boolean agree) {
        // Only the latest dialog is clicked, so the terms screen must already be showing its
        // dialog when this is called.
        ShadowAlertDialog.getLatestAlertDialog().getButton(agree ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.settle();
        // Robolectric does not hand a finished activity's result back to its caller, so it is
        // delivered here by hand. The code is RESULT_CANCELED whether the user agreed or declined.
        shadowOf(free).receiveResult(terms.getIntent(), Activity.RESULT_CANCELED, null);
        return AppDriver.follow();
    }

    /** The offer list the free-charge flow shows the user, terms agreed. */
    static Activity list(String user) {
        Activity free = freeCash(user);
        return answer(free, AppDriver.follow(), true);
    }

    /** An offerwall screen opened directly with a userInfo and one extra. */
    static <T extends Activity> Activity launch(Class<T> type, UserInfo user, String key, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("userInfo", user);
        // Only String and Integer values become extras. A null or any other type leaves the extra
        // unset, so detail(null) launches with no appkey at all.
        if (value instanceof String) intent.putExtra(key, (String) value);
        if (value instanceof Integer) intent.putExtra(key, (Integer) value);
        return AppDriver.launch(intent);
    }

    /** What the last tap asked Android to start (also pages and other apps), or null. */
    static Intent started;

    /** Taps a view as a user would (a second apart); returns the screen it opened, or null. */
    static Activity tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        AppDriver.settle();
        // peek leaves the intent on Robolectric's started-activity queue, so the call below still
        // finds it.
        started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return AppDriver.follow();
    }

    static Activity tap(Activity activity, int id) {
        return tap(activity.findViewById(id));
    }

    /** Joins an offer on its detail screen, comes back and confirms it. */
    static void complete(UserInfo user, String appKey) {
        Activity detail = launch(EltetecPremiumDetailActivity.class, user, "appkey", appKey);
        // The first tap opens the offer's page. After the return, the second tap confirms the
        // offer.
        tap(detail, R.id.text_ad_detail_join);
        resume(detail);
        tap(detail, R.id.text_ad_detail_join);
    }

    /** Back on screen after the screens above it closed. */
    static void resume(Activity activity) {
        // Pausing before resuming makes onResume run as a real return from another screen. The
        // list reloads its rows there.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        AppDriver.settle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps the list's category tab (0 all, 1 CPI ... 6 CPM). */
    static void tab(Activity list, int category) {
        // The category is the tab's child index, so the numbers hold only while the tabs are
        // direct children in this order.
        tap(((ViewGroup) list.findViewById(R.id.layout_eltetec_offerwall_tabs)).getChildAt(category));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The rows of a list, laid out as on screen. */
    static List<View> rows(ListView list) {
        // The list is measured 4000 pixels tall so every row of these short lists gets a child
        // view. A ListView only creates children for the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        // These are child views, not adapter items. In the two-column layout one child carries two
        // offers.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The offer titles the list shows. */
    static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(activity.findViewById(R.id.listview_eltetec_offerwall))) {
            titles.add(text(row, R.id.text_eltetec_offerwall_title));
        }
        return titles;
    }
}
