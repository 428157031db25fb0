package com.fenvovik.tocsoda.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvovik.tocsoda.util.Constants.PrefKeys;

/**
 * Every accessor here reads and writes the same private preferences file named by
 * Constants.infoPrefsName. The stored key often differs from the accessor's name, so a key can be
 * renamed only by changing both its getter and its setter.
 */
public class AppPrefs {

    /**
     * Returns "N" when nothing has been stored. The value is kept under adultAuthFlagKey.
     */
    public static String getLoginType(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getString(PrefKeys.adultAuthFlagKey, "N");
    }

    public static void setLoginType(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.adultAuthFlagKey, value);
        // commit() writes to disk synchronously on the calling thread, so each setter blocks until
        // the write finishes.
        editor.commit();
    }

    // --------------------------------------------------------------
    // Bool (Verified / Sound / AutoLogin / PushEnabled / MarketingAgreed)
    public static boolean getVerified(Context context) {
        // Reads the boolean stored under autoLoginFlag and returns false if it is absent.
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getBoolean(PrefKeys.autoLoginFlag, false);
    }

    public static void setVerified(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PrefKeys.autoLoginFlag, value);
        editor.commit();
    }

    /**
     * Defaults to true, so sound counts as on until a value is stored.
     * SettingManager.applySettingInfo writes the server's event push flag through setSoundEnabled
     * under eventPushFlagKey.
     */
    public static boolean getSoundEnabled(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getBoolean(PrefKeys.eventPushFlagKey, true);
    }

    public static void setSoundEnabled(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PrefKeys.eventPushFlagKey, value);
        editor.commit();
    }

    /**
     * Stored under freeCashExecuteKey. It is not stored under autoLoginFlag, which getVerified
     * uses.
     */
    public static boolean getAutoLogin(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getBoolean(PrefKeys.freeCashExecuteKey, false);
    }

    public static void setAutoLogin(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PrefKeys.freeCashExecuteKey, value);
        editor.commit();
    }

    /**
     * Stored under loginStatus and defaults to false.
     */
    public static boolean getPushEnabled(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getBoolean(PrefKeys.loginStatus, false);
    }

    public static void setPushEnabled(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PrefKeys.loginStatus, value);
        editor.commit();
    }

    /**
     * Stored under naverLoginInfo and defaults to false.
     */
    public static boolean getMarketingAgreed(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getBoolean(PrefKeys.naverLoginInfo, false);
    }

    public static void setMarketingAgreed(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PrefKeys.naverLoginInfo, value);
        editor.commit();
    }

    // ------------------------------------------------------------------
    // String (Token / Email / Nickname / Name / Phone / Level)
    public static String getToken(Context context) {
        // Returns an empty string when absent. SettingManager sends this value as the token in
        // every request.
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getString(PrefKeys.localServerUrlKey, "");
    }

    public static void setToken(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.localServerUrlKey, value);
        editor.commit();
    }

    /**
     * Stored under passwordKey and defaults to an empty string.
     */
    public static String getEmail(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getString(PrefKeys.passwordKey, "");
    }

    public static void setEmail(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.passwordKey, value);
        editor.commit();
    }

    /**
     * Stored under pushTokenKey and defaults to an empty string.
     */
    public static String getNickname(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getString(PrefKeys.pushTokenKey, "");
    }

    public static void setNickname(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.pushTokenKey, value);
        editor.commit();
    }

    /**
     * Stored under readingAlarmTimeInfo and defaults to an empty string.
     */
    public static String getName(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getString(PrefKeys.readingAlarmTimeInfo, "");
    }

    public static void setName(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.readingAlarmTimeInfo, value);
        editor.commit();
    }

    /**
     * Stored under readingAlarmWeekInfo and defaults to an empty string.
     */
    public static String getPhone(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getString(PrefKeys.readingAlarmWeekInfo, "");
    }

    public static void setPhone(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.readingAlarmWeekInfo, value);
        editor.commit();
    }

    /**
     * Stored as a String under freeCashCoinKey. Unlike the other strings, it defaults to "0"
     * rather than an empty string.
     */
    public static String getLevel(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getString(PrefKeys.freeCashCoinKey, "0");
    }

    public static void setLevel(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.freeCashCoinKey, value);
        editor.commit();
    }


    // ------------------------------------------------------------------
    // Int
    public static int getLoginCount(Context context) {
        // Defaults to 3 rather than 0 when no value is stored. It is kept under serverTypeKey.
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getInt(PrefKeys.serverTypeKey, 3);
    }

    public static void setLoginCount(Context context, int value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PrefKeys.serverTypeKey, value);
        editor.commit();
    }

    // ------------------------------------------------------------------
    // String (UserId / Language / Region / Gender / Birthday)
    public static String getLanguage(Context context) {
        // Stored under tocsodaMemberNoKey and defaults to an empty string.
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getString(PrefKeys.tocsodaMemberNoKey, "");
    }

    public static void setLanguage(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.tocsodaMemberNoKey, value);
        editor.commit();
    }

    /**
     * Stored under uuidKey and defaults to an empty string.
     */
    public static String getRegion(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getString(PrefKeys.uuidKey, "");
    }

    public static void setRegion(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.uuidKey, value);
        editor.commit();
    }

    /**
     * Stored under inkMemberNoKey. SettingManager sends it as the id alongside the token.
     */
    public static String getUserId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getString(PrefKeys.inkMemberNoKey, "");
    }

    public static void setUserId(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.inkMemberNoKey, value);
        editor.commit();
    }

    /**
     * Stored under userIdKey. It is not stored under inkMemberNoKey, which getUserId reads.
     */
    public static String getGender(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getString(PrefKeys.userIdKey, "");
    }

    public static void setGender(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.userIdKey, value);
        editor.commit();
    }

    /**
     * Stored under userLoginInfo and defaults to an empty string.
     */
    public static String getBirthday(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getString(PrefKeys.userLoginInfo, "");
    }

    public static void setBirthday(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.userLoginInfo, value);
        editor.commit();
    }


    // ------------------------------------------------------------------
    public static boolean getShowIntro(Context context) {
        // Defaults to true, so the intro shows until it is explicitly set to false. It is kept
        // under sslFlag.
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getBoolean(PrefKeys.sslFlag, true);
    }

    public static void setShowIntro(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PrefKeys.sslFlag, value);
        editor.commit();
    }

    // ------------------------------------------------------------------
    public static boolean getAlarm(Context context) {
        // Stored under saveIdFlag and defaults to false.
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getBoolean(PrefKeys.saveIdFlag, false);
    }

    public static void setAlarm(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PrefKeys.saveIdFlag, value);
        editor.commit();
    }

    // ------------------------------------------------------------------
    public static boolean getGuest(Context context) {
        // Stored under screenCaptureKey and defaults to false.
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getBoolean(PrefKeys.screenCaptureKey, false);
    }

    public static void setGuest(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PrefKeys.screenCaptureKey, value);
        editor.commit();
    }

    // ------------------------------------------------------------------
    public static boolean getOnboarded(Context context) {
        // Stored under readingAlarmFlag and defaults to false.
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getBoolean(PrefKeys.readingAlarmFlag, false);
    }

    public static void setOnboarded(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PrefKeys.readingAlarmFlag, value);
        editor.commit();
    }

}
