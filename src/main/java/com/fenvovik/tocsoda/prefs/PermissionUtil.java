/*
 * Thin wrappers over the runtime permission calls added in API 23. @TargetApi only silences lint,
 * so callers must check the SDK level before calling. Request results arrive later in the
 * activity's onRequestPermissionsResult, under the given request code.
 */
package com.fenvovik.tocsoda.prefs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.fenvovik.tocsoda.util.Logger;

import java.util.List;

public class PermissionUtil {

    /**
     * @param activity activity
     * @param requestCode request
     * @param permissions value
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity, int requestCode, List<String> permissions) {

        int permissionCount = permissions.size();
        String[] permissionArray = new String[permissionCount];

        for (int i = 0; i < permissionCount; i++) {
            permissionArray[i] = permissions.get(i);
        }

        // permissions must not be empty, because reading index 0 of an empty array throws.
        Logger.debug("checkPermission : " + permissionArray[0]);

        activity.requestPermissions(permissionArray, requestCode);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkAndRequest(Activity activity, int requestCode, String specifyPermission, String[] permissionArray) {
        // Only specifyPermission is checked, but the whole array is requested; true means that one
        // permission is already granted and no request was made.
        if (activity.checkSelfPermission(specifyPermission) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(permissionArray, requestCode);

            return false;
        } else {
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(Context context, String permission) {
        int permissionCheck = context.checkSelfPermission(permission);

        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }
}
