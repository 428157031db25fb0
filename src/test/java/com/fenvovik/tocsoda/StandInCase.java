package com.fenvovik.tocsoda;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvovik.tocsoda.stub.BackendStub;
import com.fenvovik.tocsoda.ui.activity.IntroActivity;
import com.fenvovik.tocsoda.ui.activity.LoginActivity;
import com.fenvovik.tocsoda.web.bridge.WebviewJavascriptBridge;
import com.fenvovik.tocsoda.util.Constants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Set-up shared by the tests that run the app against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInCase {
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() {
        BackendStub.start();
        // Reset after start, so each test begins without charges or cancels kept from an earlier
        // one.
        BackendStub.reset();
        // The same grants a user gives at the first start, so no permission prompt stops the flow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** The intro as the launcher starts it (not yet followed). */
    protected IntroActivity intro(Intent intent) {
        // Not followed: activities the intro asks for stay queued for the test to check or start.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
        AppDriver.settle();
        return intro;
    }

    protected static List<String> loaded(Activity a) {
        return RecordingWebView.loadedUrls((WebView) a.findViewById(R.id.webview_content));
    }

    protected static WebviewJavascriptBridge bridge(Activity a) {
        return (WebviewJavascriptBridge) shadowOf((WebView) a.findViewById(R.id.webview_content)).getJavascriptInterface(Constants.jsBridgeName);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppDriver.settle();
    }

    /** Types the id and password into the login screen and presses login. */
    protected static void login(LoginActivity login, String id, String password) {
        ((TextView) login.findViewById(R.id.et_user_id)).setText(id);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        click(login, R.id.btn_login);
    }

    /** Signs in on the login screen, as a user did before (the app keeps the login). */
    protected static LoginActivity signIn(String id, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(login, id, password);
        return login;
    }

    /** Hands the result of a finished activity back to the one that started it for a result. */
    protected static void returnResult(Activity caller, Activity done) {
        // The request is matched by the intent done was started with, so done must come from the
        // caller's startActivityForResult.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        AppDriver.settle();
    }

    protected static Dialog dialog() {
        // The latest dialog created, whether or not it is still showing.
        return ShadowDialog.getLatestDialog();
    }

    protected static AlertDialog alert() {
        // Fails with ClassCastException when the latest dialog is not an AlertDialog.
        return (AlertDialog) dialog();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
