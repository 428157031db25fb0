/*
 * Covers what happens from the launcher intent onward: automatic login for a saved account, logout
 * when the device was freed elsewhere, the version gate, the network check, the permission screen
 * and a tap on a push notification. Tests either launch through AppDriver and inspect the screen
 * that ends up in front, or build IntroActivity with intro and check its popup and whether it
 * finishes. A popup that stops start-up starts no other activity, and its button closes the intro
 * screen.
 */
package com.fenvovik.tocsoda.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.webkit.CookieManager;

import com.fenvovik.tocsoda.AppDriver;
import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.StandInCase;
import com.fenvovik.tocsoda.prefs.AppPrefs;
import com.fenvovik.tocsoda.prefs.DeviceUtil;
import com.fenvovik.tocsoda.stub.BackendStub;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartUpTest extends StandInCase {

    @Test
    public void savedAccountLogsInAutomaticallyAndMainWebLogsIn() {
        signIn("reader01", "Passw0rd!");
        // The token is read before launch, so the check below proves that automatic login obtained
        // a new one.
        String token = BackendStub.account("reader01").get("token").asText();
        Activity front = AppDriver.launch(AppDriver.launcherIntent());

        assertTrue(AppDriver.describe(front), front instanceof MainWebviewActivity);
        assertNotEquals(token, BackendStub.account("reader01").get("token").asText());
        assertTrue(AppPrefs.getLoginStatus(app)); // kept only when the web login succeeds
        assertTrue(loaded(front).contains("https://www.reader.example/mainView"));
        assertTrue(String.valueOf(CookieManager.getInstance().getCookie("https://www.reader.example")).startsWith("SESSION="));
    }

    @Test
    public void freedDeviceIsLoggedOutAndGuestReachesMain() {
        signIn("reader01", "Passw0rd!");
        // Putting this device's own id into the freed list makes start-up log out. It shows a
        // toast, drops the token, and clears both the login status and the auto-login flag, yet
        // still reaches the main screen.
        BackendStub.account("reader01").withArrayProperty("freed").add(DeviceUtil.getDeviceId(app));
        Activity front = AppDriver.launch(AppDriver.launcherIntent());

        assertTrue(front instanceof MainWebviewActivity);
        assertEquals(app.getString(R.string.device_remove_msg), toast());
        assertFalse(BackendStub.account("reader01").has("token"));
        assertFalse(AppPrefs.getLoginStatus(app));
        assertFalse(AppPrefs.getAutoLoginFlag(app));
    }

    @Test
    public void servedVersionHigherOnlyInItsThirdPartGoesOn() {
        // Against the current 1.0.0, a higher third part lets start-up go on. A higher second
        // part, tested next, blocks it behind a popup.
        BackendStub.setServedVersion("1.0.1");
        assertTrue(AppDriver.launch(AppDriver.launcherIntent()) instanceof MainWebviewActivity);
    }

    @Test
    public void servedVersionHigherInItsSecondPartShowsTheBlockingPopup() {
        BackendStub.setServedVersion("1.1.0");
        IntroActivity intro = intro(AppDriver.launcherIntent());
        AlertDialog popup = alert();
        assertTrue(popup.isShowing());
        // No activity is started while the popup is showing, and its negative button finishes the
        // intro.
        assertNull(shadowOf(app).getNextStartedActivity());
        popup.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void noNetworkShowsPopupThatCloses() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types are cleared, so the device reports no connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        IntroActivity intro = intro(AppDriver.launcherIntent());

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.network_error_msg), shadowOf(alert()).getMessage().toString());
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void missingPermissionsAskThenDeniedPopupCloses() {
        // With two permissions denied, the intro first shows PermissionActivity. Its start button
        // returns to the intro, which then requests exactly those two permissions.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        IntroActivity intro = intro(AppDriver.launcherIntent());
        Activity permission = AppDriver.follow();
        assertTrue(permission instanceof PermissionActivity);
        click(permission, R.id.bt_permission_start);
        returnResult(intro, permission);

        String[] asked = shadowOf(intro).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        // Refusing both under request code 10001 brings up the storage permission popup.
        intro.onRequestPermissionsResult(10001, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog popup = alert();
        assertEquals(app.getString(R.string.storage_permission_error), shadowOf(popup).getMessage().toString());
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void notificationTapIsHandedToPushHelperAndItsUrlOpened() {
        // Marks the device as registered in the fingerpush preferences.
        app.getSharedPreferences("fingerpush", Context.MODE_PRIVATE).edit().putBoolean("device", true).commit();
        // These are the extras of a notification tap. The main screen built from the intent the
        // intro starts records the tag as opened and opens the URL in KSubWebviewActivity.
        Intent tap = AppDriver.launcherIntent().putExtra("clickPush", true).putExtra("msgTag", "tag-42")
                .putExtra("mode", "LNGT").putExtra("labelCode", "L1").putExtra("pushMoveUrl", "https://www.reader.example/event/42");
        intro(tap);
        Robolectric.buildActivity(MainWebviewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        AppDriver.settle();

        assertTrue(app.getSharedPreferences("fingerpush", Context.MODE_PRIVATE).getStringSet("opened", null).contains("tag-42"));
        Intent sub = shadowOf(app).getNextStartedActivity();
        assertEquals(KSubWebviewActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("https://www.reader.example/event/42", sub.getStringExtra("moveUrl"));
    }
}
