/*
 * Exercises the web bridge's openFreeCash on a logged-in main screen and on a logged-out one. A
 * successful ad-info request stores the coin value and starts the free-cash screen for the
 * member's key. An execute flag keeps a second call from starting the screen again until the flag
 * clears, and a refused request shows the server error and clears it.
 */
package com.fenvovik.tocsoda.prefs;

import static org.junit.Assert.*;

import android.content.Intent;

import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.ui.activity.FreeCashActivity;
import com.fenvovik.tocsoda.ui.activity.MainWebviewActivity;
import com.fenvovik.tocsoda.ui.activity.WebScreens;

import org.junit.Test;

public class FreeCashLauncherTest extends WebScreens {

    @Test
    public void openFreeCashAsksAdInfoStoresTheCoinsAndOpensFreeCashOnceUntilTheFlagClears() {
        MainWebviewActivity main = loggedInMain();
        // Two calls in a row before the request returns still start the free-cash screen only
        // once, because the execute flag is set by the first call.
        bridge(main).openFreeCash();
        bridge(main).openFreeCash();
        // Waits two seconds so the ad-info response arrives and is handled.
        idle(2000);
        assertEquals("150", AppPrefs.getFreeCashCoin(main));
        assertFalse(dialog().isShowing());
        assertEquals("100001", started(FreeCashActivity.class).getStringExtra("usrkey"));
        // started() consumes the intent it returns, so a second lookup finding nothing proves
        // there was no second launch.
        assertNull(started(FreeCashActivity.class));
        // Once the launch is done the flag is cleared, so the next openFreeCash below starts the
        // screen again.
        assertFalse(AppPrefs.getFreeCashExecute(main));
        bridge(main).openFreeCash();
        idle(2000);
        assertNotNull(started(FreeCashActivity.class));
    }

    @Test
    public void aRefusedRequestShowsTheMessageAndClearsTheFlag() {
        // Without a login the request is refused: the server error toast appears, the flag is
        // cleared and the free-cash screen is not started.
        MainWebviewActivity main = open(MainWebviewActivity.class, new Intent());
        bridge(main).openFreeCash();
        idle(2000);
        assertEquals(main.getString(R.string.server_error_msg), toast());
        assertFalse(AppPrefs.getFreeCashExecute(main));
        assertNull(started(FreeCashActivity.class));
    }
}
