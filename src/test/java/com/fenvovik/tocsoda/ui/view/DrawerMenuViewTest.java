/*
 * Drives the side drawer menu of MainWebviewActivity through its header buttons and list rows,
 * both logged out and logged in, and checks where each one lands. A target can be a URL loaded
 * into the web view (read with last), a sub-screen started for result 1006 with a moveUrl extra
 * (read with subUrl), or another activity. Account data comes from BackendStub. After the account
 * changes, the tests reopen the menu through the bridge and idle so the header and rows are
 * rebuilt from the new data. The last test follows the logo-tap route to TestActivity.
 */
package com.fenvovik.tocsoda.ui.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.prefs.AppPrefs;
import com.fenvovik.tocsoda.stub.BackendStub;
import com.fenvovik.tocsoda.ui.activity.LoginActivity;
import com.fenvovik.tocsoda.ui.activity.MainWebviewActivity;
import com.fenvovik.tocsoda.ui.activity.SettingActivity;
import com.fenvovik.tocsoda.ui.activity.TestActivity;
import com.fenvovik.tocsoda.ui.activity.WebScreens;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Map;

public class DrawerMenuViewTest extends WebScreens {

    /**
     * The null view and id 0 mean only the position reaches the menu's item listener.
     */
    static void item(Activity a, int position) {
        menu(a).performItemClick(null, position, 0);
    }

    /**
     * Checking request code 1006 first makes a start made for another purpose fail here, instead
     * of passing with whatever moveUrl it carries.
     */
    static String subUrl(Activity a) {
        IntentForResult sub = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1006, sub.requestCode);
        return sub.intent.getStringExtra("moveUrl");
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so its state reflects the
     * adapter's data at call time rather than the rows the list last drew.
     */
    static View row(Activity a, int position) {
        ListAdapter adapter = menu(a).getAdapter();
        return adapter.getView(position, null, menu(a));
    }

    @Test
    public void loggedOutHeaderOpensLoginAndSignUpAndItsThreeItemsLoadTheirPages() {
        MainWebviewActivity main = open(MainWebviewActivity.class, new Intent());
        click(main, R.id.btn_login);
        IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        // When logged out, the login button starts LoginActivity for result 1003 instead of
        // loading a page.
        assertEquals(1003, login.requestCode);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        click(main, R.id.btn_sign);
        assertEquals(WEB + "/mainView", subUrl(main));
        String[] pages = {"/board/csCerterView?csPgTabNo=1", "/board/csCerterView?csPgTabNo=2", "/event/eventList"};
        // Logged out, the menu has four entries and the loop skips row 0, so i - 1 maps rows 1 to
        // 3 onto pages[0] to pages[2]; for example, row 2 must load WEB +
        // "/board/csCerterView?csPgTabNo=2".
        assertEquals(4, menu(main).getAdapter().getCount());
        for (int i = 1; i <= 3; i++) {
            item(main, i);
            assertEquals(WEB + pages[i - 1], last(main));
        }
    }

    @Test
    public void loggedInHeaderShowsTheAccountAndItsButtonsOpenTheirPages() {
        MainWebviewActivity main = loggedInMain();
        bridge(main).openSideMenu();
        // drawerOpen draws several frames so the drawer's slide can finish before its state is
        // read.
        assertTrue(drawerOpen(main));
        assertEquals("1,200", text(main, R.id.tv_cash));
        assertEquals("작가 신청", text(main, R.id.tv_author));
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_myroom_new).getVisibility());
        // While the account is not a writer, the author, profile and my-room buttons load pages in
        // the web view, but the two e-cash buttons open sub-screens.
        click(main, R.id.btn_author);
        assertEquals(WEB + "/authorroom/insertAuthorForm", last(main));
        click(main, R.id.btn_profile_setting);
        assertEquals(WEB + "/auth/profileReg", last(main));
        click(main, R.id.btn_myroom);
        assertEquals(WEB + "/myroom/myRoomList", last(main));
        click(main, R.id.btn_e_cash);
        assertEquals(WEB + "/payment/eCashMain", subUrl(main));
        click(main, R.id.btn_e_cash_change);
        assertEquals(WEB + "/payment/eCashChange", subUrl(main));
        BackendStub.account("reader01").withObjectProperty("profile").put("writerYn", "Y").put("writerRoomCnt", "150").put("myRoomNewYn", "N");
        bridge(main).openSideMenu();
        idle(0);
        assertEquals("작가의 방", text(main, R.id.tv_author));
        assertEquals("N", text(main, R.id.tv_author_room_count));
        assertEquals(View.GONE, main.findViewById(R.id.img_myroom_new).getVisibility());
        click(main, R.id.btn_author);
        // As a writer, the author button opens a sub-screen for the author room instead of loading
        // the application form in place.
        assertEquals(WEB + "/authorroom/authorroomMainView", subUrl(main));
    }

    @Test
    public void loggedInItemsActByTheirLabelAndAuthResultsUpdateTheRows() {
        // Setting the real-name check to N before login makes row 1 the real-name item checked
        // further down.
        BackendStub.account("reader01").withObjectProperty("profile").put("realNameChk", "N");
        MainWebviewActivity main = loggedInMain();
        Map<String, String> pages = Map.of("나의 댓글", "/activityHistory/myComment", "나의 후원", "/activityHistory/mySupport",
                "구매이용내역", "/activityHistory/myPurchase", "공지사항", "/board/csCerterView?csPgTabNo=1", "이용안내", "/board/csCerterView?csPgTabNo=2",
                "1:1 문의", "/board/csCerterView?csPgTabNo=3", "이벤트", "/event/eventList", "계정정보", "/auth/updateMemberForm");
        ListAdapter adapter = menu(main).getAdapter();
        // Row 0 is skipped, and labels missing from the map (the auth rows, settings, logout) are
        // left to the checks below. The label is the assertion message, so a failure names the
        // row.
        for (int i = 1; i < adapter.getCount(); i++) {
            String label = (String) adapter.getItem(i);
            if (pages.containsKey(label)) {
                item(main, i);
                assertEquals(label, WEB + pages.get(label), last(main));
            }
        }
        assertEquals("+2", ((TextView) row(main, 3).findViewById(R.id.tv_menu_value)).getText().toString());
        assertEquals("실명인증", adapter.getItem(1));
        item(main, 1);
        assertTrue(loaded(main).contains("javascript:certificationRealNameForApp();"));
        assertEquals("19세 이상", adapter.getItem(2));
        assertFalse(row(main, 2).findViewById(R.id.btn_toggle).isSelected());
        item(main, 2);
        assertTrue(loaded(main).contains("javascript:certificationAdultForApp(true);"));
        // The auth results arrive as bridge callbacks from the page; the idle lets the menu
        // rebuild before the rows are read again.
        bridge(main).responseAdultAuth(true, "");
        bridge(main).responseRealNameAuth(true);
        idle(0);
        assertTrue(row(main, 2).findViewById(R.id.btn_toggle).isSelected());
        assertEquals(View.GONE, row(main, 1).findViewById(R.id.ll_menu_name_auth).getVisibility());
        assertEquals("Y", AppPrefs.getAdultAuthFlag(main));
        item(main, adapter.getCount() - 2);
        assertNotNull(started(SettingActivity.class));
        item(main, adapter.getCount() - 1);
        idle(0);
        assertFalse(BackendStub.account("reader01").has("token"));
        assertNotNull(main.findViewById(R.id.btn_login));
    }

    @Test
    public void fifteenLogoTapsAndTheHiddenKeyOpenTestActivity() {
        MainWebviewActivity main = open(MainWebviewActivity.class, new Intent());
        // Fifteen taps on the menu logo bring up the dialog with the hidden field. The test types
        // a code there, and the positive button must start TestActivity and finish the main
        // screen.
        for (int i = 0; i < 15; i++) {
            click(main, R.id.img_menu_logo);
        }
        ((TextView) dialog().findViewById(R.id.hidden_text)).setText("501");
        press(AlertDialog.BUTTON_POSITIVE);
        assertNotNull(started(TestActivity.class));
        assertTrue(main.isFinishing());
    }
}
