/*
 * Hosts the app's main WebView, sets it up, and connects JavaScript bridge calls, drawer-menu
 * events and WebView client callbacks to native work while keeping native login state in step with
 * the web session. Network listeners, bridge callbacks, a background web-login thread and a
 * one-minute timer all post Message codes to the single handler at the bottom, which makes the
 * WebView and drawer changes on the main thread. Login state lives in AppPrefs, and the stored
 * LoginResult JSON is read back to rebuild the drawer menu through setMenuView. Sub-pages return
 * under request code 1006, login under 1003 and file uploads under 1001 or 1002, all handled in
 * onActivityResult.
 */
package com.fenvovik.tocsoda.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.api.ApiUrls;
import com.fenvovik.tocsoda.api.executor.DeviceCheckExecutor;
import com.fenvovik.tocsoda.api.executor.ExceptionPageCheckExecutor;
import com.fenvovik.tocsoda.api.executor.LogoutExecutor;
import com.fenvovik.tocsoda.api.executor.SetPushExecutor;
import com.fenvovik.tocsoda.api.executor.UserInfoExecutor;
import com.fenvovik.tocsoda.http.ApiRequests;
import com.fenvovik.tocsoda.http.HttpResponse;
import com.fenvovik.tocsoda.http.ResponseListener;
import com.fenvovik.tocsoda.util.Constants;
import com.fenvovik.tocsoda.util.DialogFactory;
import com.fenvovik.tocsoda.util.Logger;
import com.fenvovik.tocsoda.util.PushPopupDialog;
import com.fenvovik.tocsoda.ui.BackPressHandler;
import com.fenvovik.tocsoda.network.data.CommonRequest;
import com.fenvovik.tocsoda.network.data.ExceptionPageInfoResult;
import com.fenvovik.tocsoda.network.data.LoginResult;
import com.fenvovik.tocsoda.network.data.SetPushRequest;
import com.fenvovik.tocsoda.network.data.SettingInfoResult;
import com.fenvovik.tocsoda.network.data.WebLoginRequest;
import com.fenvovik.tocsoda.network.data.WebLoginResult;
import com.fenvovik.tocsoda.push.FingerPushHelper;
import com.fenvovik.tocsoda.ui.view.DrawerMenuView;
import com.fenvovik.tocsoda.ui.view.DrawerMenuView.OnMenuEventListener;
import com.fenvovik.tocsoda.prefs.AppInfo;
import com.fenvovik.tocsoda.prefs.AppPrefs;
import com.fenvovik.tocsoda.prefs.DateUtil;
import com.fenvovik.tocsoda.prefs.DeviceUtil;
import com.fenvovik.tocsoda.util.FileUtil;
import com.fenvovik.tocsoda.prefs.PermissionUtil;
import com.fenvovik.tocsoda.prefs.SettingManager;
import com.fenvovik.tocsoda.prefs.SettingManager.SettingCallback;
import com.fenvovik.tocsoda.prefs.SettingManager.SettingInfoCallback;
import com.fenvovik.tocsoda.web.bridge.WebviewBridgeListener;
import com.fenvovik.tocsoda.web.bridge.WebviewJavascriptBridge;
import com.fenvovik.tocsoda.webview.TocsodaChromeClient;
import com.fenvovik.tocsoda.webview.TocsodaChromeClient.ConsoleListener;
import com.fenvovik.tocsoda.webview.TocsodaChromeClient.FileChooserListener;
import com.fenvovik.tocsoda.webview.TocsodaChromeClient.ProgressListener;
import com.fenvovik.tocsoda.webview.TocsodaWebViewClient;
import com.fenvovik.tocsoda.webview.TocsodaWebViewClient.PageListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance listens for the bridge, the drawer menu and both WebView clients, so every callback
 * lands here and shares the fields below.
 */
public class MainWebviewActivity extends BaseActivity implements WebviewBridgeListener, OnMenuEventListener, FileChooserListener, PageListener, ProgressListener, ConsoleListener {

    /**
     * Set only by the static block below, and stays null when the class or field lookup fails.
     */
    private static Field sConfigCallback;

    // Reflective handle on the legacy WebView config callback, if the platform still has it
    static {
        // Any exception, such as the class not existing on this platform, is swallowed, which
        // leaves sConfigCallback null.
        try {
            Class browserFrameClass = Class.forName("android.webkit.BrowserFrame");
            sConfigCallback = browserFrameClass.getDeclaredField("sConfigCallback");
            // setAccessible is needed because the field is private, and reflection would refuse to
            // read it otherwise.
            sConfigCallback.setAccessible(true);
        } catch (Exception e) {
        }
    }
    private WebView webView;
    private WebviewJavascriptBridge javascriptBridge;
    private ProgressBar progressBar;
    private LinearLayout menuLayout;
    private DrawerMenuView menuView;
    private DrawerLayout drawerLayout;
    /**
     * Single-Uri upload callback, answered and cleared under request code 1002 so the page is
     * called back only once.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Array upload callback stored by onFileChooserRequested and answered under request code 1001
     * or from the camera-permission dialog. It is nulled after each answer.
     */
    private ValueCallback<Uri[]> uploadMessageLollipop;
    /**
     * Expected camera capture location. getResultUri falls back to it when a chooser result has no
     * data string, and the media scanner scans its path.
     */
    private Uri cameraUri;
    private LinearLayout networkErrorLayout;
    private TextView retryButton;
    private MediaScannerConnection mediaScanner;
    /**
     * True while a session-only web login from onWebLoginRequested is in flight. Handler case 3
     * then skips reloading and applyLoginState, and resets the flag.
     */
    private boolean sessionWebLogin = false;
    /**
     * Holds one header keyed by ApiUrls.platformDivCode whose value is the tablet or phone
     * platform code. It stays null until setViewByLoginState or the redirect branch of onCreate
     * builds it.
     */
    private HashMap<String, String> extraHeaders;
    private Dialog cameraPermissionDialog;
    /**
     * Push target taken from the launching intent. moveToPushPage clears it so the page opens
     * once.
     */
    private String pushMoveUrl;
    /**
     * Set when the device check fails with code 1009, so that handler case 5 skips the normal
     * logout toast.
     */
    private boolean deviceRemoved = false;
    private BackPressHandler exitManager;
    /**
     * Keeps at most one push-consent popup at a time. showAgreementToast dismisses it and nulls
     * it.
     */
    private Dialog firstLoginDialog = null;
    private TimerTask loginScheduleTask;
    /**
     * Runs loginScheduleTask every 60 000 ms. onPause cancels and nulls it, and onResume creates a
     * new one only while backgroundRefresh is true.
     */
    private Timer loginTimer;
    /**
     * Cleared by checkExceptionPage when the current URL matches an exception page or the check
     * fails. Set back to true only when a check finds a non-matching entry.
     */
    private boolean backgroundRefresh = true;

    /**
     * On success, builds the logged-in menu from the stored login JSON, marks the user logged in
     * and opens any push page. On failure, builds the logged-out menu and wipes the stored login
     * fields. Both paths dismiss the progress dialog shown before the web login.
     */
    private void applyLoginState(boolean isSuccess, String moveUrl) {
        if (isSuccess) {
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                // If the stored JSON cannot be parsed, the menu is left unchanged, but the login
                // status below is still set to true.
                final LoginResult loginResult = objectMapper.readValue(AppPrefs.getUserLoginInfo(this), LoginResult.class);
                setMenuView(true, loginResult);
            } catch (IOException e) {
            	e.printStackTrace();
            }
            AppPrefs.setLoginStatus(this, true);
            // From handler case 3 this is pushMoveUrl. From onCreate it is the intent's moveUrl,
            // which opens in KSubWebviewActivity.
            moveToPushPage(moveUrl);
        } else {
            setMenuView(false, null);
            AppPrefs.setLoginStatus(this, false);
            AppPrefs.setAutoLoginFlag(this, false);
            AppPrefs.setUserLoginInfo(this, null);
            AppPrefs.setTocsodaMemberNo(this, "");
            AppPrefs.setInkMemberNo(this, "");
        }

        dismissDialog();
    }

    /**
     * Called on every page start. It sends the stored credentials, receives a list of exception
     * pages and decides whether the resume-time login timer may run on this page.
     */
    private void checkExceptionPage(final String currentUrl) {
        String userId = AppPrefs.getUserId(this);
        String password = AppPrefs.getPassword(this);

        CommonRequest commonRequest = new CommonRequest(userId, password);
        ExceptionPageCheckExecutor exceptionPageCheckExecutor = new ExceptionPageCheckExecutor(this);
        exceptionPageCheckExecutor.execute(commonRequest, new ResponseListener() {
            @Override
            public void onData(String code, Object data) {
                Logger.info( "exceptionPageCheck onResultSuccess : " + code + " resultObject :: ==> " + data);

                ArrayList<ExceptionPageInfoResult> exceptionPageInfoResultArrayList = (ArrayList<ExceptionPageInfoResult>) data;

                // The loop stops at the first entry contained in the URL, leaving false. Each
                // earlier non-matching entry writes true. Example: entries "/viewer" and "/pay"
                // with URL ".../pay/1" give true and then false, so the result is false. An empty
                // list leaves backgroundRefresh unchanged.
                for (final ExceptionPageInfoResult exceptionPageInfoResult : exceptionPageInfoResultArrayList) {
                    if(currentUrl.contains(exceptionPageInfoResult.expr_page)) {
                        backgroundRefresh = false;
                        break;
                    }
                    else
                        backgroundRefresh = true;
                }
            }

            @Override
            public void onStatus(String code, String message, int httpStatus) {
                Logger.info("exceptionPageCheck onResultFail : " + code + " - " + message);
                // A failed check also disables the background refresh until a later check finds no
                // match.
                backgroundRefresh = false;
            }
        });
    }

    /**
     * Checking first makes the call a no-op when the drawer is already closed, so callers need not
     * check.
     */
    private void closeDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * With a null intent or empty data string, returns cameraUri, which may itself be null. From
     * API 21 it parses the data string as is. Below that, it resolves a file path through FileUtil
     * and prefixes it, so a path of /sdcard/a.jpg becomes "file:/sdcard/a.jpg".
     */
    private Uri getResultUri(Intent data) {
        Uri result = null;
        if (data == null || TextUtils.isEmpty(data.getDataString())) {
            if (cameraUri != null) {
                result = cameraUri;
            }
        } else {
            String filePath = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                filePath = data.getDataString();
            } else {
                String path = FileUtil.getPath(this, data.getData());
                filePath = "file:" + path;
            }

            result = Uri.parse(filePath);
        }

        return result;
    }



    /**
     * Appends four "; key:value" pairs to the existing agent, giving for example "<default>;
     * x-mok-app:tocsodaapp; x-mok-app-version:<versionName>; x-mok-app-os-type:android;
     * x-mok-app-os-version:<osVersion>". Pages can tell the app apart from these pairs.
     */
    private String appendUserAgent(String previous) {
    	StringBuilder sb = new StringBuilder();
    	sb.append("; x-mok-app")
    	.append(":")
    	.append("tocsodaapp")
    	.append("; x-mok-app-version")
    	.append(":")
    	.append(AppInfo.getVersionName(this))
    	.append("; x-mok-app-os-type")
    	.append(":")
    	.append("android")
    	.append("; x-mok-app-os-version")
    	.append(":")
    	.append(DeviceUtil.getOsVersion());

        return previous + sb.toString();
    }

    /**
     * Returns a new task on each call because a TimerTask can be scheduled only once. run executes
     * on the Timer's own thread, so onAppLoginCheck only posts a message rather than touching
     * views.
     */
    private TimerTask createLoginScheduleTask() {
        return new TimerTask() {
            @Override
            public void run() {
                Logger.info( "======== mLoginSchedule run ========");
                onAppLoginCheck();
            }
        };
    }

    /**
     * Registered once in onCreate and unregistered in onDestroy. The receiver is local to the app
     * process.
     */
    private void registerLoginReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(loginSuccessReceiver, new IntentFilter("LOGIN_SUCCESS"));
    }

    /**
     * On a local LOGIN_SUCCESS broadcast, reloads the current page so it picks up the new session,
     * unless the activity is already finishing.
     */
    private final BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            Logger.info( "MainWebViewActivity BroadcastReceived: " + action);

            if (action.equals("LOGIN_SUCCESS")) {
                if (isFinishing())
                    return;

                if (webView != null)
                    webView.reload();
            }
        }
    };

    /**
     * Skips the request when either stored credential is empty, so a logged-out user is never
     * checked. Success clears deviceRemoved.
     */
    private void checkDeviceRegistered(String userId, String password, String isDeviceRegister) {
        Logger.info( "commonRequest userId : " + userId);

        if (!userId.equals("") && !password.equals("")) {
            CommonRequest commonRequest = new CommonRequest(userId, password);
            DeviceCheckExecutor deviceCheckExecutor = new DeviceCheckExecutor(this);
            deviceCheckExecutor.execute(commonRequest, new ResponseListener() {
                @Override
                public void onData(String code, Object data) {
                    deviceRemoved = false;
                    Logger.info( "resultData onResultSuccess : " + code);
                }

                @Override
                public void onStatus(String code, String message, int httpStatus) {
                    Logger.info( "resultData onResultFail : " + code + " - " + message);
                    // Only code 1009 acts. It sets the flag before requestLogout so that the later
                    // case 5 shows the removal toast instead of the logout one.
                    if (code.equals("1009")) {
                        deviceRemoved = true;
                        Toast.makeText(MainWebviewActivity.this, R.string.device_remove_msg, Toast.LENGTH_SHORT).show();
                        requestLogout();
                    }
                }
            });
        }
    }

    /**
     * Runs after a returning login. When firstLoginYn is "Y", shows the push-consent popup unless
     * one is already up. Otherwise it closes any popup and fetches the push settings. Parse or
     * other errors are only logged.
     */
    private void checkFirstLoginPopup() {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            LoginResult loginResult = objectMapper.readValue(AppPrefs.getUserLoginInfo(this), LoginResult.class);

            if (loginResult != null) {
                if (loginResult.firstLoginYn != null && loginResult.firstLoginYn.equals("Y")) {

                    if (firstLoginDialog == null) {
                        // The first listener declines (push type 2, flag false) and the second
                        // agrees (push type 1, flag true). Both go through showAgreementToast,
                        // which also dismisses the popup.
                        firstLoginDialog = PushPopupDialog.createPushPopup(this, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestSetPush(2);
                                showAgreementToast(MainWebviewActivity.this, "N");
                                AppPrefs.setEventPushFlag(MainWebviewActivity.this, false);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestSetPush(1);
                                showAgreementToast(MainWebviewActivity.this, "Y");
                                AppPrefs.setEventPushFlag(MainWebviewActivity.this, true);
                            }
                        });
                    }
                } else {
                    // With "N", showAgreementToast only closes any open popup and shows no toast.
                    showAgreementToast(MainWebviewActivity.this, "N");
                    requestSettingInfo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error( "firstLoginEcash :: " + e);
        }
    }

    /**
     * Logs out on the server with the stored credentials. Only a success posts handler case 5,
     * which clears local state. A failure shows the server message and keeps the local login.
     */
    private void requestLogout() {
        String userId = AppPrefs.getUserId(this);
        String password = AppPrefs.getPassword(this);
        CommonRequest commonRequest = new CommonRequest(userId, password);
        LogoutExecutor logoutExecutor = new LogoutExecutor(this);
        logoutExecutor.execute(commonRequest, new ResponseListener() {
            @Override
            public void onData(String code, Object data) {
                Logger.info( "requestLogout onResultSuccess : " + code);
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onStatus(String code, String message, int httpStatus) {
                Logger.info( "requestLogout onResultFail : " + code + " - " + message);

                Toast.makeText(MainWebviewActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * pushType is sent as a string, and the popup uses 1 for agree and 2 for decline. The progress
     * dialog is dismissed on either outcome.
     */
    private void requestSetPush(final int pushType) {
        showProgressDialog();

        String userId = AppPrefs.getUserId(this);
        String password = AppPrefs.getPassword(this);
        SetPushRequest setPushRequest = new SetPushRequest(userId, password, String.valueOf(pushType));
        SetPushExecutor setPushExecutor = new SetPushExecutor(this);
        setPushExecutor.execute(setPushRequest, new ResponseListener() {
            @Override
            public void onData(String code, Object data) {
                Logger.info( "requestSetConfigPush onResultSuccess : " + code);
                dismissDialog();
            }

            @Override
            public void onStatus(String code, String message, int httpStatus) {
                Logger.info( "requestSetConfigPush onResultFail : " + code + " - " + message);
                dismissDialog();
            }
        });
    }

    /**
     * On success, settingType 1 stores the flag as on and shows the dated agreement toast, and 2
     * stores it as off. Other values change nothing. A failure only closes any open popup.
     */
    private void requestEventPushSetting(final int settingType) {
        SettingManager.getInstance().requestSetting(this, settingType, new SettingCallback() {

            @Override
            public void onFail() {
                showAgreementToast(MainWebviewActivity.this, "N");
            }

            @Override
            public void onSuccess() {
                switch (settingType) {
                    case 1:
                        Logger.debug("requestSetting() true");
                        AppPrefs.setEventPushFlag(MainWebviewActivity.this, true);
                        showAgreementToast(MainWebviewActivity.this, "Y");
                        break;
                    case 2:
                        Logger.debug("requestSetting() false");
                        AppPrefs.setEventPushFlag(MainWebviewActivity.this, false);
                        showAgreementToast(MainWebviewActivity.this, "N");
                        break;

                    default:
                        break;
                }

            }
        });
    }

    /**
     * Applies the server setting when eventPush is "Y" or "N". Any other value means no recorded
     * choice, so the consent popup is shown. A request error applies null instead.
     */
    private void requestSettingInfo() {
        SettingManager.getInstance().requestSettingInfo(this, new SettingInfoCallback() {

            @Override
            public void onError() {
                SettingManager.getInstance().applySettingInfo(MainWebviewActivity.this, null);
            }

            @Override
            public void onSuccess(SettingInfoResult result) {
                if(result.eventPush.equals("Y") || result.eventPush.equals("N")) {
                    SettingManager.getInstance().applySettingInfo(MainWebviewActivity.this, result);
                } else {
                    showEventPushDialog();
                }

            }

        });
    }

    /**
     * Reached through handler case 8 when a logged-in user opens the side menu. On success it
     * saves the merged user info and rebuilds the menu. Code 1003 switches to the logged-out menu.
     * The drawer opens and the dialog closes in every case.
     */
    private void requestUserInfo() {
        showProgressDialog();
        String userId = AppPrefs.getUserId(this);
        String password = AppPrefs.getPassword(this);

        CommonRequest commonRequest = new CommonRequest(userId, password);
        UserInfoExecutor userInfoExecutor = new UserInfoExecutor(this);
        userInfoExecutor.execute(commonRequest, new ResponseListener() {
            @Override
            public void onData(String code, Object data) {
                final LoginResult result = (LoginResult) data;
                Logger.info( "requestUserInfo onResultSuccess : " + code);

                saveUserInfo(result);
                setMenuView(true, result);
                openDrawer();
                dismissDialog();
            }

            @Override
            public void onStatus(String code, String message, int httpStatus) {
                Logger.info( "requestUserInfo onResultFail : " + code + " - " + message);

                if (code.equals("1003")) {
                    setMenuView(false, null);
                }

                openDrawer();
                dismissDialog();
            }
        });
    }

    /**
     * Runs on a new thread because ApiRequests.webLogin is called synchronously here. The outcome
     * is posted as handler message 3 with arg1 0 for success and 1 for failure.
     */
    private void webLogin(final boolean load, final String moveUrl) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    LoginResult loginResult = objectMapper.readValue(AppPrefs.getUserLoginInfo(MainWebviewActivity.this), LoginResult.class);
                    WebLoginResult webLoginResult;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The device id is part of the request, so from Android M a missing
                        // READ_PHONE_STATE grant ends the attempt as a failure through
                        // loadErrorPage.
                        if (!PermissionUtil.hasPermission(MainWebviewActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                            loadErrorPage();
                            return;
                        }
                    }

                    WebLoginRequest request = new WebLoginRequest(ApiUrls.platformDivCode, loginResult.auth_token, loginResult.memb_no, DeviceUtil.getDeviceId(MainWebviewActivity.this), AppPrefs.getAdultAuthFlag(MainWebviewActivity.this));
                    HttpResponse resultData = ApiRequests.webLogin(MainWebviewActivity.this, request);
                    if (resultData.getBody() != null) {
                        String loadData = resultData.getBody().toString();
                        webLoginResult = objectMapper.readValue(loadData, WebLoginResult.class);
                        Logger.debug("WebLogin loadData : " + loadData);

                        Message msg = new Message();
                        msg.what = 3;
                        // "I100001" is the only success code. Example: load false and moveUrl null
                        // on success leave obj null, so case 3 reloads unless this is a session
                        // login. On failure with load true, obj is the main view URL.
                        if ("I100001".equals(webLoginResult.resultCode)) {
                            msg.arg1 = 0;
                            if (moveUrl != null && moveUrl.length() > 0) {
                                msg.obj = moveUrl;
                            } else if (load) {
                                msg.obj = webLoginResult.redirectUri;
                            }
                        } else {
                            msg.arg1 = 1;
                            if (load) {
                                msg.obj = ApiUrls.getMainViewUrl(MainWebviewActivity.this);
                            }
                        }

                        handler.sendMessage(msg);
                    } else {
                        // An empty body, like the IOException below, is reported as a failed login
                        // that loads the main page.
                        loadErrorPage();
                    }
                } catch (IOException e) {
                	e.printStackTrace();
                    loadErrorPage();
                }
            }
        }).start();
    }

    /**
     * Keeps auth_token and memb_no from the stored record, overwriting whatever the new result
     * carries, then persists the merged JSON and both member numbers. Parse or write errors leave
     * the stored data untouched.
     */
    private void saveUserInfo(LoginResult loginResult) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            LoginResult previousLoginResult = objectMapper.readValue(AppPrefs.getUserLoginInfo(this), LoginResult.class);
            loginResult.auth_token = previousLoginResult.auth_token;
            loginResult.memb_no = previousLoginResult.memb_no;
            String userInfoStr = objectMapper.writeValueAsString(loginResult);
            Logger.debug("saveUserInfo userInfoStr saved");

            AppPrefs.setUserLoginInfo(this, userInfoStr);
            AppPrefs.setTocsodaMemberNo(this, loginResult.memb_no);
            AppPrefs.setInkMemberNo(this, loginResult.inetkyobobMembNo);
        } catch (JsonProcessingException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        }
    }

    /**
     * Checking first makes reopening an already open drawer a no-op.
     */
    private void openDrawer() {
        if (!drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Always dismisses and releases the pending consent popup first. Only "Y" shows a long toast
     * whose text starts with today's date formatted by DateUtil.
     */
    private void showAgreementToast(Context context, String isAgree) {
        if (firstLoginDialog != null) {
            firstLoginDialog.dismiss();
            firstLoginDialog = null;
        }
        if (isAgree.equals("Y")) {
            Toast.makeText(context, DateUtil.format("yyyy년 MM월 dd일") + " 톡소다 푸시 알림 수신에 동의하셨습니다.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reuses the open popup if one exists. Here the buttons go through SettingManager: the first
     * requests setting 2 and the second setting 1.
     */
    private void showEventPushDialog() {
        if (firstLoginDialog == null) {
            firstLoginDialog = PushPopupDialog.createPushPopup(this, false, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestEventPushSetting(2);
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestEventPushSetting(1);
                }
            });
        }
    }

    /**
     * Replaces the drawer content with a new DrawerMenuView each time, using mode 1 with login
     * data or mode 2 with none, and re-registers this activity as its listener. It touches views,
     * so background paths reach it only through the handler.
     */
    private void setMenuView(boolean isLogin, LoginResult loginResult) {
        menuLayout.removeAllViews();
        menuView = isLogin ? new DrawerMenuView(this, 1, loginResult) : new DrawerMenuView(this, 2, null);
        menuView.setOnMenuEventListener(this);
        menuLayout.addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the platform header, then branches. A logged-in user gets a web login that loads the
     * redirect page, and the push page opens later through case 3 and applyLoginState. A
     * logged-out user gets the logged-out menu, the main page and the push page right away.
     */
    private void setViewByLoginState() {
        Logger.error("MainWebviewActivity setViewByLoginState : ");
        extraHeaders = new HashMap<String, String>();
        extraHeaders.put(ApiUrls.platformDivCode, DeviceUtil.isTabletDevice(this) ? ApiUrls.tabletPlatformCode : ApiUrls.phonePlatformCode);

        if (AppPrefs.getLoginStatus(this)) {
            showProgressDialog();
            webLogin(true, null);
        } else {
            setMenuView(false, null);
            webView.loadUrl(ApiUrls.getMainViewUrl(this));
            Logger.info( "MainWebviewActivity load url : " + ApiUrls.getMainViewUrl(this));
            Logger.info("MainWebviewActivity user-agent : " + webView.getSettings().getUserAgentString());
            moveToPushPage(pushMoveUrl);
        }
    }

    /**
     * Posts the same message as a failed web login carrying the main view URL, so it can be called
     * from the login thread. Case 3 then loads that page and applies the logged-out state, unless
     * sessionWebLogin is set.
     */
    private void loadErrorPage() {
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = 1;
        msg.obj = ApiUrls.getMainViewUrl(this);
        handler.sendMessage(msg);
    }

    /**
     * A null URL does nothing. Otherwise it clears pushMoveUrl first so the push page is not
     * reopened, and its result returns under request code 1006.
     */
    @SuppressWarnings("deprecation")
    public void moveToPushPage(String moveUrl) {
        if (moveUrl != null) {
            pushMoveUrl = null;
            Logger.error("MainWebviewActivity move push page = " + moveUrl);
            Intent intent = new Intent(this, KSubWebviewActivity.class);
            intent.putExtra("moveUrl", moveUrl);
            startActivityForResult(intent, 1006);
        }
    }

    @Override
    protected void afterSetContentView() {
        // Locked closed so the drawer cannot be swiped open. It opens only through openDrawer from
        // handler cases 1 and 8.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        menuLayout = (LinearLayout) findViewById(R.id.drawer_menu_layout);

        networkErrorLayout = (LinearLayout) findViewById(R.id.ly_network_error);
        networkErrorLayout.setVisibility(View.GONE);

        retryButton = (TextView) findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        webView = (WebView) findViewById(R.id.webview_content);
        // The client receives this activity as its page listener. onPause swaps in one with a null
        // listener, and onResume restores this one.
        webView.setWebViewClient(new TocsodaWebViewClient(true, this));
        webView.setWebChromeClient(new TocsodaChromeClient(this, this, this, this));
        webView.setBackgroundColor(Color.TRANSPARENT);
        final WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowFileAccess(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Adds the app tokens first. The platform code is prefixed at the end of this method, so
        // the final agent is "<platformCode><default>; x-mok-app:...".
        webSetting.setUserAgentString(appendUserAgent(webSetting.getUserAgentString()));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        // Mixed-content mode and third-party cookies can only be set from Lollipop, so older
        // devices keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        javascriptBridge = new WebviewJavascriptBridge(this, webView);
        javascriptBridge.setWebviewBridgeListener(this);
        // Page scripts reach the bridge under the name in Constants.jsBridgeName. The bridge calls
        // back into the WebviewBridgeListener methods below.
        webView.addJavascriptInterface(javascriptBridge, Constants.jsBridgeName);
        webSetting.setUserAgentString((DeviceUtil.isTabletDevice(this) ? ApiUrls.tabletPlatformCode : ApiUrls.phonePlatformCode) + webSetting.getUserAgentString());

    }

    /**
     * The bar is visible below 100 and hidden at exactly 100. A value above 100 leaves the
     * visibility as it was.
     */
    @Override
    public void onProgress(int progress) {
        if (progress < 100) {
            progressBar.setVisibility(ProgressBar.VISIBLE);
        } else if (progress == 100) {
            progressBar.setVisibility(ProgressBar.GONE);
        }

        progressBar.setProgress(progress);
    }

    /**
     * Posts to handler case 4 so that the menu view is updated on the main thread. The Boolean
     * travels in msg.obj and the result string is only logged.
     */
    @Override
    public void onAdultAuthResponse(boolean isSuccess, String result) {
        Logger.debug("MainWebviewActivity onResponseAdultAuth isSuccess : " + isSuccess);
        Message msg = new Message();
        msg.obj = isSuccess;
        msg.what = 4;
        handler.sendMessage(msg);
    }

    /**
     * Drawer-menu logout closes the drawer before starting the server logout.
     */
    @Override
    public void onLogout() {
        closeDrawer();
        requestLogout();
    }

    /**
     * Stores both member numbers, marks the user logged in and initializes push with the ink
     * member number. It then fetches push settings and posts case 7 to step back in history or
     * leave the screen.
     */
    @Override
    public void onLoginResult(String inkMemNo, String tocsodaMemNo) {
        Logger.debug("onResponseLoginResult success");

        AppPrefs.setInkMemberNo(MainWebviewActivity.this, inkMemNo);
        AppPrefs.setTocsodaMemberNo(MainWebviewActivity.this, tocsodaMemNo);
        AppPrefs.setLoginStatus(MainWebviewActivity.this, true);
        FingerPushHelper.getInstance().initFingerPush(MainWebviewActivity.this, inkMemNo);
        requestSettingInfo();

        handler.sendEmptyMessage(7);
    }

    /**
     * The refresh flag is only logged. The URL always loads with extraHeaders, which may be null
     * on paths that never built them.
     */
    @Override
    public void onMenuSelected(String url, boolean refresh) {
        Logger.debug("MainWebviewActivity onRequestMoveUrl url : " + url + ", needRefresh : " + refresh);
        closeDrawer();
        webView.loadUrl(url, extraHeaders);
    }

    /**
     * Runs the adult-auth script in the current page by loading the javascript: URL that ApiUrls
     * builds.
     */
    @Override
    public void onAdultAuthRequested(boolean bAuth) {
        closeDrawer();
        webView.loadUrl(ApiUrls.getAdultScript(bAuth));
    }

    /**
     * Posts to handler case 10, which passes the result to the drawer menu on the main thread.
     */
    @Override
    public void onRealNameAuthResponse(boolean isSuccess) {
        Logger.debug("MainWebviewActivity onResponseRealNameAuth isSuccess : " + isSuccess);
        Message msg = new Message();
        msg.obj = isSuccess;
        msg.what = 10;
        handler.sendMessage(msg);
    }

    /**
     * Only the exact string "false" shows the network error layout, and any other value hides it.
     * runOnUiThread is needed because this view change is requested by the bridge.
     */
    @Override
    public void onAsynchronousCall(final String status) {
        Logger.debug("MainWebviewActivity checkNetwork : " + status);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                networkErrorLayout.setVisibility(status.equals("false") ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Stores the callback and camera target, then opens the chooser. The answer comes back in
     * onActivityResult under 1001, or from the denied-permission dialog.
     */
    @Override
    public void onFileChooserRequested(ValueCallback<Uri[]> valueCallback, Uri cameraUri) {
        Logger.error("onRequestFileChoiceLollipop valueCallback : " + valueCallback);
        Logger.error("onRequestFileChoiceLollipop cameraUri : " + cameraUri.getPath());
        uploadMessageLollipop = valueCallback;
        this.cameraUri = cameraUri;
        openImageChooser(true, cameraUri);
    }

    /**
     * When offline, calls the page's callAsynchronous function. If the page lacks it, the
     * resulting console error makes onLogMessage show the error layout. Each start also rechecks
     * the exception-page list.
     */
    @Override
    public void onPageStartUrl(String pageUrl) {
        Logger.debug("MainWebviewActivity onPageStarted url = " + pageUrl);

        if (!DeviceUtil.isOnline(this)) {
            webView.loadUrl("javascript:callAsynchronous()");
        }

        checkExceptionPage(pageUrl);
    }

    /**
     * Despite the name, posts case 6, which loads the URL into this same WebView and rebuilds the
     * menu from the stored login state.
     */
    @Override
    public void openNewWebview(String url) {
        Message msg = new Message();
        msg.what = 6;
        msg.obj = url;
        handler.sendMessage(msg);
    }

    @Override
    public void onRealNameAuthRequested() {
        closeDrawer();
        webView.loadUrl(ApiUrls.getRealNameCertScript());
    }

    @Override
    public void onAppLogout() {
        requestLogout();
    }

    /**
     * Refreshes the web session without loading a page. sessionWebLogin makes case 3 skip loading
     * and login-state changes.
     */
    @Override
    public void onWebLoginRequested() {
        Logger.debug("MainWebviewActivity onRequestWebLoginForSession");
        sessionWebLogin = true;
        webLogin(false, null);
    }

    /**
     * Opening while logged in posts 8, which fetches user info before opening. Opening while
     * logged out posts 1, which opens at once. Closing posts 2.
     */
    @Override
    public void setSideMenuOpen(boolean sideMenuFlag) {
        handler.sendEmptyMessage(sideMenuFlag ? (AppPrefs.getLoginStatus(this) ? 8 : 1) : 2);
    }

    @Override
    public void openIap(String merchantID, String productID, String signature) {
        
    }

    /**
     * Matches the console error raised when a page has no callAsynchronous function and shows the
     * network error layout for it.
     */
    @Override
    public void onLogMessage(String consoleMessage) {
        Logger.debug("MainWebview || consoleMessage ==> " + consoleMessage);
        if (consoleMessage.contains("callAsynchronous is not defined"))
            networkErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinishUrl(String pageUrl) {
        Logger.debug("MainWebviewActivity onPageFinished");
        // The view stays transparent, as set in afterSetContentView, until the first page
        // finishes. After that it is white.
        webView.setBackgroundColor(Color.WHITE);

        if (!DeviceUtil.isOnline(this)) {
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            if (networkErrorLayout.getVisibility() == View.VISIBLE)
                networkErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMenuDismissed() {
        closeDrawer();
    }

    /**
     * Code 1006 is the sub-WebView's return: an OK result with a non-empty moveUrl loads it here,
     * an OK result without one does nothing, and anything else reloads. Codes 1002 and 1001 answer
     * file choosers, and 1003 is a login result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.debug("MainWebviewActivity onActivityResult " + requestCode + ", " + resultCode);
        switch (requestCode) {
            case 1006:
                if (resultCode == android.app.Activity.RESULT_OK && intent != null) {
                    String moveUrl = intent.getStringExtra("moveUrl");

                    if (moveUrl != null && moveUrl.length() > 0) {
                        webView.loadUrl(moveUrl);
                    }
                } else {
                    webView.reload();
                }
                break;
            case 1002:
                // A cancel answers the pending single-Uri callback with null so the page's chooser
                // can be used again.
                if (resultCode != android.app.Activity.RESULT_OK) {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                    }

                    uploadMessage = null;
                    super.onActivityResult(requestCode, resultCode, intent);
                } else {
                    if (uploadMessage == null) {
                        super.onActivityResult(requestCode, resultCode, intent);
                        return;
                    }

                    Uri resultUri = getResultUri(intent);
                    Logger.debug("MainWebviewActivity openFileChooser : " + resultUri);
                    uploadMessage.onReceiveValue(resultUri);
                    uploadMessage = null;
                }
                break;
            case 1001:
                if (resultCode != android.app.Activity.RESULT_OK) {
                    // From Android M, when checkCameraPermission returns false, only super runs
                    // and the array callback stays pending.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!checkCameraPermission()) {
                            super.onActivityResult(requestCode, resultCode, intent);
                            break;
                        }
                    }

                    if (uploadMessageLollipop != null)
                        uploadMessageLollipop.onReceiveValue(null);

                    uploadMessageLollipop = null;
                    super.onActivityResult(requestCode, resultCode, intent);
                } else {
                    // A camera capture returns no data string. The photo at cameraUri is scanned
                    // first so it is registered before the page receives the URI, which is
                    // delivered from onScanCompleted.
                    if (intent == null || TextUtils.isEmpty(intent.getDataString())) {
                        mediaScanner = new MediaScannerConnection(this, new MediaScannerConnectionClient() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                mediaScanner.disconnect();
                                // The intent here is null or empty, so getResultUri returns
                                // cameraUri.
                                Uri[] results = new Uri[]{getResultUri(intent)};
                                Logger.debug("MainWebviewActivity openFileChooser : " + results);
                                uploadMessageLollipop.onReceiveValue(results);
                                uploadMessageLollipop = null;
                            }

                            @Override
                            public void onMediaScannerConnected() {
                                mediaScanner.scanFile(cameraUri.getPath(), null);
                            }
                        });
                        // mediaScanner is assigned before connect because both callbacks read that
                        // field.
                        mediaScanner.connect();
                    } else {
                        if (uploadMessageLollipop == null) {
                            super.onActivityResult(requestCode, resultCode, intent);
                            return;
                        }

                        // A gallery pick carries the URI in the intent, so it is delivered as a
                        // one-element array at once.
                        Uri[] results = new Uri[]{getResultUri(intent)};
                        Logger.debug("MainWebviewActivity openFileChooser : " + results);
                        uploadMessageLollipop.onReceiveValue(results);
                        uploadMessageLollipop = null;
                    }
                }
                break;
            case 1003:
                // After a login, loads the returned moveUrl and then reloads, initializes push
                // with the stored ink member number and checks whether the first-login consent
                // popup is due.
                if (resultCode == android.app.Activity.RESULT_OK) {
                    Logger.debug("LOGIN result OK");

                    if (intent != null) {
                        String moveUrl = intent.getStringExtra("moveUrl");
                        webView.loadUrl(moveUrl, extraHeaders);
                    }

                    webView.reload();
                    FingerPushHelper.getInstance().initFingerPush(MainWebviewActivity.this, AppPrefs.getInkMemberNo(this));

                    checkFirstLoginPopup();
                } else {
                    Logger.debug("LOGIN result CANCEL");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks in order: close an open drawer, hide a visible error layout, let exitManager handle
     * back on the main page, step back in WebView history, and finally use the default back
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (networkErrorLayout.getVisibility() == View.VISIBLE) {
            networkErrorLayout.setVisibility(View.GONE);
        } else if (TocsodaWebViewClient.isMainPage) {
            exitManager.onBackPressed();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Called every minute by the login timer. It builds the app-login script with "true" or
     * "false" and posts case 6, which runs the script and rebuilds the menu.
     */
    @Override
    public void onAppLoginCheck() {
        Logger.debug("MainWebviewActivity onRequestAppLoginState");
        Message msg = new Message();
        msg.what = 6;
        msg.obj = ApiUrls.getAppLoginScript(AppPrefs.getLoginStatus(this) ? "true" : "false");

        handler.sendMessage(msg);
        Logger.debug("MainWebviewActivity onRequestAppLoginState msg.obj : " + msg.obj);
    }

    /**
     * With a URL, clears history before posting case 6 to load it. Without a URL, case 7 steps
     * back or leaves the screen.
     */
    @Override
    public void onCloseWebview(String url) {
        if (url != null && url.length() > 0) {
            webView.clearHistory();
            Message msg = new Message();
            msg.what = 6;
            msg.obj = url;
            handler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(7);
        }
    }

    /**
     * Only ERROR_HOST_LOOKUP acts, calling the page's callAsynchronous function the same way an
     * offline page start does.
     */
    @Override
    public void onErrorCode(int errorCode) {
        switch (errorCode) {
            case WebViewClient.ERROR_HOST_LOOKUP:
                webView.loadUrl("javascript:callAsynchronous()");
                break;
            default:
                break;

        }
    }

    /**
     * Retry reloads only when the device is online. Otherwise nothing changes and the error layout
     * stays up.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                if (DeviceUtil.isOnline(this))
                    webView.reload();

                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_webview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging follows Constants.debugMode. The API exists only from
            // KitKat.
            WebView.setWebContentsDebuggingEnabled(Constants.debugMode);
        }

        registerLoginReceiver();
        loginScheduleTask = createLoginScheduleTask();
        loginTimer = new Timer();
        // With a delay of 0, the first login check posts at once, and then every 60 000 ms until
        // onPause cancels the timer.
        loginTimer.schedule(loginScheduleTask, 0L, 60 * 1000);

        // Push and settings are initialized only for a logged-in user whose ink member number is
        // non-empty.
        if (AppPrefs.getLoginStatus(this) && AppPrefs.getInkMemberNo(this).length() > 0) {
            FingerPushHelper.getInstance().initFingerPush(this, AppPrefs.getInkMemberNo(this));
            requestSettingInfo();
        }

        pushMoveUrl = getIntent().getStringExtra("pushMoveUrl");
        Logger.error("MainWebviewActivity mPushMoveUrl : " + pushMoveUrl);
        String moveUrl = getIntent().getStringExtra("moveUrl");
        boolean webLoginRedirect = getIntent().getBooleanExtra("webLoginRedirect", false);
        Logger.error("MainWebviewActivity moveUrl : " + moveUrl);

        // A moveUrl with webLoginRedirect loads the main page and applies the logged-in state,
        // which opens moveUrl in KSubWebviewActivity. A moveUrl without the flag only loads the
        // main page, with no headers and no menu built. No moveUrl goes through
        // setViewByLoginState.
        if(moveUrl != null) {
            if(webLoginRedirect) {
                extraHeaders = new HashMap<String, String>();
                extraHeaders.put(ApiUrls.platformDivCode, DeviceUtil.isTabletDevice(MainWebviewActivity.this) ? ApiUrls.tabletPlatformCode : ApiUrls.phonePlatformCode);
                setMenuView(false, null);
                webView.loadUrl(ApiUrls.getMainViewUrl(this));
                applyLoginState(true, moveUrl);
            } else {
                webView.loadUrl(ApiUrls.getMainViewUrl(this));
            }
        } else {
            setViewByLoginState();
        }

        // Created last. onBackPressed uses it once the main page is showing.
        exitManager = new BackPressHandler(this);
    }

    @Override
    protected void onDestroy() {
        // Tears down the WebView and unregisters the login receiver. The timer has already been
        // cancelled in onPause.
        super.onDestroy();
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.destroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginSuccessReceiver);
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Swapping in a client with a null listener stops page events from reaching this activity
        // while it is paused.
        webView.setWebViewClient(new TocsodaWebViewClient(true, null));

        if (loginTimer != null) {
            loginTimer.cancel();
            loginTimer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Logger.debug("MainWebviewActivity onRequestPermissionsResult " + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10001:
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            openImageChooser(true, cameraUri);
                        } else {
                            cameraPermissionDialog = DialogFactory.createSingleButtonDialog(this, getString(R.string.noti_popup_title), getString(R.string.camera_permission_error), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (uploadMessageLollipop != null) {
                                        uploadMessageLollipop.onReceiveValue(null);
                                    }

                                    uploadMessageLollipop = null;
                                    cameraPermissionDialog.dismiss();
                                }
                            });
                        }
                    }
                }

                break;
        }
    }

    @Override
    protected void onResume() {
        // Restores the page listener removed in onPause, and re-checks device registration on
        // every resume.
        super.onResume();

        webView.setWebViewClient(new TocsodaWebViewClient(true, this));

        Logger.warn("MainWebviewActivity ==> isBackgroundRefresh :: " + backgroundRefresh);

        // The timer restarts only while backgroundRefresh allows it and none is running. Its first
        // check runs immediately.
        if(backgroundRefresh) {
            loginScheduleTask = createLoginScheduleTask();
            if (loginTimer == null) {
                loginTimer = new Timer();
                loginTimer.schedule(loginScheduleTask, 0L, 60 * 1000);
            }
        }

        checkDeviceRegistered(AppPrefs.getUserId(this), AppPrefs.getPassword(this), "Y");
    }

    // Runs UI work posted from bridge callbacks, network listeners and the login timer
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the main thread. Message codes: 1 open drawer, 2 close drawer, 3 web-login
        // result, 4 adult-auth result, 5 local logout, 6 run URL or script and rebuild menu, 7
        // step back, 8 fetch user info, 10 real-name result.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Example: a success with null obj outside a session login reloads and calls
                // applyLoginState(true, pushMoveUrl). A failure carrying the main URL loads it and
                // calls applyLoginState(false, ...). A session login at most loads a given URL and
                // leaves login state untouched.
                case 3:
                    int type = msg.arg1;
                    String moveUrl = (String) msg.obj;

                    if (type == 0) {
                        if (moveUrl == null || moveUrl.length() <= 0) {
                            if (!sessionWebLogin) {
                                webView.reload();
                            }
                        } else {
                            webView.loadUrl(moveUrl, extraHeaders);
                        }
                    } else {
                        if (!sessionWebLogin && moveUrl != null && moveUrl.length() > 0) {
                            webView.loadUrl(moveUrl, extraHeaders);
                        }
                    }

                    Logger.info( "MainWebviewActivity load url : " + moveUrl);
                    Logger.info("MainWebviewActivity user-agent : " + webView.getSettings().getUserAgentString());

                    if (!sessionWebLogin) {
                        applyLoginState((type == 0), pushMoveUrl);
                    }

                    // Reset in every branch so that a later full web login is not treated as a
                    // session one.
                    sessionWebLogin = false;
                    break;
                case 4:
                    boolean isSuccess = (Boolean) msg.obj;
                    menuView.onAdultAuthResult(isSuccess);
                    break;
                case 10:
                    boolean isAuth = (Boolean) msg.obj;
                    menuView.onRealNameChecked(isAuth);
                    break;
                case 1:
                    openDrawer();
                    break;
                // Runs only after a successful server logout. It loads the logout URL, rebuilds
                // the menu as logged out, wipes every stored credential and flag, and removes
                // session cookies.
                case 5:
                    webView.loadUrl(ApiUrls.getAuthLogoutUrl(MainWebviewActivity.this), extraHeaders);
                    setMenuView(false, null);
                    AppPrefs.setUserLoginInfo(MainWebviewActivity.this, null);
                    AppPrefs.setAutoLoginFlag(MainWebviewActivity.this, false);
                    AppPrefs.setLoginStatus(MainWebviewActivity.this, false);
                    AppPrefs.setUserId(MainWebviewActivity.this, "");
                    AppPrefs.setPassword(MainWebviewActivity.this,"");
                    AppPrefs.setNaverLogin(MainWebviewActivity.this, false);
                    AppPrefs.setAdultAuthFlag(MainWebviewActivity.this, "N");
                    AppPrefs.setTocsodaMemberNo(MainWebviewActivity.this, "");
                    AppPrefs.setInkMemberNo(MainWebviewActivity.this, "");

                    if (!deviceRemoved) {
                        Toast.makeText(MainWebviewActivity.this, getString(R.string.logout_success_msg), Toast.LENGTH_SHORT).show();
                    }

                    // CookieSyncManager.createInstance must come before getInstance, which throws
                    // otherwise.
                    CookieSyncManager.createInstance(MainWebviewActivity.this);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.removeSessionCookie();
                    CookieSyncManager.getInstance().sync();
                    break;
                // Steps back in WebView history. Without history, it falls through to the full
                // back-press handling.
                case 7:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        onBackPressed();
                    }

                    break;
                case 2:
                    closeDrawer();
                    break;
                case 8:
                    requestUserInfo();
                    break;
                // A null or empty string loads nothing. The menu then reflects the stored state,
                // and a stored status of true whose JSON fails to parse produces the logged-out
                // menu while the status stays true.
                case 6:
                    String loginJS = (String)msg.obj;
                    if (loginJS != null && loginJS.length() > 0) {
                        webView.loadUrl(loginJS, extraHeaders);
                    }

                    boolean isLogin = false;
                    LoginResult loginResult = null;
                    if (AppPrefs.getLoginStatus(MainWebviewActivity.this)) {
                        ObjectMapper objectMapper = new ObjectMapper();
                        try {
                            loginResult = objectMapper.readValue(AppPrefs.getUserLoginInfo(MainWebviewActivity.this), LoginResult.class);
                            isLogin = true;
                        } catch (IOException e) {
                            isLogin = false;
                        }
                    }
                    setMenuView(isLogin, loginResult);

                    break;
            }
        }
    };
}
