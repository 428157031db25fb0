package com.fenvovik.tocsoda.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenvovik.tocsoda.AppDriver;
import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.StandInCase;
import com.fenvovik.tocsoda.api2.ApiUrls;
import com.fenvovik.tocsoda.prefs.AppPrefs;
import com.fenvovik.tocsoda.stub.BackendStub;

import org.junit.Before;
import org.junit.Test;

public class LogoutTest extends StandInCase {
    private Activity main;

    @Before
    public void signedInMain() {
        signIn("reader01", "Passw0rd!");
        main = AppDriver.launch(AppDriver.launcherIntent());
        assertTrue(BackendStub.account("reader01").has("token"));
    }

    private void assertLoggedOut() {
        assertFalse(BackendStub.account("reader01").has("token"));
        assertFalse(AppPrefs.getVerified(app));
        assertFalse(AppPrefs.getPushEnabled(app));
        assertEquals("", AppPrefs.getGender(app));
        assertTrue(loaded(main).contains(ApiUrls.getAuthLogoutUrl(app)));
        assertEquals(app.getString(R.string.logout_success_msg), toast());
    }

    @Test
    public void drawerLogoutItemLogsOut() {
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.drawer_menu_layout)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            if ("로그아웃".equals(list.getItemAtPosition(i))) list.performItemClick(null, i, 0);
        }
        AppDriver.settle();
        assertLoggedOut();
    }

    @Test
    public void pageAppLogoutLogsOut() {
        bridge(main).appLogout();
        AppDriver.settle();
        assertLoggedOut();
    }
}
