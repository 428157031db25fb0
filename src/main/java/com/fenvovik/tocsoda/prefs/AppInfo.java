/*
 * Reports whether a debugger is attached, logging a marker either way, and reads the app's
 * versionName from its own package info.
 */
package com.fenvovik.tocsoda.prefs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fenvovik.tocsoda.util.Logger;

public class AppInfo {

    public static boolean isDebugging() {
        return isDebuggerConnected();
    }

    public static boolean isDebuggerConnected() {
        if (android.os.Debug.isDebuggerConnected())  {
            Logger.error("kd_1");
            return true;
        } else {
            Logger.error("kd_1_1");
            return false;
        }
    }

    public static final String getVersionName(Context context) {
        String version = "";

        try {
            // When the package lookup throws NameNotFoundException, only a log line is written and
            // the empty string is returned, not null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("[AppInfoUtil] getVersion - Name not found");
        }

        return version;
    }



}
