/*
 * Holds app-wide fixed values: the app name and tag, jsBridgeName, infoPrefsName, a market link
 * prefix, one HTTPS endpoint, an alarm request code, and a set of key strings in PrefKeys. Each
 * field is a compile-time constant, so Java copies its value into every class that uses it, and a
 * change here needs those classes recompiled.
 */
package com.fenvovik.tocsoda.util;

public class Constants {

    /**
     * Because the value is false, the compiler drops the body of any if on debugMode in code that
     * reads it.
     */
    public static final boolean debugMode = false;
    public static final String appName = "tocsoda";
    public static final String appTag = "tocsoda";
    public static final String jsBridgeName = "tocsodaApp";
    public static final String infoPrefsName = "tocsodaInfo";
    /**
     * A package name is appended to it; for example, the prefix plus "com.example.app" gives the
     * market link for that package.
     */
    public static final String marketUrlPrefix = "market://details?id=";
    public static final String naverProfileUrl = "https://openapi.naver.com/v1/nid/me";
    // PendingIntent request code of the daily reading alarm
    public static final int readingAlarmRequestCode = 10000;
    // Placeholders for keys the source does not hold
    public static final String clientKey = "CLIENT_KEY";
    public static final String clientSecret = "CLIENT_SECRET";
    public static final String pinCode = "PIN_CODE";

    /**
     * All the strings are distinct. Where one serves as a storage key, editing it points readers
     * and writers to a new entry, while values saved under the old string stay where they were.
     */
    public static class PrefKeys {
        public static final String adultAuthFlagKey = "adultAuthFlag";
        public static final String autoLoginFlag = "autoLoginFlag";
        public static final String eventPushFlagKey = "eventPushFlag";
        public static final String freeCashCoinKey = "freeCashCoin";
        public static final String freeCashExecuteKey = "freeCashExecute";
        public static final String inkMemberNoKey = "inkMemberNo";
        public static final String localServerUrlKey = "localServerUrl";
        public static final String loginStatus = "loginStatus";
        public static final String naverLoginInfo = "naverLoginInfo";
        public static final String passwordKey = "password";
        public static final String pushTokenKey = "pushToken";
        public static final String readingAlarmFlag = "readingAlarmFlag";
        public static final String readingAlarmTimeInfo = "readingAlarmTimeInfo";
        public static final String readingAlarmWeekInfo = "readingAlarmWeekInfo";
        public static final String saveIdFlag = "saveIdFlag";
        public static final String screenCaptureKey = "screenCapture";
        public static final String serverTypeKey = "serverType";
        public static final String sslFlag = "sslFlag";
        public static final String tocsodaMemberNoKey = "tocsodaMemberNo";
        public static final String userIdKey = "userId";
        public static final String userLoginInfo = "userLoginInfo";
        public static final String uuidKey = "uuid";
    }
}
