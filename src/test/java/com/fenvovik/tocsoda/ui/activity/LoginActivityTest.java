/*
 * Drives the login screen end to end under Robolectric. Each test starts from the main web screen,
 * asks its page bridge to open the login view for /myRoom, and takes the LoginActivity that this
 * starts. Tests then submit credentials or press buttons, and check toasts, dialogs, follow-on
 * screens and the account records BackendStub keeps. A successful login is judged the same way in
 * every test: the screen finishes with RESULT_OK, hands back the page to move to, and the account
 * gains a token.
 */
package com.fenvovik.tocsoda.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovik.tocsoda.AppDriver;
import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.StandInCase;
import com.fenvovik.tocsoda.api.ApiUrls;
import com.fenvovik.tocsoda.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends StandInCase {
    /**
     * Absolute form of the /myRoom path passed to openLoginView in setup. The login result is
     * expected to carry it back as moveUrl.
     */
    private static final String MOVE = "https://www.reader.example/myRoom";
    private Activity main;
    private LoginActivity login;

    @Before
    public void openLoginFromPage() {
        main = AppDriver.launch(AppDriver.launcherIntent());
        bridge(main).openLoginView("/myRoom");
        // The cast fails the setup if the screen that was started is not LoginActivity.
        login = (LoginActivity) AppDriver.follow();
    }

    /**
     * Shared success check: the login screen is finishing, returned RESULT_OK with moveUrl equal
     * to MOVE, and the named account now holds a token.
     */
    private void assertLoggedIn(String id) {
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(MOVE, shadowOf(login).getResultIntent().getStringExtra("moveUrl"));
        assertTrue(BackendStub.account(id).has("token"));
    }

    @Test
    public void loginSucceedsWebLogsInAndMainLoadsMoveUrlAndReloads() {
        login(login, "reader01", "Passw0rd!");
        assertLoggedIn("reader01");
        assertEquals(app.getString(R.string.tocsoda_login_success_msg), toast());

        // The reload count is read before the result is delivered. The check below then proves
        // that the result causes exactly one reload, not just some.
        int reloads = shadowOf(main.<android.webkit.WebView>findViewById(R.id.webview_content)).getReloadInvocations();
        returnResult(main, login);
        assertTrue(loaded(main).contains(MOVE));
        assertEquals(reloads + 1, shadowOf(main.<android.webkit.WebView>findViewById(R.id.webview_content)).getReloadInvocations());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        click(login, R.id.btn_login);
        assertEquals(app.getString(R.string.tocsoda_login_empty_id_msg), toast());
        ((TextView) login.findViewById(R.id.et_user_id)).setText("reader01");
        click(login, R.id.btn_login);
        assertEquals(app.getString(R.string.tocsoda_login_empty_password_msg), toast());
        // With both fields filled, the wrong password reaches the server and its message is shown,
        // while the screen stays open.
        login(login, "reader01", "wrong");
        assertEquals("비밀번호가 일치하지 않습니다.", toast());
        assertFalse(login.isFinishing());
        ((TextView) login.findViewById(R.id.et_user_id)).setText("");
        click(login, R.id.btn_login);
        assertEquals("nothing sent with the earlier id", app.getString(R.string.tocsoda_login_empty_id_msg), toast());
    }

    @Test
    public void termsMustBeCheckedThenLoginAgainSucceeds() {
        // This account has not agreed to the terms, so the login opens TermsAgreeActivity instead
        // of finishing.
        login(login, "newbie02", "Secret#22");
        Activity terms = AppDriver.follow();
        assertTrue(terms instanceof TermsAgreeActivity);
        click(terms, R.id.btn_confirm);
        assertEquals(app.getString(R.string.not_checked_agree_button_msg), toast());
        assertFalse(terms.isFinishing());
        ((CheckBox) terms.findViewById(R.id.chk_agree)).setChecked(true);
        click(terms, R.id.btn_confirm);
        // Handing the terms result back to the login screen completes the login and records
        // agreeYn as Y.
        returnResult(login, terms);
        assertLoggedIn("newbie02");
        assertEquals("Y", BackendStub.account("newbie02").get("agreeYn").asText());
    }

    @Test
    public void deviceLimitOpensDeviceManagementAndFreeingOneLetsLoginAgainAfterAFailedSignInServiceTry() {
        // A failed sign-in-service attempt comes first, to show that it leaves the later password
        // login unaffected.
        click(login, R.id.btn_naver_login);
        assertEquals("연결된 네이버 계정이 없습니다.", toast());
        // This account is at its device limit, so login opens device management, which lists two
        // devices. Freeing the first one, phone-0031, lets the returned result finish the login.
        login(login, "busy03", "Limit3333");
        Activity devices = AppDriver.follow();
        ListView list = devices.findViewById(R.id.list_device);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        AppDriver.settle();
        returnResult(login, devices);
        assertLoggedIn("busy03");
        assertEquals("phone-0031", BackendStub.account("busy03").get("freed").get(0).asText());
    }

    @Test
    public void lockedAccountShowsErrorDialog() {
        BackendStub.account("reader01").put("lockedYn", "Y");
        login(login, "reader01", "Passw0rd!");
        assertEquals("휴면 상태의 계정입니다.", shadowOf(alert()).getMessage().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aLoginReplyThatDoesNotParseShowsTheServerError() {
        // A balance with a thousands comma makes the login reply unparseable. The generic server
        // error toast is expected, and the screen stays open.
        BackendStub.account("reader01").withObjectProperty("profile").put("eCash", "1,200");
        login(login, "reader01", "Passw0rd!");
        assertEquals(app.getString(R.string.server_error_msg), toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void savedIdIsShownDecodedNextTime() {
        ((CheckBox) login.findViewById(R.id.chk_save_id)).setChecked(true);
        login(login, "reader01", "Passw0rd!");
        // A freshly built LoginActivity must show the saved id exactly as it was typed.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("reader01", ((TextView) next.findViewById(R.id.et_user_id)).getText().toString());
    }

    @Test
    public void signInServiceLoginFailsForUnlinkedAccountAndSucceedsForLinked() {
        click(login, R.id.btn_naver_login);
        assertEquals("연결된 네이버 계정이 없습니다.", toast());
        // Links a sign-in service account in the oauth_login preferences. The test expects that
        // account to log in as nvuser04.
        app.getSharedPreferences("oauth_login", Context.MODE_PRIVATE).edit().putString("account", "nv-7788").commit();
        click(login, R.id.btn_naver_login);
        assertLoggedIn("nvuser04");
    }

    @Test
    public void findIdAndSignUpOpenTheirPages() {
        click(login, R.id.btn_find_id_password);
        assertEquals(ApiUrls.getFindIdPwUrl(), shadowOf(app).getNextStartedActivity().getDataString());
        click(login, R.id.btn_sign_up);
        Intent signUp = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, signUp.getAction());
        assertEquals(ApiUrls.getJoinUrl(), signUp.getDataString());
    }
}
