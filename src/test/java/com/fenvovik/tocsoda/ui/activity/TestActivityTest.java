/*
 * Checks TestActivity's server-type list. Picking another row must store the new type and switch
 * the hosts ApiUrls builds. It must also restart the app at IntroActivity on a fresh task and
 * finish the test screen.
 */
package com.fenvovik.tocsoda.ui.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.api.ApiUrls;
import com.fenvovik.tocsoda.prefs.AppPrefs;

import org.junit.Test;

public class TestActivityTest extends WebScreens {

    @Test
    public void choosingAServerTypeMovesTheHostsAndRestartsTheApp() {
        TestActivity test = open(TestActivity.class, new Intent());
        ListView list = test.findViewById(R.id.list_server_type);
        // The list starts checked on row 3, so clicking row 2 below is a real change of server
        // type.
        assertEquals(3, list.getCheckedItemPosition());
        // The null view and id 0 mean only the position reaches the list's item listener.
        list.performItemClick(null, 2, 0);
        assertEquals(2, AppPrefs.getServerType(test));
        assertEquals("https://staging.reader.example/mainView", ApiUrls.getMainViewUrl(test));
        assertEquals("https://st.bookstore.example/api/reader/app/version.ink", ApiUrls.getAppVersionUrl(test));
        // The restart intent is read from the application shadow's record of started activities,
        // not from the activity's own.
        Intent restart = next();
        assertEquals(IntroActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(test.isFinishing());
    }
}
