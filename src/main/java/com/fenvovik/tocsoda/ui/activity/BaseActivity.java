/*
 * Shared helpers for the app's screens: one lazily made progress dialog, keyboard hiding, and an
 * image chooser that offers the camera only once the camera permission is granted. Subclasses look
 * up their views in the abstract hook, which runs after the layout exists.
 */
package com.fenvovik.tocsoda.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.fenvovik.tocsoda.prefs.CustomDialog;
import com.fenvovik.tocsoda.prefs.InputUtil;
import com.fenvovik.tocsoda.prefs.LoadingDialog;
import com.fenvovik.tocsoda.prefs.PermissionUtil;

/**
 * Base of the app's screens: afterSetContentView runs once the layout is set; request 1001 is the
 * image chooser and 10001 the camera permission request.
 */
public abstract class BaseActivity extends ComponentActivity implements View.OnClickListener {

    private LoadingDialog progressDialog;

    protected abstract void afterSetContentView();

    @Override
    public void setContentView(int layoutResID) {
        // Only this layout-id overload calls the hook; setContentView with a View skips it.
        super.setContentView(layoutResID);
        afterSetContentView();
    }

    protected void showProgressDialog() {
        if (progressDialog == null) {
            // The dialog comes from CustomDialog.factory on first use and is reused afterwards.
            progressDialog = CustomDialog.factory.create(this);
        }
        // The dialog is not shown for an activity that is finishing, and it is never shown twice
        // at once.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputUtil.hideKeyboard(focus);
        }
    }

    /** True when the camera may be used; otherwise asks for it (request 10001). */
    protected boolean checkCameraPermission() {
        if (PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            return true;
        }
        // The answer arrives later in onRequestPermissionsResult, so a caller that got false has
        // to try again from there.
        requestPermissions(new String[]{Manifest.permission.CAMERA}, 10001);
        return false;
    }

    protected void openImageChooser(boolean useCamera, Uri cameraUri) {
        if (useCamera && !checkCameraPermission()) {
            return;
        }
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, null);
        if (useCamera) {
            // The camera capture joins the gallery apps as one more choice and writes its photo to
            // cameraUri, which the caller must prepare.
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        startActivityForResult(chooser, 1001);
    }
}
