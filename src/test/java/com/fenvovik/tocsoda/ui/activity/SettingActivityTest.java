/*
 * Checks the settings screen: the version labels and update button, the event push toggle against
 * the backend, and the device management list reached from it. Each test builds SettingActivity
 * fresh through settings(), which settles pending work so that values fetched at start-up are
 * already shown. Backend state is set up or changed through BackendStub, then read back after each
 * action.
 */
package com.fenvovik.tocsoda.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovik.tocsoda.AppDriver;
import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.StandInCase;
import com.fenvovik.tocsoda.prefs.AppPrefs;
import com.fenvovik.tocsoda.stub.BackendStub;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingActivityTest extends StandInCase {

    private SettingActivity settings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppDriver.settle();
        return settings;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsVersionsAndUpdateButtonOnlyWhenServerIsNewer() {
        // The served versions are above, equal to and below the current 1.0.0. The update button
        // is visible only for the higher one.
        for (String served : new String[]{"1.0.1", "1.0.0", "0.9.9"}) {
            BackendStub.setServedVersion(served);
            SettingActivity settings = settings();
            assertEquals("현재 버전 1.0.0", text(settings, R.id.tv_current_version));
            assertEquals("최신 버전 " + served, text(settings, R.id.tv_latest_version));
            assertEquals(served, served.equals("1.0.1"), settings.findViewById(R.id.btn_update).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void pushToggleGoesThroughSetConfigAndRefusedChangeKeepsState() {
        signIn("reader01", "Passw0rd!");
        SettingActivity settings = settings();
        View toggle = settings.findViewById(R.id.btn_toggle_push);
        assertFalse(toggle.isSelected());
        // Each toggle goes through the backend, so the selection, the stored eventPush value and
        // the local push flag all flip together.
        click(settings, R.id.btn_toggle_push);
        assertTrue(toggle.isSelected());
        assertEquals("Y", BackendStub.account("reader01").get("config").get("eventPush").asText());
        click(settings, R.id.btn_toggle_push);
        assertFalse(toggle.isSelected());
        assertFalse(AppPrefs.getEventPushFlag(app));
        assertTrue("still logged in: the page's isAppLogin answers 'true'", AppPrefs.getLoginStatus(app));
        assertEquals("N", BackendStub.account("reader01").get("config").get("eventPush").asText());
        click(settings, R.id.btn_toggle_push);
        assertTrue(AppPrefs.getEventPushFlag(app));

        // Removing the token makes the next change fail. The toggle keeps its selected state, a
        // failure toast appears and the backend value stays Y.
        BackendStub.account("reader01").remove("token");
        click(settings, R.id.btn_toggle_push);
        assertTrue(toggle.isSelected());
        assertEquals(app.getString(R.string.setting_fail), toast());
        assertEquals("Y", BackendStub.account("reader01").get("config").get("eventPush").asText());
    }

    @Test
    public void deviceManagementListsAndFreesDevicesDownToAnEmptyList() {
        signIn("reader01", "Passw0rd!");
        click(settings(), R.id.btn_device_manage);
        Activity devices = AppDriver.follow();
        ListView list = devices.findViewById(R.id.list_device);
        // reader01 starts with two devices. Each round frees the first device, which shrinks the
        // list by one; the empty label stays hidden until no device is left.
        for (int left = 2; left > 0; left--) {
            assertEquals(left, list.getAdapter().getCount());
            assertEquals(View.GONE, devices.findViewById(R.id.tv_device_empty).getVisibility());
            list.performItemClick(null, 0, 0);
            AppDriver.settle();
        }
        // At zero the empty label shows, but the screen stays open, and the backend has recorded
        // both freed ids.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, devices.findViewById(R.id.tv_device_empty).getVisibility());
        assertFalse(devices.isFinishing());
        assertEquals(2, BackendStub.account("reader01").get("freed").size());
    }

    @Test
    public void aDeviceIdWithPlusAndEqualsIsFreedAsItIsAndAListThatDoesNotParseShowsTheServerError() {
        signIn("reader01", "Passw0rd!");
        // Adds a third device, at position 2, whose id contains +, / and =. The freed list must
        // hold that id exactly, so none of these characters may be altered on the way.
        BackendStub.account("reader01").withArrayProperty("devices").addObject().put("name", "iPad").put("device_id", "q8Z+xR2/Lw==");
        click(settings(), R.id.btn_device_manage);
        ((ListView) AppDriver.follow().findViewById(R.id.list_device)).performItemClick(null, 2, 2);
        AppDriver.settle();
        assertEquals("[\"q8Z+xR2/Lw==\"]", String.valueOf(BackendStub.account("reader01").get("freed")));

        // A bare string among the device objects makes the list reply unparseable, which brings up
        // the server error toast.
        BackendStub.account("reader01").withArrayProperty("devices").add("tablet-0002");
        click(settings(), R.id.btn_device_manage);
        AppDriver.follow();
        assertEquals(app.getString(R.string.server_error_msg), toast());
    }
}
