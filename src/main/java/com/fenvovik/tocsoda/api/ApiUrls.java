/*
 * Builds the https URLs and WebView javascript: strings the app uses to reach its site pages and
 * APIs. Most builders format a path onto one of three host getters, each chosen on every call from
 * AppPrefs.getServerType, and then prepend getHttpsPrefix: getWebHost for site pages, getApiHost
 * for .ink API calls and getRestHost for in-app charging. A few builders use fixed hosts instead.
 * Public static fields also hold shared request settings such as timeouts, platform codes, the
 * session cookie and the device id, which any code in the process can read or reassign.
 */
package com.fenvovik.tocsoda.api;

import android.content.Context;

import com.fenvovik.tocsoda.prefs.AppPrefs;

/**
 * URL builders for the app's web and API endpoints. The host is picked by AppPrefs.getServerType:
 * 0 and 1 map to dev, 2 to staging, 3 to live.
 */
public class ApiUrls {
    
    /**
     * All members are static, so an instance holds no state of its own.
     */
    public ApiUrls() {
        super();
    }

    public static final String getAddUserInfoUrl(Context context) {
        final String path = String.format("%s/push/addUserInfo.ink", getApiHost(context));
        return getHttpsPrefix() + path;
    }

    /**
     * A fixed URL that ignores the server type and needs no Context.
     */
    public static final String getAdInfoUrl() {
        return "https://ssl.eltetec.com/api/ad_info.pin";

    }

    /**
     * The boolean is joined into the text before String.format runs with no arguments, so true
     * yields javascript:certificationAdultForApp(true);.
     */
    public static final String getAdultScript(boolean value) {
        return String.format("javascript:certificationAdultForApp(" + value + ");");
    }

    /**
     * The key goes inside single quotes as given, so abc yields javascript:isAppLogin('abc');.
     */
    public static final String getAppLoginScript(String key) {
        return String.format("javascript:isAppLogin('%s');", key);
    }

    /**
     * Public and non-final, like the other static settings here, so a reassignment anywhere is
     * seen by every later reader.
     */
    public static String phonePlatformCode = "00254";


    public static String tabletPlatformCode = "00255";

    public static final String getAppVersionUrl(Context context) {
        String url = String.format("%s/app/version.ink", getApiHost(context));
        return getHttpsPrefix() + url;
    }

    public static String appLoginPath	 = "appLogin";

    public static String naverProvider = "NAVER";

    public static String platformDivCode 	= "platformDivCode";

    /**
     * Holds 60000, while connectTimeout holds 10000, so a read may wait six times as long as a
     * connect.
     */
    public static int readTimeout	= 60 * 1000;

    public static final String getAuthLogoutUrl(Context context) {
        // This logout page is on the web host and is separate from getLogoutUrl, which points at
        // /login/logout.ink on the API host.
        String url = String.format("%s/auth/logout", getWebHost(context));
        return getHttpsPrefix() + url;
    }

    public static final String getAuthorRoomMainUrl(Context context) {
        String url = String.format("%s/authorroom/authorroomMainView", getWebHost(context));
        return getHttpsPrefix() + url;
    }

    public static int connectTimeout = 10 * 1000;


    public static String sessionCookie = "";

    /** Cookie header field name **/
    public static String setCookieHeader = "Set-Cookie";

    public static String deviceId		 = "";

    public static final String getCsCenterTab1Url(Context context) {
        final String path = String.format("%s/board/csCerterView?csPgTabNo=1", getWebHost(context));
        return getHttpsPrefix() + path;
    }

    public static final String getCsCenterTab2Url(Context context) {
        final String path = String.format("%s/board/csCerterView?csPgTabNo=2", getWebHost(context));
        return getHttpsPrefix() + path;
    }

    public static final String getCsCenterTab3Url(Context context) {
        final String path = String.format("%s/board/csCerterView?csPgTabNo=3", getWebHost(context));
        return getHttpsPrefix() + path;
    }

    public static final String getDeviceCheckUrl(Context context) {
        final String path = String.format("%s/app/getDeviceChk.ink", getApiHost(context));
        return getHttpsPrefix() + path;
    }

    public static final String getResetDeviceUrl(Context context) {
        final String path = String.format("%s/app/resetDevice.ink", getApiHost(context));
        return getHttpsPrefix() + path;
    }

    public static final String getDeviceUrl(Context context) {
        final String path = String.format("%s/app/device.ink", getApiHost(context));
        return getHttpsPrefix() + path;
    }

    /**
     * Both dev hosts hold the same value, so getServerType values 0 and 1 currently give the same
     * web host.
     */
    public static String primaryDevHost         = "dev2.reader.example";

    public static String secondaryDevHost         = "dev2.reader.example";

    public static String stagingHost         = "staging.reader.example";

    public static String liveHost            = "www.reader.example";

    /**
     * Used by getJoinUrl and getFindIdPwUrl on every server type, and read at call time, so
     * reassigning it changes both.
     */
    public static String mmbrHost 			= "mmbr.bookstore.example";

    public static final String getEcashChangeUrl(Context context) {
        final String path = String.format("%s/payment/eCashChange", getWebHost(context));
        return getHttpsPrefix() + path;
    }

    public static final String getEcashMainUrl(Context context) {
        final String path = String.format("%s/payment/eCashMain", getWebHost(context));
        return getHttpsPrefix() + path;
    }

    public static final String getEventListUrl(Context context) {
        final String path = String.format("%s/event/eventList", getWebHost(context));
        return getHttpsPrefix() + path;
    }

    public static final String getEventUrl(Context context) {
        final String path = String.format("%s/app/getEvent.ink", getApiHost(context));
        return getHttpsPrefix() + path;
    }

    public static final String getExcePageUrl(Context context) {
        final String path = String.format("%s/app/getExcePage.ink", getApiHost(context));
        return getHttpsPrefix() + path;
    }

    public static final String getMainViewUrl(Context context) {
        final String path = String.format("%s/mainView", getWebHost(context));
        return getHttpsPrefix() + path;
    }

    public static final String getProfileRegUrl(Context context) {
        final String path = String.format("%s/auth/profileReg", getWebHost(context));
        return getHttpsPrefix() + path;
    }

    public static final String getInviteUrl(Context context) {
        final String path = String.format("%s/app/getInvite.ink", getApiHost(context));
        return getHttpsPrefix() + path;
    }

    /**
     * Uses the fixed mmbrHost on every getServerType value, unlike the getWebHost and getApiHost
     * builders.
     */
    public static final String getJoinUrl() {
        final String path = String.format("%s/join", mmbrHost);
        return getHttpsPrefix() + path;
    }


    public static final String getLoginAuthUrl(Context context) {
        // Login and auth calls ending in .ink go to the API host, while loginProcess and the other
        // page builders use the web host.
        String url = String.format("%s/login/auth.ink", getApiHost(context));
        return getHttpsPrefix() + url;
    }

    public static final String getLoginProcessUrl(Context context) {
        String url = String.format("%s/auth/loginProcess", getWebHost(context));
        return getHttpsPrefix() + url;
    }

    public static final String getMyCommentUrl(Context context) {
        String url = String.format("%s/activityHistory/myComment", getWebHost(context));
        return getHttpsPrefix() + url;
    }

    public static final String getMyPurchaseUrl(Context context) {
        String url = String.format("%s/activityHistory/myPurchase", getWebHost(context));
        return getHttpsPrefix() + url;
    }

    public static final String getMyRoomListUrl(Context context) {
        final String path = String.format("%s/myroom/myRoomList", getWebHost(context));
        return getHttpsPrefix() + path;
    }

    public static final String getMySupportUrl(Context context) {
        String url = String.format("%s/activityHistory/mySupport", getWebHost(context));
        return getHttpsPrefix() + url;
    }

    /**
     * Returns the host plus a path prefix, with no scheme: 2 gives the staging API host, 3 the
     * live one, and 0, 1 or any other value, such as -1 or 4, the dev one. An unknown type
     * therefore lands on dev here, not on live as in getWebHost.
     */
    public static final String getApiHost(Context context) {
        String val = null;
        switch (AppPrefs.getServerType(context)) {
            case 2 :
                val = "st.bookstore.example/api/reader";
                break;
            case 3:
                val = "api.bookstore.example/reader";
                break;
            case 0 :
            case 1 :
            default :
                val = "mt.bookstore.example/api/reader";
                break;
        }
        return val;
    }

    public static String getDomainInfoUrl(Context context) {
        // Always the live API host, whatever getServerType returns.
        return String.format(getHttpsPrefix() + "api.bookstore.example/reader/app/domainInfo.ink");
    }

    public static String getInappChargingUrl(Context context) {
        String host = getRestHost(context);

        return getHttpsPrefix() + host + "/v1/ecash/api/inapp-charging-process";
    }

    /**
     * Uses the same host rule as getInappChargingUrl, but the path sits under /v1/oauth rather
     * than /v1/ecash/api.
     */
    public static String getInappCancelUrl(Context context) {
        String host = getRestHost(context);

        return getHttpsPrefix() + host + "/v1/oauth/inapp-charging-cancel";
    }

    /**
     * Returns a bare host with no path: 2 maps to the staging REST host, 3 to live, and 0, 1 or
     * any unknown value to the dev REST host.
     */
    public static String getRestHost(Context context) {
        String val = null;
        switch (AppPrefs.getServerType(context)) {
            case 2 :
                val = "dst.bookstore.example";
                break;
            case 3:
                val = "rest.bookstore.example";
                break;
            case 0 :
            case 1 :
            default :
                val = "restdev.bookstore.example";
                break;
        }
        return val;
    }

    /**
     * Every URL builder here prepends this, since the host getters and mmbrHost carry no scheme.
     */
    public static final String getHttpsPrefix() {
        return "https://";
    }

    public static final String getInsertAuthorUrl(Context context) {
        String url = String.format("%s/authorroom/insertAuthorForm", getWebHost(context));
        return getHttpsPrefix() + url;
    }

    // 회원 정보 변경 Form
    public static final String getUpdateMemberUrl(Context context) {
        String url = String.format("%s/auth/updateMemberForm", getWebHost(context));
        return getHttpsPrefix() + url;
    }

    /**
     * Reads the public host fields at call time, so reassigning one redirects every later web URL.
     * Values outside 0 to 3 fall to liveHost, the opposite of getApiHost and getRestHost, so an
     * unknown server type pairs the live site with dev APIs.
     */
    public static final String getWebHost(Context context) {
        String val = null;
        switch (AppPrefs.getServerType(context)) {
            case 2 :
                val = stagingHost;
                break;
            case 1 :
                val = secondaryDevHost;
                break;
            case 0 :
                val = primaryDevHost;
                break;
            case 3:
            default :
                val = liveHost;
                break;
        }
        return val;
    }

    public static final String getLogoutUrl(Context context) {
        String url = String.format("%s/login/logout.ink", getApiHost(context));
        return getHttpsPrefix() + url;
    }

    public static final String getNaverAuthUrl(Context context) {
        String url = String.format("%s/login/naverAuth.ink", getApiHost(context));
        return getHttpsPrefix() + url;
    }

    public static final String getAuthInfoUrl(Context context) {
        String url = String.format("%s/login/authInfo.ink", getApiHost(context));
        return getHttpsPrefix() + url;
    }

    public static final String getSetAdultUrl(Context context) {
        String url = String.format("%s/login/setAdult.ink", getApiHost(context));
        return getHttpsPrefix() + url;
    }

    public static final String getFindIdPwUrl() {
        final String path = String.format("%s/find/id-password", mmbrHost);
        return getHttpsPrefix() + path;
    }

    /**
     * Takes no argument, and String.format on text without format specifiers returns that text
     * unchanged.
     */
    public static final String getRealNameCertScript() {
        return String.format("javascript:certificationRealNameForApp();");
    }

    public static final String getSetConfigUrl(Context context) {
        final String path = String.format("%s/app/setConfig.ink", getApiHost(context));
        return getHttpsPrefix() + path;
    }

    public static final String getStipulationUrl(Context context) {
        final String path = String.format("%s/auth/signup/stplatinfo/00002", getWebHost(context));
        return getHttpsPrefix() + path;
    }

    /**
     * Pairs with getSetConfigUrl and getSetConfigPushUrl on the same API host; the three differ
     * only in the .ink path.
     */
    public static final String getGetConfigUrl(Context context) {
        final String path = String.format("%s/app/getConfig.ink", getApiHost(context));
        return getHttpsPrefix() + path;
    }

    public static final String getSetConfigPushUrl(Context context) {
        final String path = String.format("%s/app/setConfigPush.ink", getApiHost(context));
        return getHttpsPrefix() + path;
    }

    public static final void setSslFlag(boolean flag) {
    }
}
