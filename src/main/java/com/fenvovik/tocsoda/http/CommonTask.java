/*
 * Runs one API call in the background and reports back through a CommonCallback. The caller builds
 * the task, sets the request with setRequest and then calls execute with an API key string.
 * doInBackground sends that key through executeApi to the matching ApiRequests method.
 * onPostExecute then sorts the HttpResponse on the main thread into onSuccess or onError with a
 * result code. The context sits in a static field shared by all instances, so every new task
 * replaces it for the others.
 */
package com.fenvovik.tocsoda.http;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.network.data.CommonRequest;
import com.fenvovik.tocsoda.network.data.CommonResult;
import com.fenvovik.tocsoda.network.data.LoginRequest;
import com.fenvovik.tocsoda.network.data.SetPushRequest;
import com.fenvovik.tocsoda.network.data.SettingRequest;
import com.fenvovik.tocsoda.prefs.DeviceUtil;
import com.fenvovik.tocsoda.prefs.PermissionUtil;
import com.fenvovik.tocsoda.util.DialogFactory;
import com.fenvovik.tocsoda.util.Logger;

public class CommonTask extends AsyncTask<String, Integer, HttpResponse> {
    private HttpResponse result;

    private CommonRequest request;

    /**
     * Static, so the last constructed task's context is the one used by every instance's
     * onPostExecute strings and dialog button.
     */
    private static Context context;

    private CommonCallback callback;

    private Dialog dialog;

    public CommonTask(Context context, CommonCallback callback) {
        CommonTask.context = context;
        this.callback = callback;

        // The network-error dialog is built here, while dialog is still null, and shown by
        // onPreExecute when there is no connection.
        if (dialog == null) {
            // The dialog is built with the constructor's context, while its button exits the app
            // with whatever the static context holds at click time.
            dialog = DialogFactory.createDialog(context, context.getString(R.string.noti_popup_title), context.getString(R.string.network_error_msg), new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    DeviceUtil.exitApp(CommonTask.context);
                }
            });
        }
    }

    @Override
    protected HttpResponse doInBackground(String... params) {
        String apiType = params[0];
        // The response is kept in the field as well, and onPostExecute reads the body from that
        // field; it is the same object as the returned value.
        return result = executeApi(context, apiType, request);
    }

    /**
     * The request is cast to the subtype that each endpoint expects, so the caller must pass a
     * LoginRequest, SettingRequest or SetPushRequest for those keys. An unknown key returns null.
     */
    public HttpResponse executeApi(Context context, String apiType, CommonRequest request) {
        switch(apiType){
            case "APP_LOGIN" : return ApiRequests.appLogin(context, (LoginRequest) request);
            case "USER_INFO" : return ApiRequests.userInfo(context, request);
            case "APP_LOGOUT" : return ApiRequests.appLogout(context, request);
            case "APP_NAVER_LOGIN" : return ApiRequests.appNaverLogin(context, (LoginRequest) request);
            case "PUSH_SETTING" : return ApiRequests.pushSetting(context, (LoginRequest) request);
            case "SETTING_INFO" : return ApiRequests.settingInfo(context, request);
            case "SETTING" : return ApiRequests.setting(context, (SettingRequest) request);
            case "SET_CONFIG_PUSH" : return ApiRequests.setConfigPush(context, (SetPushRequest) request);
            case "APP_NEW_VERSION" : return ApiRequests.appNewVersion(context, request);
            case "INVITE_URL" : return ApiRequests.inviteUrl(context, request);
            case "EVENT_URL" : return ApiRequests.eventUrl(context, request);
            case "ADULT_AUTH" : return ApiRequests.adultAuth(context, request);
            case "DEVICE_LIST" : return ApiRequests.deviceList(context, request);
            case "DEVICE_INIT" : return ApiRequests.deviceInit(context, request);
            case "DEVICE_CHECK" : return ApiRequests.deviceCheck(context, request);
            case "EXCEPTION_PAGE" : return ApiRequests.exceptionPage(context, request);
            case "GOOGLE_TEST" : return ApiRequests.googleTest(context);
        }
        return null;
    }

    @Override
    protected void onPostExecute(HttpResponse result) {
        super.onPostExecute(result);
        // HttpUtil sets status 0 only for an HTTP 200 reply, so every other status arrives in the
        // else branch.
        if (result.getStatusCode() == 0) {

            // The body text is wrapped in a CommonResult, and its resultCode, resultData and
            // resultMsg fields drive the branch below.
            CommonResult resultData = new CommonResult<>(this.result.getBody().toString());
            Logger.warn("resultData :: " + this.result.getBody().toString() );
            Logger.warn("resultData :: " + resultData.resultData );
            // Codes 0000, 0001 and 0002 count as success and forward only the data part. Any other
            // code, for example 1001, calls onError with the full body text and the server's
            // message.
            if("0000".equals(resultData.resultCode) || "0001".equals(resultData.resultCode) || "0002".equals(resultData.resultCode))
                callback.onSuccess(resultData.resultCode, resultData.resultData);
            else
                callback.onError(resultData.resultCode, result.getBody().toString(), resultData.resultMsg);
        } else {
            // 80001: no network connection
            if (result.getStatusCode() == 80001) {
                callback.onError("9901", "", context.getString(R.string.server_error_msg));
            } else {
                Logger.debug("[HttpAsyncTask] onPostExecute Http Status : " + result.getStatusCode());

                // Every other non-zero status, such as 80002 for a non-200 reply or 80005 for a
                // thrown exception, collapses into code 9900 with the same generic message.
                callback.onError("9900", "", context.getString(R.string.server_error_msg));
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Returning here only skips the rest of onPreExecute; it does not cancel the task, so
        // doInBackground still runs afterwards.
        if (!DeviceUtil.isOnline(context)) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {

            } else {

            }
        }
    }

    /**
     * This must be called before execute, because doInBackground reads the request field on the
     * worker thread.
     */
    public void setRequest(CommonRequest request) {
        this.request = request;
    }

    /**
     * Both methods are called on the main thread from onPostExecute. resultData means the
     * extracted data on success and the raw body on error.
     */
    public interface CommonCallback {
        void onSuccess(String resultCode, String resultData);

        void onError(String resultCode, String resultData, String resultMsg);
    }
}
