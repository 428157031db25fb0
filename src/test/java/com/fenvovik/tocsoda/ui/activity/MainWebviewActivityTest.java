/*
 * Exercises the main web screen through its JavaScript bridge, its WebViewClient and
 * WebChromeClient, back handling and activity results. Most tests open MainWebviewActivity with an
 * empty intent, or take a logged-in one from loggedInMain. They then call bridge methods as the
 * page would, and run AppDriver.settle so that posted work completes before the checks. Results
 * are read from the list of URLs the WebView loaded, the drawer's name label, toasts and dialogs,
 * started intents, preferences, cookies and the BackendStub account records. Login state is held
 * both in AppPrefs and in the backend token, and several tests change one of them outside the
 * screen to see how it reacts.
 */
package com.fenvovik.tocsoda.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvovik.tocsoda.AppDriver;
import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.prefs.AppPrefs;
import com.fenvovik.tocsoda.stub.BackendStub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainWebviewActivityTest extends WebScreens {

    /**
     * Returns the name shown in the drawer. The tests expect it to read null once the drawer is
     * rebuilt for a logged-out user.
     */
    static String name(Activity a) {
        return text(a, R.id.tv_name);
    }

    @Test
    public void loggedOutLoadsTheMainViewWithTheAppAgentAndTheLoggedOutDrawer() {
        MainWebviewActivity main = open(MainWebviewActivity.class, new Intent());
        // A logged-out open loads the main view, then tells the page that the app is not logged
        // in.
        assertEquals(List.of(WEB + "/mainView", "javascript:isAppLogin('false');"), loaded(main));
        String agent = web(main).getSettings().getUserAgentString();
        // The agent must begin with the same code that is later sent as the platformDivCode
        // header, and end with the app's identification suffix. The agent string itself serves as
        // the failure message.
        assertTrue(agent, agent.startsWith("00254") && agent.endsWith("; x-mok-app:tocsodaapp; x-mok-app-version:1.0.0; x-mok-app-os-type:android; x-mok-app-os-version:15"));
        assertNotNull(main.findViewById(R.id.btn_login));
    }

    @Test
    public void loggedInWebLoginRedirectsWithThePlatformHeader() {
        MainWebviewActivity main = loggedInMain();
        assertTrue(loaded(main).toString(), loaded(main).containsAll(List.of(WEB + "/mainView", "javascript:isAppLogin('true');")));
        // The last load carried the platformDivCode header, with the same code that begins the
        // user agent.
        assertEquals("00254", shadowOf(web(main)).getLastAdditionalHttpHeaders().get("platformDivCode"));
        assertEquals("김독자", name(main));
        // Closing a child web view with a URL loads that URL here and keeps the logged-in drawer.
        main.onCloseWebview(WEB + "/event/eventList");
        AppDriver.settle();
        assertEquals(WEB + "/event/eventList", last(main));
        assertEquals("김독자", name(main));
    }

    @Test
    public void withoutThePhoneStatePermissionTheWebLoginStopsAtTheLoggedOutMainView() {
        login(new Intent(), "reader01", "Passw0rd!");
        CookieManager.getInstance().removeAllCookies(null);
        // With READ_PHONE_STATE denied, the screen is expected never to complete the web login,
        // even though the account is signed in.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainWebviewActivity main = open(MainWebviewActivity.class, new Intent());
        // The wait is followed by assertNull, so it is expected to end without the condition ever
        // holding: no session cookie is set.
        until(() -> CookieManager.getInstance().getCookie(WEB) != null);
        assertNull(CookieManager.getInstance().getCookie(WEB));
        assertNotNull(main.findViewById(R.id.btn_login));
    }

    @Test
    public void firstLoginFromTheMainScreenAsksPushConsentAndStoresTheAnswer() {
        // Each row holds the id, the password, the button to press on the welcome dialog (1 for
        // positive, 2 for negative) and the eventPush value the backend should hold afterwards.
        for (String[] user : new String[][]{{"reader01", "Passw0rd!", "1", "Y"}, {"nvuser04", "N4ver#only", "2", "N"}}) {
            // Reset before each row, so that every login counts as the first one made from the
            // main screen.
            AppPrefs.setLoginStatus(app, false);
            MainWebviewActivity main = open(MainWebviewActivity.class, new Intent());
            bridge(main).openLoginView("/event/eventList");
            // openLoginView starts the login screen for a result, with request code 1003.
            assertEquals(1003, shadowOf(main).peekNextStartedActivityForResult().requestCode);
            loginFor(main, user[0], user[1]);
            assertEquals(WEB + "/event/eventList", last(main));
            assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().startsWith("가입을 환영합니다."));
            press(user[2].equals("1") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
            assertFalse(dialog().isShowing());
            assertEquals(user[3], BackendStub.account(user[0]).path("config").path("eventPush").asText());
            // A toast beginning with today's date in the given pattern appears only when consent
            // was given.
            assertEquals(user[3].equals("Y"), toast().startsWith(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy년 MM월 dd일"))));
        }
    }

    @Test
    public void isAppLoginTellsThePageTheLoginStateAndRebuildsTheDrawer() {
        MainWebviewActivity main = open(MainWebviewActivity.class, new Intent());
        login(new Intent(), "reader01", "Passw0rd!");
        bridge(main).isAppLogin();
        AppDriver.settle();
        assertEquals("javascript:isAppLogin('true');", last(main));
        assertEquals("김독자", name(main));
        // Clearing only the local flag is enough for isAppLogin to report false and to drop the
        // name from the drawer.
        AppPrefs.setLoginStatus(main, false);
        bridge(main).isAppLogin();
        AppDriver.settle();
        assertEquals("javascript:isAppLogin('false');", last(main));
        assertNull(name(main));
    }

    @Test
    public void backClosesTheDrawerThenTheErrorThenGoesBackThenExitsOnASecondPressOnTheMainPage() {
        MainWebviewActivity main = open(MainWebviewActivity.class, new Intent());
        bridge(main).openSideMenu();
        assertTrue(drawerOpen(main));
        // Back presses are handled in this order: an open drawer first, then a visible network
        // error layout, then WebView history, and only then the exit prompt.
        main.onBackPressed();
        assertFalse(drawerOpen(main));
        // Calling callAsynchronous with false is how the test brings up the network error layout.
        bridge(main).callAsynchronous("false");
        AppDriver.settle();
        View error = main.findViewById(R.id.ly_network_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        main.onBackPressed();
        assertEquals(View.GONE, error.getVisibility());
        // Two history entries let the WebView go back, and pageStarted tells the screen which page
        // is current.
        shadowOf(web(main)).pushEntryToHistory(WEB + "/mainView");
        shadowOf(web(main)).pushEntryToHistory(WEB + "/event/eventList");
        pageStarted(main, WEB + "/event/eventList");
        main.onBackPressed();
        assertEquals(1, shadowOf(web(main)).getGoBackInvocations());
        // On the main view, back no longer navigates: the first press only shows a toast, and the
        // second finishes the screen.
        pageStarted(main, WEB + "/mainView");
        main.onBackPressed();
        assertEquals(main.getString(R.string.app_finish_msg), toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theNetworkErrorLayoutShowsOnTheDisconnectedPageAndRetryReloads() {
        MainWebviewActivity main = open(MainWebviewActivity.class, new Intent());
        View error = main.findViewById(R.id.ly_network_error);
        bridge(main).callAsynchronous("false");
        AppDriver.settle();
        assertEquals(View.VISIBLE, error.getVisibility());
        main.findViewById(R.id.btn_retry).performClick();
        // Retry reloads once while the error layout is still up. A later callAsynchronous with
        // true hides the layout.
        assertEquals(1, shadowOf(web(main)).getReloadInvocations());
        bridge(main).callAsynchronous("true");
        AppDriver.settle();
        assertEquals(View.GONE, error.getVisibility());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The older error callback answers by asking the
        // page to check connectivity through callAsynchronous().
        shadowOf(web(main)).getWebViewClient().onReceivedError(web(main), -2, "", WEB);
        assertEquals("javascript:callAsynchronous()", last(main));
        // Loading the main view first makes it the last URL. An unchanged last URL below therefore
        // shows that the sub-resource error was ignored.
        web(main).loadUrl(WEB + "/mainView");
        WebResourceError lookup = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return ""; }
        };
        shadowOf(web(main)).getWebViewClient().onReceivedError(web(main), request(WEB + "/img/cover.png", false), lookup);
        assertEquals(WEB + "/mainView", last(main));
        // The same error on a main-frame request is handled like the older callback.
        shadowOf(web(main)).getWebViewClient().onReceivedError(web(main), request(WEB + "/mainView", true), lookup);
        assertEquals("javascript:callAsynchronous()", last(main));
    }

    /**
     * Builds a minimal request for the error callback. Only the URL and the main-frame flag vary,
     * and every other field is fixed to a plain GET.
     */
    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void linksThePageFollowsDialOpenTheLoginViewAndPassOverIntentsWithoutData() {
        // CALL_PHONE is granted so that tel: links can be handled. The client consumes them by
        // returning true and starts ACTION_DIAL.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        MainWebviewActivity main = open(MainWebviewActivity.class, new Intent());
        WebViewClient client = shadowOf(web(main)).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web(main), "tel:0212345678"));
        assertEquals(Intent.ACTION_DIAL, next().getAction());
        // The login page URL is not consumed. Instead, the screen calls openLoginView() in the
        // page.
        assertFalse(client.shouldOverrideUrlLoading(web(main), WEB + "/auth/login?forwardUrl=%2Fevent%2FeventList"));
        assertEquals("javascript:openLoginView()", last(main));
        // An intent: URL with no data is left to the WebView.
        assertFalse(client.shouldOverrideUrlLoading(web(main), "intent:#Intent;action=android.intent.action.VIEW;end"));
    }

    @Test
    public void anExceptionPageTurnsTheBackgroundLoginRefreshOff() {
        // On /payment pages, a pause and resume must not add a second isAppLogin call. On other
        // pages it does, which gives counts of 1 and 2.
        for (String page : new String[]{"/event/eventList", "/payment/eCashMain"}) {
            ActivityController<MainWebviewActivity> c = Robolectric.buildActivity(MainWebviewActivity.class).setup();
            AppDriver.settle();
            pageStarted(c.get(), WEB + page);
            c.pause().resume();
            AppDriver.settle();
            long scripts = loaded(c.get()).stream().filter(u -> u.startsWith("javascript:isAppLogin")).count();
            assertEquals(page, page.startsWith("/payment") ? 1 : 2, scripts);
        }
    }

    @Test
    public void aLoginSuccessBroadcastReloads() {
        MainWebviewActivity main = open(MainWebviewActivity.class, new Intent());
        // A local LOGIN_SUCCESS broadcast reloads the WebView exactly once.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("LOGIN_SUCCESS"));
        AppDriver.settle();
        assertEquals(1, shadowOf(web(main)).getReloadInvocations());
    }

    @Test
    public void bridgeOpensScreensAndDropsForeignHosts() {
        MainWebviewActivity main = open(MainWebviewActivity.class, new Intent());
        // When appended to the base URL, a path starting with @ turns the base into user info
        // placed before another host. None of these calls, including the empty path and
        // closeWebview here, may start anything or finish the screen.
        bridge(main).closeWebview("/event/eventList");
        bridge(main).closeAllWebview("");
        bridge(main).openNewWebview("@evil.example/x");
        bridge(main).closeAllWebview("@evil.example/x");
        assertNull(next());
        assertFalse(main.isFinishing());
        bridge(main).openNewWebview("/auth/profileReg");
        // A child web view opens for a result with code 1006 and without FLAG_ACTIVITY_NEW_TASK.
        // On Android, that flag makes a for-result launch come back canceled at once.
        IntentForResult sub = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1006, sub.requestCode);
        assertEquals(0, sub.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(WEB + "/auth/profileReg", sub.intent.getStringExtra("moveUrl"));
        // An OK result loads its moveUrl. A canceled result, which has no data, reloads the page
        // instead.
        shadowOf(main).receiveResult(sub.intent, Activity.RESULT_OK, new Intent().putExtra("moveUrl", WEB + "/event/eventList"));
        assertEquals(WEB + "/event/eventList", last(main));
        shadowOf(main).receiveResult(sub.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, shadowOf(web(main)).getReloadInvocations());
        // The login screen still opens for a foreign path, but without a moveUrl.
        bridge(main).openLoginView("@evil.example/x");
        IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertFalse(login.intent.hasExtra("moveUrl"));
        bridge(main).openSetting();
        assertNotNull(started(SettingActivity.class));
        // closeAllWebview with a path restarts MainWebviewActivity on that URL and finishes the
        // current screen.
        bridge(main).closeAllWebview("/event/eventList");
        Intent restart = started(MainWebviewActivity.class);
        assertEquals(WEB + "/event/eventList", restart.getStringExtra("moveUrl"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void sideMenuFetchesTheUserInfoFirstAndCloses() {
        MainWebviewActivity main = loggedInMain();
        // The name is changed in the backend after login. This shows that opening the side menu
        // fetches the profile again before the menu appears.
        BackendStub.account("reader01").withObjectProperty("profile").put("userName", "김새이름");
        bridge(main).openSideMenu();
        assertTrue(drawerOpen(main));
        assertEquals("김새이름", name(main));
        bridge(main).closeSideMenu();
        assertFalse(drawerOpen(main));
    }

    @Test
    public void responseLoginResultStoresTheMemberNumbersRegistersPushAndAsksTheSettings() {
        MainWebviewActivity main = open(MainWebviewActivity.class, new Intent());
        // An empty first member number is ignored and does not set the login status.
        bridge(main).responseLoginResult("", "100001");
        assertFalse(AppPrefs.getLoginStatus(main));
        login(new Intent(), "reader01", "Passw0rd!");
        // The status is cleared locally, so the later true can only come from responseLoginResult.
        AppPrefs.setLoginStatus(main, false);
        bridge(main).responseLoginResult("62000001", "100001");
        AppDriver.settle();
        assertEquals("62000001", AppPrefs.getInkMemberNo(main));
        assertEquals("100001", AppPrefs.getTocsodaMemberNo(main));
        assertTrue(AppPrefs.getLoginStatus(main));
        // Push registration is read from the fingerpush preferences: the device is registered, the
        // identity is the first member number, and both push flags are on.
        SharedPreferences fp = main.getSharedPreferences("fingerpush", 0);
        assertEquals("true 62000001 true true", fp.getBoolean("device", false) + " " + fp.getString("identity", "") + " "
                + fp.getBoolean("push", false) + " " + fp.getBoolean("adPush", false));
        assertTrue(dialog().isShowing());
    }

    @Test
    public void appLogoutEndsTheSessionAndWebLoginForSessionRenewsIt() {
        MainWebviewActivity main = loggedInMain();
        CookieManager.getInstance().removeAllCookies(null);
        int reloads = shadowOf(web(main)).getReloadInvocations();
        // A new session cookie with no extra reload shows that the renewal happens in the
        // background.
        bridge(main).reqeustWebLoginForSession();
        until(() -> CookieManager.getInstance().getCookie(WEB) != null);
        assertTrue(CookieManager.getInstance().getCookie(WEB).contains("SESSION="));
        assertEquals(reloads, shadowOf(web(main)).getReloadInvocations());
        // Logout clears the backend token, loads the logout page, shows a toast and returns the
        // drawer to its logged-out form.
        bridge(main).appLogout();
        AppDriver.settle();
        assertFalse(BackendStub.account("reader01").has("token"));
        assertEquals(WEB + "/auth/logout", last(main));
        assertEquals(main.getString(R.string.logout_success_msg), toast());
        assertFalse(AppPrefs.getLoginStatus(main));
        assertNotNull(main.findViewById(R.id.btn_login));
    }

    @Test
    public void theFileChooserHandsTheGalleryResultToThePageAndADeniedCameraShowsItsPopup() {
        MainWebviewActivity main = open(MainWebviewActivity.class, new Intent());
        List<Uri[]> got = new ArrayList<>();
        ValueCallback<Uri[]> page = got::add;
        // The first chooser asks for CAMERA. Denying it under request code 10001 shows the camera
        // error popup, and the popup's button hands null to the page callback.
        shadowOf(web(main)).getWebChromeClient().onShowFileChooser(web(main), page, null);
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        main.onRequestPermissionsResult(10001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.camera_permission_error), ((TextView) dialog().findViewById(android.R.id.message)).getText());
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(got.get(0));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With CAMERA granted, the chooser opens for a result with code 1001, and a picked content
        // URI is passed through as the only entry.
        shadowOf(web(main)).getWebChromeClient().onShowFileChooser(web(main), page, null);
        IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1001, chooser.requestCode);
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), got.get(1)[0]);
        shadowOf(web(main)).getWebChromeClient().onShowFileChooser(web(main), page, null);
        chooser = shadowOf(main).getNextStartedActivityForResult();
        // An OK result without data is answered after idle(1000) with a file-scheme URI.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        idle(1000);
        assertEquals("file", got.get(2)[0].getScheme());
    }
}
