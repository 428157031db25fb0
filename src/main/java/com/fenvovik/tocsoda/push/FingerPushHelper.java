/*
 * Wraps the FingerPush SDK for device registration, push settings and open reporting, and handles
 * each result only by logging it. initFingerPush starts a chain of asynchronous steps: register
 * the device, tie it to a member number, turn push on, then set advertising push to match. Each
 * later step is called from the previous step's callback, so the order holds without shared state
 * beyond the singleton. Every step after the first runs whether the previous one succeeded or
 * failed. The one exception is a device registration that completes with a code other than 200 or
 * 201, which ends the chain.
 */
package com.fenvovik.tocsoda.push;

import android.app.Activity;
import android.content.Context;

import com.fingerpush.android.FingerPushManager;
import com.fingerpush.android.NetworkUtility;
import com.fenvovik.tocsoda.util.Logger;

import org.json.JSONObject;

public class FingerPushHelper {
    /**
     * Single shared instance, created lazily by getInstance; the class holds no other state.
     */
    private static FingerPushHelper instance;

    /**
     * Creates the instance on the first call; both the method lock and the class lock guard the
     * null check, so only one instance is ever made.
     */
    public static synchronized FingerPushHelper getInstance() {
        if (instance == null) {
            synchronized (FingerPushHelper.class) {
                if (instance == null) {
                    instance = new FingerPushHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Sends a received push's msgTag, mode and labelCode to FingerPush through its checkPush call;
     * both outcomes are only logged.
     */
    public void checkPush(Context context, String msgTag, String mode, String labelCode) {
        // A null or empty msgTag skips the call; nothing is reported back to the caller.
        if (msgTag != null && msgTag.length() > 0) {
            FingerPushManager.getInstance(context).checkPush(msgTag, mode, labelCode, new NetworkUtility.ObjectListener() {
                @Override
                public void onComplete(String code, String retMsg, JSONObject json) {
                    Logger.debug("checkPush onComplete code = ["+code+"] message = ["+retMsg+"]");
                }

                @Override
                public void onError(String errCode, String errMsg) {
                    // 에러일경우 처리
                    Logger.debug("checkPush onError code = ["+errCode+"] message = ["+ errMsg + "]");
                }
            });
        }
    }

    /**
     * Entry point of the registration chain; inkMemNo is passed through unchanged to
     * registerUniqueIdentity as the member identity.
     */
    public void initFingerPush(Activity activity, String inkMemNo) {
        Logger.debug(" initFingerPush() inkMemNo: " + inkMemNo);
        FingerPushManager.getInstance(activity).setDevice(new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject json) {
                // 성공일 경우 onComplete
                Logger.debug("initFingerPush onComplete code = ["+code+"] message = ["+message+"]");
                // Only 200 and 201 count as success here; any other completion code stops the
                // chain, so no identity or push setting is sent.
                if (code.equals("200") || code.equals("201")) {
                    registerUniqueIdentity(activity, inkMemNo);
                }
            }

            @Override
            public void onError(String code, String message) {
                // 에러일 경우 onError
                Logger.debug("initFingerPush onError code = ["+code+"] message = ["+message+"]");
                // A failed device registration still goes on to the identity step, unlike a
                // completion with an unexpected code.
                registerUniqueIdentity(activity, inkMemNo);
            }
        });
    }

    /**
     * Last step of the chain: sets advertising push on or off and makes no further call on either
     * outcome.
     */
    public void setAdvertisePush(Context context, final boolean enabled) {
        FingerPushManager.getInstance(context).setAdvertisePushEnable(enabled, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String resultCode, String message, JSONObject json) {
                // 광고성 푸시셋팅 성공일 경우 onComplete
                Logger.debug("Advertise onComplete code = ["+resultCode+"] message = ["+message+"]"+"  push "+(enabled ? "On":"off"));
            }

            @Override
            public void onError(String errCode, String errMsg) {
                // 광고성 푸시셋팅 에러일 경우 onError
                Logger.debug("Advertise onError code = ["+errCode+"] message = [" + errMsg +"]"+"  push "+(enabled ? "On":"off"));
            }
        });
    }

    /**
     * Sets general push on or off, then copies the same value onto advertising push whether this
     * call succeeded or failed.
     */
    public void setPushEnabled(Context context, final boolean enabled) {
        FingerPushManager.getInstance(context).setPushEnable(enabled, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String resultCode, String message, JSONObject json) {
                // 푸시셋팅 성공일 경우 onComplete
                Logger.debug("setPushEnable onComplete code = ["+resultCode+"] message = ["+message+"]"+"  push "+(enabled ? "On":"off"));
                setAdvertisePush(context, enabled);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                // 푸시셋팅 에러일 경우 onError
                Logger.debug("setPushEnable onError code = ["+errCode+"] message = ["+errMsg+"]"+"  push "+(enabled ? "On":"off"));
                setAdvertisePush(context, enabled);
            }
        });
    }

    /**
     * Binds memberNo as the device's unique identity, passing false and null as the SDK's other
     * two arguments.
     */
    public void registerUniqueIdentity(Activity activity, String memberNo) {
        FingerPushManager.getInstance(activity).setUniqueIdentity(memberNo, false, null, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String resultCode, String resultMsg, JSONObject json) {
                // UUID 추가 성공일 경우 onComplete
                Logger.debug("setUniqueIdentity onComplete code = ["+resultCode+"] message = ["+resultMsg+"]");
                // Push is switched on with a fixed true, not taken from any setting, on success
                // and on error alike.
                setPushEnabled(activity, true);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                // UUID 추가 에러일 경우 onError
                Logger.debug("setUniqueIdentity onError code = ["+errCode+"] message = ["+errMsg+"]");
                setPushEnabled(activity, true);
            }
        });
    }
}
