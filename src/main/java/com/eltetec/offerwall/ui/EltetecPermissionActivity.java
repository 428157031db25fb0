/*
 * Screen that takes the user through a terms agreement and a permission check, then finishes.
 * onCreate reads a UserInfo from saved state or the intent and, if both it and its config exist,
 * applies the window settings and sets the layout. It starts a PermissionChecker directly when the
 * terms flag in PrefsHelper is already true, after an AgreeDialog when the config enables one, or
 * after recording agreement without asking otherwise. The checker reports through resultListener,
 * and finishWithSuccess and finishWithFailure both end in finish.
 */
package com.eltetec.offerwall.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import offerwall.sdk.core.UserInfo;
import offerwall.sdk.core.Log2;
import offerwall.sdk.core.PrefsHelper;
import offerwall.sdk.core.PermissionChecker;
import offerwall.sdk.core.PermissionResultListener;
import offerwall.sdk.core.AgreeDialog;
import offerwall.sdk.core.AgreeDialogListener;

public class EltetecPermissionActivity extends BaseOfferwallActivity {

    private static final String TAG = EltetecPermissionActivity.class.getSimpleName();
    private UserInfo userInfo;

    /**
     * Receives the checker's outcome: on failure a message is shown before finishing, and on
     * success the screen finishes without a message.
     */
    private PermissionResultListener resultListener = new PermissionResultListener() {

        @Override
        public void onFail() {
            Log2.warn(TAG, "resultListener : fail");
            showErrorMessage(getResources().getIdentifier("eltetec_offerwall_info_not_found", "string", getPackageName()), Toast.LENGTH_SHORT);
            finishWithFailure();
        }

        @Override
        public void onSuccess() {
            Log2.debug(TAG, "resultListener : success");
            finishWithSuccess();
        }
    };

    private void saveTermsAgreed(boolean agree) {
        // Writes the key that BaseOfferwallActivity.requestAppPermissions and this onCreate read,
        // so a stored true skips the agreement dialog on later runs.
        PrefsHelper.getInstance().putBoolean(this, "offerwall_terms_agree_key", agree);
    }

    private void finishWithSuccess() {
        this.finish();
    }

    private void finishWithFailure() {
        this.finish();
    }

    private void startPermissionCheck() {
        // The instance is not stored here; this activity learns the outcome only through
        // resultListener.
        new PermissionChecker(this, resultListener);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log2.debug(TAG, "onCreate");

        // Turns off the entry animation, matching the 0, 0 exit in the base class finish.
        overridePendingTransition(0, 0);
        if (savedInstanceState != null) {
            userInfo = (UserInfo) savedInstanceState.getSerializable("userInfo");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                try {
                    userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A missing config is treated like a missing UserInfo, because every later step reads from
        // it.
        if (userInfo == null || userInfo.getConfig() == null) {
            showErrorMessage(getResources().getIdentifier("not_found_user_info", "string", getPackageName()), Toast.LENGTH_SHORT);
            finishWithFailure();
        } else {
            // The window feature must be requested before setContentView below.
            if (userInfo.getConfig().isFullScreen()) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // Orientation is locked only up to API 24 (N); on newer versions this screen does not
            // set it.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                if (userInfo.getConfig().isPortrait()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }

            setContentView(getResources().getIdentifier("activity_eltetec_permission", "layout", getPackageName()));
            // There are three routes to the check: flag already true starts it at once, an enabled
            // dialog asks first, and a disabled dialog stores agreement as true and then starts.
            if (PrefsHelper.getInstance().getBoolean(this, "offerwall_terms_agree_key", false)) {
                startPermissionCheck();
            } else {
                if (userInfo.getConfig().isTermsDialogEnabled()) {
                    try {
                        AgreeDialog agreeDialog = new AgreeDialog(this, new AgreeDialogListener() {

                            @Override
                            public void onPositive() {
                                Log2.debug(TAG, "onPositive");
                                saveTermsAgreed(true);
                                startPermissionCheck();
                            }

                            @Override
                            public void onNegative() {
                                // Rejecting stores false and finishes without any permission
                                // check, so the dialog appears again on the next launch while it
                                // stays enabled.
                                Log2.debug(TAG, "onNagative");
                                saveTermsAgreed(false);
                                finishWithFailure();
                            }
                        });

                        // If the activity is already finishing, the dialog is not opened and
                        // nothing else happens.
                        if (!isFinishing()) {
                            agreeDialog.open(0,
                                    getResources().getIdentifier("eltetec_offerwall_agree", "string", getPackageName()),
                                    getResources().getIdentifier("eltetec_offerwall_accept", "string", getPackageName()),
                                    getResources().getIdentifier("eltetec_offerwall_reject", "string", getPackageName()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With the dialog turned off, agreement is still recorded, so
                    // BaseOfferwallActivity.requestAppPermissions will also skip its own dialog
                    // later.
                    saveTermsAgreed(true);
                    startPermissionCheck();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Only UserInfo is kept, under the same key onCreate reads on restore.
            if (userInfo != null) {
                outState.putSerializable("userInfo", userInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
