/*
 * Wraps each server API the app uses as a static method. Each method picks the endpoint URL from
 * ApiUrls, attaches a header map and passes the request object's parameters to HttpUtil, then
 * returns the HttpResponse that HttpUtil produces. Most calls are POSTs with the device headers
 * from buildHeaders. googleTest is a GET with those same headers, freeCash is a GET whose URL is
 * built by hand, and webLogin is the only POST that uses the smaller buildWebHeaders map. No state
 * is kept between calls: every header map is built fresh per request, so each method depends only
 * on its arguments.
 */
package com.fenvovik.tocsoda.http;

import android.content.Context;

import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.api.ApiUrls;
import com.fenvovik.tocsoda.network.data.CommonRequest;
import com.fenvovik.tocsoda.network.data.FreeCashRequest;
import com.fenvovik.tocsoda.network.data.LoginRequest;
import com.fenvovik.tocsoda.network.data.SetPushRequest;
import com.fenvovik.tocsoda.network.data.SettingRequest;
import com.fenvovik.tocsoda.network.data.WebLoginRequest;
import com.fenvovik.tocsoda.prefs.AppInfo;
import com.fenvovik.tocsoda.prefs.DeviceUtil;

import java.util.HashMap;

public class ApiRequests {

    /*****************************************************************************************
     *****************************************************************************************
     ********** API REQUESTS *****************************************************************
     ****************************************************************************************/

    /*
     * 성인인증
     */
    public static HttpResponse adultAuth(Context context, CommonRequest param) {
        // The POST wrappers share one shape: the endpoint URL is resolved from the Context, the
        // headers come from buildHeaders with an upper-case tag naming the call, and the body
        // comes from param.getRequestParams(). Every one of them hands the literal true and null
        // to HttpUtil unchanged, so changing how one call is sent means changing those arguments
        // at that call.
        return HttpUtil.requestPost(context, ApiUrls.getSetAdultUrl(context), buildHeaders(context, "ADULT_AUTH"), true, param.getRequestParams(), null);
    }

    /*
     * 최신 SODA 버전 정보
     */
    public static HttpResponse appNewVersion(Context context, CommonRequest param) {
        return HttpUtil.requestPost(context, ApiUrls.getAppVersionUrl(context), buildHeaders(context, "APP_NEW_VERSION"), true, param.getRequestParams(), null);
    }

    /*
     * 기기변경 맞는지 확인
     */
    public static HttpResponse deviceCheck(Context context, CommonRequest param) {
        return HttpUtil.requestPost(context, ApiUrls.getDeviceCheckUrl(context), buildHeaders(context, "DEVICE_CHECK"), true, param.getRequestParams(), null);
    }

    /*
     * 기기 초기화
     */
    public static HttpResponse deviceInit(Context context, CommonRequest param) {
        return HttpUtil.requestPost(context, ApiUrls.getResetDeviceUrl(context), buildHeaders(context, "DEVICE_INIT"), true, param.getRequestParams(), null);
    }

    /*
     * 기기 목록 조회
     */
    public static HttpResponse deviceList(Context context, CommonRequest param) {
        return HttpUtil.requestPost(context, ApiUrls.getDeviceUrl(context), buildHeaders(context, "DEVICE_LIST"), true, param.getRequestParams(), null);
    }

    /*
     * 이벤트 URL
     */
    public static HttpResponse eventUrl(Context context, CommonRequest param) {
        return HttpUtil.requestPost(context, ApiUrls.getEventUrl(context), buildHeaders(context, "EVENT_URL"), true, param.getRequestParams(), null);
    }

    /*
     * 예외처리 페이지
     */
    public static HttpResponse exceptionPage(Context context, CommonRequest param) {
        return HttpUtil.requestPost(context, ApiUrls.getExcePageUrl(context), buildHeaders(context, "EXCEPTION_PAGE"), true, param.getRequestParams(), null);
    }

    /*
     * 무료충전소 적립
     */
    public static HttpResponse freeCash(Context context, FreeCashRequest param) {
        // Unlike the other calls, the ad-info URL is fetched without a Context, and the two keys
        // go into the query string instead of the body. With base URL B, pubkey P and usrkey U,
        // the built string is B?pubkey=P&usrkey=U, with the keys appended exactly as the request
        // object returns them.
        StringBuilder sb = new StringBuilder();
        sb.append(ApiUrls.getAdInfoUrl());
        sb.append("?");
        sb.append("pubkey=");
        sb.append(param.getPubkey());
        sb.append("&");
        sb.append("usrkey=");
        sb.append(param.getUsrkey());
        // The request params fill the third argument of requestGet, the slot where googleTest
        // passes its header map, so no device headers are built for this call.
        return HttpUtil.requestGet(context, sb.toString(), param.getRequestParams());
    }

    /*
     * 구글 테스트
     */
    public static HttpResponse googleTest(Context context) {
        // A GET to the domain-info URL that carries the device headers and no request parameters.
        return HttpUtil.requestGet(context, ApiUrls.getDomainInfoUrl(context), buildHeaders(context, "GOOGLE_TEST"));
    }

    /*
     * 초대 URL
     */
    public static HttpResponse inviteUrl(Context context, CommonRequest param) {
        return HttpUtil.requestPost(context, ApiUrls.getInviteUrl(context), buildHeaders(context, "INVITE_URL"), true, param.getRequestParams(), null);
    }

    /*
     * 로그인
     */
    public static HttpResponse appLogin(Context context, LoginRequest param)
    {
        return HttpUtil.requestPost(context,
                ApiUrls.getLoginAuthUrl(context),
                buildHeaders(context, "APP_LOGIN"),
                true,
                param.getRequestParams(),
                null);
    }

    /*
     * 로그아웃
     */
    public static HttpResponse appLogout(Context context, CommonRequest param)
    {
        return HttpUtil.requestPost(context,
                ApiUrls.getLogoutUrl(context),
                buildHeaders(context, "APP_LOGOUT"),
                true,
                param.getRequestParams(),
                null);
    }

    /*
     * 네이버 로그인
     */
    public static HttpResponse appNaverLogin(Context context, LoginRequest param)
    {
        return HttpUtil.requestPost(context,
                ApiUrls.getNaverAuthUrl(context),
                buildHeaders(context, "APP_NAVER_LOGIN"),
                true,
                param.getRequestParams(),
                null);
    }

    /*
     * 푸쉬 설정
     */
    public static HttpResponse pushSetting(Context context, LoginRequest param)
    {
        // This call shares its push wording with setConfigPush but differs from it: it takes a
        // LoginRequest and posts to the add-user-info URL, while setConfigPush takes a
        // SetPushRequest and posts to the set-config-push URL.
        return HttpUtil.requestPost(context,
                ApiUrls.getAddUserInfoUrl(context),
                buildHeaders(context, "PUSH_SETTING"),
                true,
                param.getRequestParams(),
                null);
    }

    /*
     * 푸쉬 설정
     */
    public static HttpResponse setConfigPush(Context context, SetPushRequest param)
    {
        return HttpUtil.requestPost(context,
                ApiUrls.getSetConfigPushUrl(context),
                buildHeaders(context, "SET_CONFIG_PUSH"),
                true,
                param.getRequestParams(),
                null);
    }

    /*
     * 환경설정
     */
    public static HttpResponse setting(Context context, SettingRequest param)
    {
        return HttpUtil.requestPost(context,
                ApiUrls.getSetConfigUrl(context),
                buildHeaders(context, "SETTING"),
                true,
                param.getRequestParams(),
                null);
    }

    /*
     * 환경설정 조회
     */
    public static HttpResponse settingInfo(Context context, CommonRequest param)
    {
        return HttpUtil.requestPost(context,
                ApiUrls.getGetConfigUrl(context),
                buildHeaders(context, "SETTING_INFO"),
                true,
                param.getRequestParams(),
                null);
    }

    /*
     * 회원 정보 조회
     */
    public static HttpResponse userInfo(Context context, CommonRequest param)
    {
        return HttpUtil.requestPost(context,
                ApiUrls.getAuthInfoUrl(context),
                buildHeaders(context, "USER_INFO"),
                true,
                param.getRequestParams(),
                null);
    }

    /*
     * WEB 로그인
     */
    public static HttpResponse webLogin(Context context, WebLoginRequest param)
    {
        // Web login is the one POST that skips the device headers and sends only the
        // buildWebHeaders pair, so this request carries no model, OS or device ID.
        return HttpUtil.requestPost(context,
                ApiUrls.getLoginProcessUrl(context),
                buildWebHeaders(context),
                true,
                param.getRequestParams(),
                null);
    }

    /*****************************************************************************************
     *****************************************************************************************
     ********** Collect Device & App Information *********************************************
     ****************************************************************************************/

    public static HashMap<String,String> buildHeaders(Context ctx, String apiType) {

        // The apiType argument is never put into the map, so every caller receives the same device
        // headers whatever tag it passes.
        HashMap<String,String> headers = new HashMap<>();
        // A new map is built on each call, so a caller may add or change entries without affecting
        // other requests. The values come from the platform (package name) and from the DeviceUtil
        // and AppInfo helpers, and the OS name is the fixed string android.
        headers.put("Device-Model", DeviceUtil.getModel());
        headers.put("Device-OS", "android");
        headers.put("Device-OS-Version", DeviceUtil.getOsVersion());
        headers.put("Device-MNC", DeviceUtil.getCarrierName(ctx));
        headers.put("Device-Brand", DeviceUtil.getManufacturer());
        // The app name sent to the server comes from a string resource, not from the package name,
        // which has its own header below.
        headers.put("Device-App", ctx.getString(R.string.api_app_name));
        headers.put("Device-App-Version", AppInfo.getVersionName(ctx));
        headers.put("Device-App-Package", ctx.getPackageName());
        headers.put("Device-ID", DeviceUtil.getDeviceId(ctx));

        return headers;
    }

    /**
     * Returns a fresh two-entry map that asks for a JSON response and carries a fixed platform
     * code. It takes a Context only in the same way buildHeaders does, and never reads it.
     */
    public static HashMap<String,String> buildWebHeaders(Context ctx) {

        HashMap<String,String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("platformDivCode", "00254");
        return headers;
    }
}
