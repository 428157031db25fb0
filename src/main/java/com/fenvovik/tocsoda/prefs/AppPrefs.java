/*
 * Keeps the app's settings and session values in Android SharedPreferences as static getter and
 * setter pairs, one key per pair. Nothing is cached in the class: every call fetches the
 * preferences through the Context it is given. Each getter returns the stored value, or a fixed
 * default when the key is absent, and each setter overwrites the key and commits before returning.
 * A getter and its setter share a key, so they must also agree on its type: SharedPreferences
 * throws ClassCastException when a key read with getBoolean, getString or getInt holds a value of
 * another type.
 */
package com.fenvovik.tocsoda.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvovik.tocsoda.util.Constants.PrefKeys;

/**
 * Every accessor here reads and writes the same private preferences file named by
 * Constants.infoPrefsName. getToken is kept under localServerUrlKey; every other accessor is named
 * after its key in Constants.PrefKeys.
 */
public class AppPrefs {

    public static String getAdultAuthFlag(Context context) {
        // MODE_PRIVATE limits the file to this app. Repeated calls with the same name return the
        // same in-memory preferences object, so a commit made by one accessor is visible to the
        // next read through any other.
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        // Returns "N" when nothing is stored; whatever string setAdultAuthFlag last stored comes
        // back unchanged, since neither side checks the value.
        return pref.getString(PrefKeys.adultAuthFlagKey, "N");
    }

    public static void setAdultAuthFlag(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Passing null to putString removes the key, so after setAdultAuthFlag(context, null) the
        // getter falls back to "N" again.
        editor.putString(PrefKeys.adultAuthFlagKey, value);
        // commit writes the file on the calling thread before returning, and its boolean success
        // value is dropped because the setter returns void.
        editor.commit();
    }

    // --------------------------------------------------------------
    // Bool (AutoLoginFlag / EventPushFlag / FreeCashExecute / LoginStatus / NaverLogin)
    public static boolean getAutoLoginFlag(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        // An absent key reads as false, so automatic login stays off until setAutoLoginFlag stores
        // true.
        return pref.getBoolean(PrefKeys.autoLoginFlag, false);
    }

    public static void setAutoLoginFlag(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PrefKeys.autoLoginFlag, value);
        // Like every setter here, this makes one commit per call, so changing several keys means
        // several separate disk writes.
        editor.commit();
    }

    /**
     * Defaults to true, so the event push counts as on until a value is stored.
     * SettingManager.applySettingInfo writes the server's event push flag through setEventPushFlag
     * under eventPushFlagKey.
     */
    public static boolean getEventPushFlag(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getBoolean(PrefKeys.eventPushFlagKey, true);
    }

    public static void setEventPushFlag(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Once a value is stored, a stored false sticks, and getEventPushFlag no longer falls back
        // to its true default.
        editor.putBoolean(PrefKeys.eventPushFlagKey, value);
        editor.commit();
    }

    /**
     * Stored under freeCashExecuteKey.
     */
    public static boolean getFreeCashExecute(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        // Reads false until setFreeCashExecute has stored a value.
        return pref.getBoolean(PrefKeys.freeCashExecuteKey, false);
    }

    public static void setFreeCashExecute(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Overwrites the previous flag; storing false is the only way back to off, because nothing
        // here removes the key.
        editor.putBoolean(PrefKeys.freeCashExecuteKey, value);
        editor.commit();
    }

    public static boolean getLoginStatus(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        // An absent key reads as false; this flag is separate from getAutoLoginFlag, and neither
        // setter touches the other's key.
        return pref.getBoolean(PrefKeys.loginStatus, false);
    }

    public static void setLoginStatus(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PrefKeys.loginStatus, value);
        editor.commit();
    }

    public static boolean getNaverLogin(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        // The key naverLoginInfo holds a boolean here, so a string stored under it would make this
        // getBoolean throw ClassCastException.
        return pref.getBoolean(PrefKeys.naverLoginInfo, false);
    }

    public static void setNaverLogin(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // setNaverLogin(false) stores false rather than removing the key, so the default is no
        // longer used after any call.
        editor.putBoolean(PrefKeys.naverLoginInfo, value);
        editor.commit();
    }

    // ------------------------------------------------------------------
    // String (Token / Password / PushToken / ReadingAlarmTime / ReadingAlarmWeek / FreeCashCoin)
    public static String getToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        // SettingManager reads this value together with getInkMemberNo to build both of its
        // requests; an absent token comes back as "", and that empty string is what those requests
        // carry.
        return pref.getString(PrefKeys.localServerUrlKey, "");
    }

    public static void setToken(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Passing null removes the key, after which getToken returns "" again.
        editor.putString(PrefKeys.localServerUrlKey, value);
        editor.commit();
    }

    public static String getPassword(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        // Returns "" when no password is stored; the value sits in the same preferences file as
        // every other key and is returned exactly as stored.
        return pref.getString(PrefKeys.passwordKey, "");
    }

    public static void setPassword(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.passwordKey, value);
        editor.commit();
    }

    public static String getPushToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        // Empty string when no push token has been stored.
        return pref.getString(PrefKeys.pushTokenKey, "");
    }

    public static void setPushToken(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.pushTokenKey, value);
        editor.commit();
    }

    public static String getReadingAlarmTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        // Time and week are kept as two separate string keys, each "" when absent; this class
        // enforces no format on either.
        return pref.getString(PrefKeys.readingAlarmTimeInfo, "");
    }

    public static void setReadingAlarmTime(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.readingAlarmTimeInfo, value);
        // An empty string is stored as "" and keeps the key, whereas null removes it; both read
        // back as "".
        editor.commit();
    }

    public static String getReadingAlarmWeek(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        // Empty string when absent, the same as the time key.
        return pref.getString(PrefKeys.readingAlarmWeekInfo, "");
    }

    public static void setReadingAlarmWeek(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.readingAlarmWeekInfo, value);
        editor.commit();
    }

    public static String getFreeCashCoin(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        // Defaults to the string "0", not "", so a caller that parses the result with
        // Integer.parseInt gets 0 when nothing is stored, instead of the NumberFormatException
        // that "" would raise.
        return pref.getString(PrefKeys.freeCashCoinKey, "0");
    }

    public static void setFreeCashCoin(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Stored as given; a non-numeric string is kept and returned unchanged.
        editor.putString(PrefKeys.freeCashCoinKey, value);
        editor.commit();
    }


    // ------------------------------------------------------------------
    // Int
    public static int getServerType(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        // Returns 3 when no server type is stored; setServerType keeps any int without a range
        // check.
        return pref.getInt(PrefKeys.serverTypeKey, 3);
    }

    public static void setServerType(Context context, int value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PrefKeys.serverTypeKey, value);
        editor.commit();
    }

    // ------------------------------------------------------------------
    // String (TocsodaMemberNo / Uuid / InkMemberNo / UserId / UserLoginInfo)
    public static String getTocsodaMemberNo(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        // Returns "" when absent, like every other identity string in this group.
        return pref.getString(PrefKeys.tocsodaMemberNoKey, "");
    }

    public static void setTocsodaMemberNo(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.tocsodaMemberNoKey, value);
        editor.commit();
    }

    public static String getUuid(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        // Empty string until setUuid stores one; nothing here generates a value.
        return pref.getString(PrefKeys.uuidKey, "");
    }

    public static void setUuid(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.uuidKey, value);
        editor.commit();
    }

    public static String getInkMemberNo(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        // The ink member number read here is sent with the token in both SettingManager requests;
        // it is "" when absent.
        return pref.getString(PrefKeys.inkMemberNoKey, "");
    }

    public static void setInkMemberNo(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.inkMemberNoKey, value);
        editor.commit();
    }

    /**
     * Stored under userIdKey.
     */
    public static String getUserId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        // Empty when no user ID has been stored; getSaveIdFlag lives under a separate key, and
        // setting it does not change this value.
        return pref.getString(PrefKeys.userIdKey, "");
    }

    public static void setUserId(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.userIdKey, value);
        editor.commit();
    }

    public static String getUserLoginInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        // Empty string when absent; the value is stored and returned as one opaque string, with no
        // parsing here.
        return pref.getString(PrefKeys.userLoginInfo, "");
    }

    public static void setUserLoginInfo(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PrefKeys.userLoginInfo, value);
        editor.commit();
    }


    // ------------------------------------------------------------------
    public static boolean getSslFlag(Context context) {
        // Stored under sslFlag and defaults to true.
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        return pref.getBoolean(PrefKeys.sslFlag, true);
    }

    public static void setSslFlag(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // A stored false replaces the true default for every later getSslFlag call.
        editor.putBoolean(PrefKeys.sslFlag, value);
        editor.commit();
    }

    // ------------------------------------------------------------------
    public static boolean getSaveIdFlag(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        // False until set, so an absent key means the ID is not marked for saving.
        return pref.getBoolean(PrefKeys.saveIdFlag, false);
    }

    public static void setSaveIdFlag(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PrefKeys.saveIdFlag, value);
        editor.commit();
    }

    // ------------------------------------------------------------------
    public static boolean getScreenCapture(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        // Reads false when absent; the flag is only stored here, and nothing in this class acts on
        // it.
        return pref.getBoolean(PrefKeys.screenCaptureKey, false);
    }

    public static void setScreenCapture(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PrefKeys.screenCaptureKey, value);
        editor.commit();
    }

    // ------------------------------------------------------------------
    public static boolean getReadingAlarmFlag(Context context) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        // The on/off flag for the reading alarm lives apart from its time and week strings, and it
        // reads false when absent even if those strings are set.
        return pref.getBoolean(PrefKeys.readingAlarmFlag, false);
    }

    public static void setReadingAlarmFlag(Context context, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(com.fenvovik.tocsoda.util.Constants.infoPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Flag, time and week are each committed by their own setter call, so updating all three
        // takes three writes.
        editor.putBoolean(PrefKeys.readingAlarmFlag, value);
        editor.commit();
    }

}
