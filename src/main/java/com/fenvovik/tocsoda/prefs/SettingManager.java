/*
 * Wraps two settings calls made through SettingExecutor and SettingInfoExecutor, plus one local
 * write. requestSetting and requestSettingInfo each read the token and ink member number from
 * AppPrefs, build a request and report back through their own callback interface.
 * requestSettingInfo hands back a SettingInfoResult that applySettingInfo can then turn into the
 * stored event push flag. The singleton holds no field besides its own instance.
 */
package com.fenvovik.tocsoda.prefs;

import android.content.Context;
import android.widget.Toast;

import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.api.executor.SettingExecutor;
import com.fenvovik.tocsoda.api.executor.SettingInfoExecutor;
import com.fenvovik.tocsoda.http.ResponseListener;
import com.fenvovik.tocsoda.network.data.CommonRequest;
import com.fenvovik.tocsoda.network.data.SettingInfoResult;
import com.fenvovik.tocsoda.network.data.SettingRequest;
import com.fenvovik.tocsoda.util.Logger;

public class SettingManager {
    private static SettingManager instance;

    public static SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }

    private SettingManager() {
    }

    public interface SettingCallback {
        void onSuccess();
        void onFail();
    }

    /**
     * Sends pushEnable as its decimal string, so 1 becomes "1", along with the stored token, the
     * ink member number and a fixed "4".
     */
    public void requestSetting(Context context, int pushEnable, SettingCallback callback) {
        String token = AppPrefs.getToken(context);
        String id = AppPrefs.getInkMemberNo(context);
        SettingRequest request = new SettingRequest(token, id, "4", Integer.toString(pushEnable));
        SettingExecutor executor = new SettingExecutor(context);
        executor.execute(request, new ResponseListener() {
            @Override
            public void onData(String result, Object object) {
                Logger.debug("requestSetting onResultSuccess : " + result);
                // The response string is only logged; onSuccess carries no data.
                callback.onSuccess();
            }

            @Override
            public void onStatus(String code, String message, int httpStatusCode) {
                Logger.debug("requestSetting onResultFail : " + code + " - " + message);
                // The user sees the fixed setting_fail text rather than the server's message, and
                // then onFail runs.
                Toast.makeText(context, context.getString(R.string.setting_fail), Toast.LENGTH_SHORT).show();
                callback.onFail();
            }
        });
    }

    public interface SettingInfoCallback {
        void onSuccess(SettingInfoResult result);
        void onError();
    }

    public void requestSettingInfo(Context context, SettingInfoCallback callback) {
        String token = AppPrefs.getToken(context);
        String id = AppPrefs.getInkMemberNo(context);
        // Only the token and ink member number are sent; both are "" when absent from AppPrefs.
        CommonRequest request = new CommonRequest(token, id);
        SettingInfoExecutor executor = new SettingInfoExecutor(context);
        executor.execute(request, new ResponseListener() {
            @Override
            public void onData(String result, Object object) {
                // A failed cast, a null object (data.toString() then throws) or an exception
                // thrown by callback.onSuccess itself all land in the catch and call onError, so a
                // throwing onSuccess is followed by onError.
                try {
                    SettingInfoResult data = (SettingInfoResult) object;
                    Logger.debug("requestSettingInfo - result " + data.toString());
                    Logger.debug("requestSettingInfo onResultSuccess : " + result);
                    callback.onSuccess(data);
                } catch (Exception e) {
                    callback.onError();
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatus(String code, String message, int httpStatusCode) {
                Logger.debug("requestSettingInfo onResultFail : " + code + " - " + message);
                // Unlike requestSetting, this shows the server's message text, and then calls
                // onError.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                callback.onError();
            }
        });
    }

    public void applySettingInfo(Context context, SettingInfoResult result) {
        // A null result is stored as event push disabled. Only the exact string "Y" enables it, so "y"
        // counts as off.
        boolean boolPushYn = false;
        if (result != null) {
            Logger.debug("setSettingInfo() pushYn: " + result.eventPush);
            // A missing eventPush counts as off.
            boolPushYn = "Y".equals(result.eventPush);
        }
        // setEventPushFlag commits synchronously, so the flag is on disk when this returns.
        AppPrefs.setEventPushFlag(context, boolPushYn);
    }
}
