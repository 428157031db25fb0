/*
 * Tests the secondary web screen that opens a moveUrl and talks to the page through
 * WebviewJavascriptBridge. It checks the session restore through a web login, the device header
 * and user agent, back handling over the error layer and history, refreshing of other screens,
 * one-time consume callbacks, login results, camera file chooser results, and bridge commands that
 * open or close screens. Helpers from WebScreens open activities, poll with until, and read the
 * loaded URLs and started intents.
 */
package com.fenvovik.tocsoda.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvovik.tocsoda.AppDriver;
import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.prefs.AppPrefs;
import com.fenvovik.tocsoda.web.bridge.WebviewJavascriptBridge;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class KSubWebviewActivityTest extends WebScreens {
    static final String EVENTS = WEB + "/event/eventList";

    static KSubWebviewActivity sub(String moveUrl) {
        // Every sub screen is opened with only the moveUrl extra; tests that need more build the
        // intent themselves.
        return open(KSubWebviewActivity.class, new Intent().putExtra("moveUrl", moveUrl));
    }

    @Test
    public void withoutMoveUrlItCloses() {
        // A missing moveUrl ends the screen at once.
        assertTrue(open(KSubWebviewActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void moveUrlLoadsWithTheDeviceHeaderAndAgentAfterAWebLogin() {
        // A web login stores credentials, and then cookies and login status are wiped, so opening
        // the screen must log in again to get a session cookie.
        login(new Intent(), "reader01", "Passw0rd!");
        CookieManager.getInstance().removeAllCookies(null);
        AppPrefs.setLoginStatus(app, false);
        KSubWebviewActivity sub = sub(EVENTS);
        // The session arrives asynchronously, so the test polls for the cookie before checking
        // what was loaded.
        until(() -> CookieManager.getInstance().getCookie(WEB) != null);
        assertEquals(EVENTS, loaded(sub).get(0));
        assertEquals("00254", shadowOf(web(sub)).getLastAdditionalHttpHeaders().get("platformDivCode"));
        // File-URL access is off for pages and mixed content runs in compatibility mode.
        assertFalse(web(sub).getSettings().getAllowUniversalAccessFromFileURLs() || web(sub).getSettings().getAllowFileAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web(sub).getSettings().getMixedContentMode());
        // The user agent starts with the platform code sent in the header and ends with the app's
        // name, version and OS tokens.
        assertTrue(web(sub).getSettings().getUserAgentString().matches("00254.*; x-mok-app:tocsodaapp; x-mok-app-version:1\\.0\\.0; x-mok-app-os-type:android; x-mok-app-os-version:15"));
        assertTrue(CookieManager.getInstance().getCookie(WEB).contains("SESSION="));
        assertTrue(AppPrefs.getLoginStatus(sub));
        CookieManager.getInstance().removeAllCookies(null);
        // Asking the bridge for a session again after clearing cookies restores the cookie without
        // reloading the page.
        bridge(sub).reqeustWebLoginForSession();
        until(() -> CookieManager.getInstance().getCookie(WEB) != null);
        assertTrue(CookieManager.getInstance().getCookie(WEB).contains("SESSION="));
        assertEquals(0, shadowOf(web(sub)).getReloadInvocations());
    }

    @Test
    public void backHidesTheErrorGoesBackThenClosesAndRefreshesTheOtherScreens() {
        KSubWebviewActivity first = sub(EVENTS), second = sub(WEB + "/auth/profileReg");
        // Passing "false" makes the page's async result show the network error layer, which the
        // first back press hides.
        bridge(second).callAsynchronous("false");
        AppDriver.settle();
        second.onBackPressed();
        assertEquals(View.GONE, second.findViewById(R.id.ly_network_error).getVisibility());
        // Two history entries let the next back press go back inside the WebView once instead of
        // closing.
        shadowOf(web(second)).pushEntryToHistory(WEB + "/auth/profileReg");
        shadowOf(web(second)).pushEntryToHistory(EVENTS);
        second.onBackPressed();
        assertEquals(1, shadowOf(web(second)).getGoBackInvocations());
        // Further back presses end the screen. The loop stops as soon as it is finishing, with a
        // cap of five.
        for (int i = 0; i < 5 && !second.isFinishing(); i++) second.onBackPressed();
        assertTrue(second.isFinishing());
        AppDriver.settle();
        // Finishing the second screen reloads the first once, and a REFRESH local broadcast
        // reloads it again.
        assertEquals(1, shadowOf(web(first)).getReloadInvocations());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("REFRESH"));
        AppDriver.settle();
        assertEquals(2, shadowOf(web(first)).getReloadInvocations());
    }

    @Test
    public void theConsumeResponseLoadsOnceAfterThePage() {
        KSubWebviewActivity sub = open(KSubWebviewActivity.class, new Intent().putExtra("moveUrl", EVENTS).putExtra("onConsumeResponse", "javascript:onConsume('ok')"));
        assertFalse(loaded(sub).contains("javascript:onConsume('ok')"));
        // onPageFinished runs twice, yet the consume script is loaded only once, and the loading
        // layer is hidden.
        shadowOf(web(sub)).getWebViewClient().onPageFinished(web(sub), EVENTS);
        shadowOf(web(sub)).getWebViewClient().onPageFinished(web(sub), EVENTS);
        assertEquals(1, loaded(sub).stream().filter(u -> u.equals("javascript:onConsume('ok')")).count());
        assertEquals(View.GONE, sub.findViewById(R.id.ly_loading).getVisibility());
    }

    @Test
    public void aLoginResultTellsTheMainScreenAndGoesBack() {
        MainWebviewActivity main = open(MainWebviewActivity.class, new Intent());
        KSubWebviewActivity sub = sub(EVENTS);
        // A login result stores the member number, marks the user logged in, reloads the main
        // screen and closes this one.
        bridge(sub).responseLoginResult("62000001", "100001");
        AppDriver.settle();
        assertEquals(1, shadowOf(web(main)).getReloadInvocations());
        assertEquals("100001", AppPrefs.getTocsodaMemberNo(sub));
        assertTrue(AppPrefs.getLoginStatus(sub));
        assertTrue(sub.isFinishing());
    }

    @Test
    public void aLoginScreenResultRestartsTheMainScreenWithItsExtras() {
        KSubWebviewActivity sub = sub(EVENTS);
        // A login that started from this screen restarts the main screen with webLoginRedirect and
        // closes this screen.
        bridge(sub).openLoginView("/auth/profileReg");
        loginFor(sub, "reader01", "Passw0rd!");
        Intent restart = started(MainWebviewActivity.class);
        assertTrue(restart.getBooleanExtra("webLoginRedirect", false));
        assertTrue(sub.isFinishing());
        // Opening main with that intent loads the main view, opens a sub screen for result at the
        // requested path, and fills in the member's name.
        MainWebviewActivity main = open(MainWebviewActivity.class, restart);
        assertEquals(WEB + "/mainView", loaded(main).get(0));
        ShadowActivity.IntentForResult push = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WEB + "/auth/profileReg", push.intent.getStringExtra("moveUrl"));
        assertEquals("김독자", text(main, R.id.tv_name));
    }

    @Test
    public void aCameraPhotoReachesThePage() {
        // With the camera granted, the file chooser starts a capture intent for result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        KSubWebviewActivity sub = sub(EVENTS);
        List<Uri[]> got = new ArrayList<>();
        shadowOf(web(sub)).getWebChromeClient().onShowFileChooser(web(sub), got::add, null);
        ShadowActivity.IntentForResult chooser = shadowOf(sub).getNextStartedActivityForResult();
        // An OK result with no data still hands the page one file URI after a one-second wait,
        // which is the captured photo's location.
        shadowOf(sub).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        idle(1000);
        assertEquals("file", got.get(0)[0].getScheme());
    }

    @Test
    public void theBridgeActsInTheSubWebview() {
        KSubWebviewActivity sub = sub(EVENTS);
        WebviewJavascriptBridge page = bridge(sub);
        page.isAppLogin();
        AppDriver.settle();
        // The page is answered by loading a javascript: callback, here reporting not logged in.
        assertEquals("javascript:isAppLogin('false');", last(sub));
        page.openNewWebview("/auth/profileReg");
        ShadowActivity.IntentForResult opened = shadowOf(sub).getNextStartedActivityForResult();
        assertEquals(KSubWebviewActivity.class.getName(), opened.intent.getComponent().getClassName());
        // New web views open as another sub screen for result under request code 1006.
        assertEquals(1006, opened.requestCode);
        page.openSetting();
        assertNotNull(started(SettingActivity.class));
        // The "@"-prefixed value leaves the screen open, while a slash path closes it with
        // RESULT_OK and the full URL in the result intent.
        page.closeWebview("@evil.example/x");
        assertFalse(sub.isFinishing());
        page.closeWebview("/auth/profileReg");
        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        assertEquals(WEB + "/auth/profileReg", shadowOf(sub).getResultIntent().getStringExtra("moveUrl"));
        assertTrue(sub.isFinishing());
        KSubWebviewActivity other = sub(EVENTS);
        // A null path still closes with RESULT_OK but sets no result intent.
        bridge(other).closeWebview(null);
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
        assertNull(shadowOf(other).getResultIntent());
        KSubWebviewActivity third = sub(EVENTS);
        // closeAllWebview starts the main screen at the given path and closes this screen.
        bridge(third).closeAllWebview("/mainView");
        assertEquals(WEB + "/mainView", started(MainWebviewActivity.class).getStringExtra("moveUrl"));
        assertTrue(third.isFinishing());
    }
}
