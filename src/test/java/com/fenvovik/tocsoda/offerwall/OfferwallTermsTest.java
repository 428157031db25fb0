/*
 * Checks the terms-and-permission step that sits between the free-cash entry and the offerwall. It
 * covers agreeing, declining, a denied phone-state permission, a user whose config skips the
 * dialog, and a launch with no user. Agreement is read back from the shared preference flag, so
 * whether the step appears again depends on that stored value. AppDriver.follow returns the next
 * screen each action started, and Flow.answer clicks the dialog button and returns what opened
 * afterwards.
 */
package com.fenvovik.tocsoda.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.eltetec.offerwall.ui.EltetecOfferwallActivity;
import com.eltetec.offerwall.ui.EltetecPermissionActivity;
import com.fenvovik.tocsoda.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import offerwall.sdk.core.PrefsHelper;
import offerwall.sdk.core.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class OfferwallTermsTest {

    /**
     * Reads the stored agreement flag and defaults to false when it was never written.
     */
    private static boolean agreed() {
        return PrefsHelper.getInstance().getBoolean(RuntimeEnvironment.getApplication(), "offerwall_terms_agree_key", false);
    }

    @Test
    public void agreeingStoresChecksAndOpensTheOfferwallThenNoMoreAsked() {
        Activity free = Flow.freeCash("u1");
        // The free-cash screen does not open the list itself; the permission screen it starts is
        // picked up here.
        Activity terms = AppDriver.follow();
        assertTrue(terms instanceof EltetecPermissionActivity);
        assertTrue(AppDriver.describe(terms), AppDriver.describe(terms).contains("동의해 주세요"));
        // Answering yes returns the offerwall, stores the agreement and finishes both the
        // permission and free-cash screens.
        assertTrue(Flow.answer(free, terms, true) instanceof EltetecOfferwallActivity);
        assertTrue(agreed() && terms.isFinishing() && free.isFinishing());
        // Once the agreement is stored, opening free cash again starts no permission screen, and
        // relaunching its intent reaches the offerwall directly.
        assertTrue(AppDriver.follow() == null && AppDriver.launch(Flow.freeCash("u1").getIntent()) instanceof EltetecOfferwallActivity);
    }

    @Test
    public void permissionDeniedAtThePromptKeepsTheListClosed() {
        Activity free = Flow.freeCash("u1");
        // Denying READ_PHONE_STATE makes the positive button start the system permission request
        // instead of going straight to the list.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity terms = AppDriver.follow();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The result is fed back with the platform's permission-result extras, naming the
        // permission and marking it denied.
        shadowOf(terms).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_PHONE_STATE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        AppDriver.settle();
        // The agreement still counts even though the permission was refused, and the permission
        // screen closes anyway.
        assertTrue(agreed() && terms.isFinishing());
        // Passing RESULT_CANCELED back to the free-cash screen makes it close without starting the
        // offerwall.
        shadowOf(free).receiveResult(terms.getIntent(), Activity.RESULT_CANCELED, null);
        assertNull(AppDriver.follow());
        assertTrue(free.isFinishing());
    }

    @Test
    public void declineDialogOffMissingPermissionAndMissingUser() {
        Activity free = Flow.freeCash("u1");
        Activity terms = AppDriver.follow();
        // Declining yields no next screen and leaves the agreement unstored.
        assertNull(Flow.answer(free, terms, false));
        assertTrue(!agreed() && terms.isFinishing() && free.isFinishing());

        UserInfo user = new UserInfo("quiet");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // The dialog record is cleared so the null check below sees only dialogs from this launch.
        ShadowAlertDialog.reset();
        // The user key "quiet" gets no terms dialog: the screen asks for the permission at once,
        // stores the agreement, and stays open awaiting the permission result.
        terms = Robolectric.buildActivity(EltetecPermissionActivity.class, new Intent().putExtra("userInfo", user)).setup().get();
        AppDriver.settle();
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(agreed());
        assertFalse(terms.isFinishing());

        // A launch without the userInfo extra finishes immediately and shows the user-not-found
        // toast.
        terms = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), EltetecPermissionActivity.class));
        assertTrue(terms.isFinishing());
        assertEquals("사용자 정보를 찾을 수 없습니다.", Flow.toast());
    }
}
