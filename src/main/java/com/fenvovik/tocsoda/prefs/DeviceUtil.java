/*
 * Gathers device facts: build strings, carrier name, network state, a cached device id and a
 * tablet decision. isTabletDevice combines three private checks. The first is the screen size
 * class plus density. The second is the ro.build.characteristics property, read through a getprop
 * child process. The third is whether a new WebView's user agent lacks "Mobile Safari".
 * getDeviceId reads and writes its value through AppPrefs. exitApp finishes the task's activities
 * and then ends the process.
 */
package com.fenvovik.tocsoda.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenvovik.tocsoda.util.Logger;

import java.io.InputStream;
import java.util.UUID;

public class DeviceUtil {

    private static boolean isTablet(){
        boolean isTablet = false;
        Process process = null;
        try {
            // Runs getprop as a child process and reads one buffer of its output; a single read
            // may return fewer bytes than are available.
            process = Runtime.getRuntime().exec("getprop ro.build.characteristics");
            InputStream inputStream;
            inputStream = process.getInputStream();
            byte[] buffer = new byte[1024];
            inputStream.read(buffer);
            inputStream.close();
            // The unused tail of the buffer stays as zero chars, which do not affect the contains
            // test.
            String info = new String(buffer);
            if(info.toLowerCase().contains("tablet")) {
                isTablet = true;
            }
        }catch(Throwable t) {
            t.printStackTrace();
        }finally {
            // Ends the child and closes its streams, on the error path too.
            if (process != null) process.destroy();
        }

        return isTablet;
    }

    private static boolean isTabletScreen(Context context){
        boolean isTabletScreen = false;

        // The mask keeps only the size bits, so both LARGE and XLARGE layouts pass.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (xlarge) {

            DisplayMetrics metrics = new DisplayMetrics();
            // The context must be an Activity when the size test passes, or this cast throws
            // ClassCastException.
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // mdpi=160, tvdpi=213, hdpi=240, xhdpi=320
            if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                    || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                    || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                    || metrics.densityDpi == DisplayMetrics.DENSITY_TV
                    || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                isTabletScreen = true;
            }
        }
        return isTabletScreen;
    }

    private static boolean isDesktopWebView(Context context){
        boolean isDesktop = true;

        // A WebView must be created and used on the UI thread, so callers of isTabletDevice on
        // KITKAT and later must be on it.
        WebView webview = new WebView(context);
        String ua = webview.getSettings().getUserAgentString();

        // A mobile user agent contains "Mobile Safari"; without it the view counts as
        // desktop-style.
        if(ua.contains("Mobile Safari")) {
            isDesktop = false;
        }
        return isDesktop;
    }

    private static final UUID uuid = new UUID(-1301668207276963122L, -6645017420763422227L);

    /**
     * The id is cached under the uuid preference and rebuilt only while it is empty. ANDROID_ID
     * is added only when the check returns PERMISSION_GRANTED. Otherwise "" is stored, so the next
     * call tries again.
     */
    public static String getDeviceId(Context context) {
        String deviceId = AppPrefs.getUuid(context);

        if (deviceId.length() < 1) {
            boolean READ_PHONE_STATE_GRANTED = (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
            if (READ_PHONE_STATE_GRANTED) {
                deviceId += Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            AppPrefs.setUuid(context, deviceId);
        }

        return deviceId;
    }

    public static String getManufacturer() {
        String manufacturer = null;
        try {
            // The catch only logs, and the method then returns null.
            manufacturer = android.os.Build.MANUFACTURER;

        } catch (Exception e) {
            Logger.logException(e);
            Logger.error("[DeviceUtil] getManufacturer Fail. -> " + e.getMessage());
        }

        return manufacturer;
    }

    public static String getCarrierName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // This is the name of the network operator the device is registered on, read from
        // TelephonyManager.
        return manager.getNetworkOperatorName();
    }

    public static String getModel() {
        String model = null;
        try {
            model = android.os.Build.MODEL;

        } catch (Exception e) {
            Logger.logException(e);
            Logger.error("[DeviceUtil] getModel Fail. -> " + e.getMessage());
        }

        return model;
    }

    public static String getOsVersion() {
        String version = null;
        try {
            version = android.os.Build.VERSION.RELEASE;

        } catch (Exception e) {
            Logger.logException(e);
            Logger.error("[DeviceUtil] getRelease Fail. -> " + e.getMessage());
        }

        return version;
    }

    public static int getSdkVersion(Context context) {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static boolean isOnline(Context context) {
        // The log lines run each check once more; the return value comes from a fresh pair, mobile
        // first, and Wi-Fi is skipped when mobile is true.
        Logger.debug("isOnlineToMobile ===>> " + isMobileNetworkConnected(context));
        Logger.error("isOnlineToWifi ===>> " + isWifiConnected(context));
        return isMobileNetworkConnected(context) || isWifiConnected(context);
    }

    public static boolean isMobileNetworkConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // getNetworkInfo gives null when the device lacks that network type; a link still being
        // set up also counts as connected.
        return mobileNetwork != null && mobileNetwork.isConnectedOrConnecting();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetwork != null && wifiNetwork.isConnectedOrConnecting();
    }

    // 태블릿 화면, 태블릿 기기, (KITKAT 이상) 데스크톱 WebView 조건이 모두 맞으면 true
    public static boolean isTabletDevice(Context context){
        boolean isSupported = false;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The && chain short-circuits, so the getprop process and WebView are created only
            // when the earlier checks pass.
            if(isTabletScreen(context) && isTablet() && isDesktopWebView(context)) {
                isSupported = true;
            }
        } else {
            if(isTabletScreen(context) && isTablet()) {
                isSupported = true;
            }
        }
        return isSupported;
    }

    public static void exitApp(Context context) {
        // finishAffinity closes this activity and those below it in the task; System.exit(0) then
        // stops the process, so nothing after this call runs.
        ActivityCompat.finishAffinity((Activity) context);
        System.exit(0);
    }

}
