/*
 * Shared base for the offerwall screens. Every view and string is looked up by name through
 * getIdentifier against the running package, so subclasses and layouts are linked only by resource
 * names. Subclasses call setupTicketHeader and setupFooter after setContentView to wire the back
 * button, footer colour, logo link and contact screen. requestAppPermissions stores a
 * PermissionCallback in a field, then either answers at once or asks the system, after checking
 * the stored terms flag or showing an agreement dialog. onRequestPermissionsResult later reports
 * through that same stored callback, and the loading dialog is created lazily and closed again in
 * onDestroy.
 */
package com.eltetec.offerwall.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetec.offerwall.ui.contact.EltetecContactActivity;

import offerwall.sdk.core.UserInfo;
import offerwall.sdk.core.OnViewClickListener;
import offerwall.sdk.core.ToastUtil;
import offerwall.sdk.core.Log2;
import offerwall.sdk.core.PermissionCallback;
import offerwall.sdk.core.PrefsHelper;
import offerwall.sdk.core.AgreeDialog;
import offerwall.sdk.core.AgreeDialogListener;
import offerwall.sdk.core.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

public abstract class BaseOfferwallActivity extends Activity {
    private static final String TAG = BaseOfferwallActivity.class.getSimpleName();
    /**
     * 로딩 창
     */
    private LoadingDialog loadingDialog;
    /**
     * Permission Callback
     */
    private PermissionCallback permissionCallback;

    /**
     * 숫자 콤마구분
     */
    protected String formatNumber(int number) {
        // Grouping pattern with no decimals, using the default locale's symbols: 1234567 becomes
        // "1,234,567", 0 stays "0", and -1500 gives "-1,500".
        DecimalFormat decimalFormat = new DecimalFormat("#,##0");
        return decimalFormat.format(number);
    }

    /**
     * 메세지 표출
     * @param resId : resource id
     * @param length : duration - Toast.LENGTH_SHORT/LONG
     */
    protected void showErrorMessage(int resId, int length) {
        ToastUtil.show(this, resId);
    }

    /**
     * Offerwall 헤더
     */
    protected void setupTicketHeader(final int mainColor, String title) {
        // Ids are resolved by name at run time, so this must be called after setContentView with a
        // layout that contains text_ticket_title, layout_ticket_back and image_ticket_back.
        TextView textTicketTitle = findViewById(getResources().getIdentifier("text_ticket_title", "id", getPackageName()));
        textTicketTitle.setText(title);

        LinearLayout layoutTicketBack = findViewById(getResources().getIdentifier("layout_ticket_back", "id", getPackageName()));
        layoutTicketBack.setOnClickListener(new OnViewClickListener() {

            @Override
            public void onViewClick(View v) {
                // A tap on the back area goes through the overridden finish, so the screen closes
                // without an exit animation.
                finish();
            }
        });

        ImageView imageBack = findViewById(getResources().getIdentifier("image_ticket_back", "id", getPackageName()));
        // SRC_IN repaints every opaque pixel of the back icon in mainColor while keeping its
        // shape, so the arrow follows the configured theme colour.
        imageBack.setColorFilter(mainColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * 하단 영역 (배경색, 로고 링크, 타이틀, 문의)
     *
     * @param userInfo : 유저정보
     */
    protected void setupFooter(final UserInfo userInfo) {
        RelativeLayout footerLayout = findViewById(getResources().getIdentifier("layout_eltetec_ticket_footer_container", "id", getPackageName()));
        // The footer background uses the same main colour that the header passes to the back icon.
        footerLayout.setBackgroundColor(userInfo.getConfig().getMainColor());

        LinearLayout footerLogolayout = findViewById(getResources().getIdentifier("layout_eltetec_footer_logo", "id", getPackageName()));
        if (!TextUtils.isEmpty(userInfo.getConfig().getLinkUrl())
                && (userInfo.getConfig().getLinkUrl().startsWith("https://")
                || userInfo.getConfig().getLinkUrl().startsWith("http://"))) {
            footerLogolayout.setOnClickListener(new OnViewClickListener() {

                @Override
                public void onViewClick(View v) {
                    // The URL is read again from the config at tap time and handed to whichever
                    // app handles ACTION_VIEW for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(userInfo.getConfig().getLinkUrl()));
                    startActivity(intent);
                }
            });
        }

        TextView eltetecTitle = findViewById(getResources().getIdentifier("text_eltetec_footer_title", "id", getPackageName()));
        // With an empty footer title, the text from the layout is kept.
        if (!TextUtils.isEmpty(userInfo.getConfig().getFooterTitle())) {
            eltetecTitle.setText(userInfo.getConfig().getFooterTitle());
        }

        LinearLayout footerQuestionContainer = findViewById(getResources().getIdentifier("layout_eltetec_footer_question", "id", getPackageName()));
        footerQuestionContainer.setOnClickListener(new OnViewClickListener() {

            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(BaseOfferwallActivity.this, EltetecContactActivity.class);
                // The whole UserInfo travels as an extra under "userInfo", the same key the
                // offerwall and permission activities read it from.
                intent.putExtra("userInfo", userInfo);
                startActivity(intent);
            }
        });
    }

    /**
     * Permission Check 후 callback
     * @param callback PermissionCallback
     */
    protected void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 right after super.finish turns off the exit animation; both subclasses also
        // turn off the entry animation in onCreate.
        overridePendingTransition(0, 0);
    }

    protected void showMessage(String message, int length) {
        ToastUtil.showText(this, message);
    }

    /**
     * Permission Check : apps
     * @param permissions permission array list
     * @param permissionCallback PermissionCallback
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void requestAppPermissions(ArrayList<String> permissions, PermissionCallback permissionCallback) {
        Log2.debug(TAG, "requestPermission : size=" + permissions.size());
        setPermissionCallback(permissionCallback);
        ArrayList<String> currentPermissions = new ArrayList<String>();
        // Keeps only the permissions not yet granted. For example, a request for three
        // permissions, one of them already granted, leaves two to ask for.
        for (int index = 0; index < permissions.size(); index++) {
            if (checkSelfPermission(permissions.get(index)) != PackageManager.PERMISSION_GRANTED) {
                currentPermissions.add(permissions.get(index));
            }
        }
        Log2.debug(TAG, "current permission size=" + currentPermissions.size());
        // If nothing is missing, onGranted fires synchronously and no system dialog appears.
        if (currentPermissions.size() > 0) {
            final String[] remainedPermissions = currentPermissions.toArray(new String[currentPermissions.size()]);
            // When the terms are already agreed, the system request goes out directly with request
            // code 0, the only code onRequestPermissionsResult accepts as a grant.
            if (PrefsHelper.getInstance().getBoolean(this, "offerwall_terms_agree_key", false)) {
                requestPermissions(remainedPermissions, 0);
            } else {
                // Without prior agreement, the dialog decides. Accept sends the same request, and
                // reject reports onDenied through the stored field. Neither button here writes the
                // agreement flag.
                AgreeDialog agreeDialog = new AgreeDialog(this, new AgreeDialogListener() {

                    @Override
                    public void onPositive() {
                        requestPermissions(remainedPermissions, 0);
                    }

                    @Override
                    public void onNegative() {
                        BaseOfferwallActivity.this.permissionCallback.onDenied();
                    }
                });
                // The dialog opens only while the activity is not finishing. If it is finishing,
                // or if open throws, this method invokes no callback.
                if (!isFinishing()) {
                    try {
                        agreeDialog.open(0,
                                getResources().getIdentifier("eltetec_offerwall_agree", "string", getPackageName()),
                                getResources().getIdentifier("eltetec_offerwall_accept", "string", getPackageName()),
                                getResources().getIdentifier("eltetec_offerwall_reject", "string", getPackageName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            permissionCallback.onGranted();
        }
    }

    /**
     * Close Loadingdialog
     */
    protected void dismissLoading() {
        try {
            // Does nothing if showLoading has never created the dialog, and exceptions from close
            // are swallowed, so onDestroy can call it unconditionally.
            if (loadingDialog != null) {
                loadingDialog.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show Loadingdialog
     */
    protected void showLoading() {
        try {
            if (!isFinishing()) {
                // Reuses one dialog instance, so repeated showLoading calls open the same dialog
                // rather than stacking new ones.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                }
                loadingDialog.open();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log2.debug(TAG, "onDestroy");
        try {
            // Closes the loading dialog so that it is not left open on a destroyed activity.
            dismissLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log2.debug(TAG, "onRequestPermissionResult : requestCode=" + requestCode + ", permission length=" + permissions.length + ", grantResult length=" + grantResults.length);
        boolean granted = false;
        // A grant needs request code 0 and a non-empty result array; an empty array, or any other
        // code, counts as denied.
        if (requestCode == 0 && grantResults.length > 0) {
            granted = true;
            // One refusal is enough: results [GRANTED, DENIED] set granted back to false and stop
            // the loop.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }

        if (granted) {
            Log2.debug(TAG, "permission accepted");
            permissionCallback.onGranted();
        } else {
            Log2.warn(TAG, "permission denied");
            permissionCallback.onDenied();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
