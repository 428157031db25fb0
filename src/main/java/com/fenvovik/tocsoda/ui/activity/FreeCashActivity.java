/*
 * Shows nothing itself. It builds a UserInfo from the usrkey extra, then either opens the
 * offerwall at once or starts the permission screen and checks again when that screen returns.
 * readyToOpen needs both the stored terms flag and a granted READ_PHONE_STATE.
 */
package com.fenvovik.tocsoda.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.eltetec.offerwall.ui.EltetecOfferwallActivity;
import com.eltetec.offerwall.ui.EltetecPermissionActivity;

import offerwall.sdk.core.PrefsHelper;
import offerwall.sdk.core.UserInfo;

/**
 * Opens the free-charge offerwall for the member's key (extra usrkey), through the offerwall's
 * terms and permission screen while its terms are not yet agreed or the phone-state permission that
 * screen checks is not granted.
 */
public class FreeCashActivity extends Activity {

    private static final int RC_OFFERWALL_TERMS = 1;

    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = new UserInfo(getIntent().getStringExtra("usrkey"));
        if (readyToOpen()) {
            openOfferwall();
        } else {
            Intent intent = new Intent(this, EltetecPermissionActivity.class);
            intent.putExtra("userInfo", userInfo);
            startActivityForResult(intent, RC_OFFERWALL_TERMS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither code is read; readiness is checked afresh, so leaving the permission screen
        // without agreeing or granting simply finishes this activity.
        if (readyToOpen()) {
            openOfferwall();
        } else {
            finish();
        }
    }

    private boolean readyToOpen() {
        // A missing terms flag counts as not agreed.
        return PrefsHelper.getInstance().getBoolean(this, "offerwall_terms_agree_key", false)
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private void openOfferwall() {
        Intent intent = new Intent(this, EltetecOfferwallActivity.class);
        intent.putExtra("userInfo", userInfo);
        startActivity(intent);
        // Finishing takes this relay off the back stack, so pressing back from the offerwall skips
        // it.
        finish();
    }
}
