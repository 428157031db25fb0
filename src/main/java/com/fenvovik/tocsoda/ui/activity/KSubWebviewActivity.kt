/*
 * Hosts a secondary WebView screen that opens the URL passed in the "moveUrl" extra and sends a
 * platform header and an extended user agent with it. On create, and then every hour while the
 * screen is in front, it logs the page in: a worker thread or the login timer builds a Message,
 * and uiHandler then loads or reloads the page on the main thread. The page calls back through the
 * JavaScript bridge and the WebView and Chrome client listeners to report login, request
 * purchases, open URLs, close the screen, pick files and report network state. Purchases go
 * through BillingModule state callbacks, and their final results come back through
 * BillingViewModel work infos, which end in an alert. The push-consent popup and its settings
 * requests are handled at the end.
 */
package com.fenvovik.tocsoda.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkInfo
import com.fasterxml.jackson.databind.ObjectMapper
import com.fenvovik.tocsoda.R
import com.fenvovik.tocsoda.api.ApiUrls
import com.fenvovik.tocsoda.http.ApiRequests
import com.fenvovik.tocsoda.billing.BillingModule
import com.fenvovik.tocsoda.util.Constants
import com.fenvovik.tocsoda.util.DialogFactory
import com.fenvovik.tocsoda.util.Logger
import com.fenvovik.tocsoda.util.PushPopupDialog
import com.fenvovik.tocsoda.network.data.LoginResult
import com.fenvovik.tocsoda.network.data.SettingInfoResult
import com.fenvovik.tocsoda.network.data.WebLoginRequest
import com.fenvovik.tocsoda.network.data.WebLoginResult
import com.fenvovik.tocsoda.push.FingerPushHelper
import com.fenvovik.tocsoda.prefs.AppInfo
import com.fenvovik.tocsoda.prefs.AppPrefs
import com.fenvovik.tocsoda.prefs.CustomDialog
import com.fenvovik.tocsoda.prefs.DateUtil
import com.fenvovik.tocsoda.prefs.DeviceUtil
import com.fenvovik.tocsoda.prefs.FenvovikDialog
import com.fenvovik.tocsoda.prefs.LoadingDialog
import com.fenvovik.tocsoda.prefs.SettingManager
import com.fenvovik.tocsoda.billing.BillingViewModel
import com.fenvovik.tocsoda.billing.BillingViewModelFactory
import com.fenvovik.tocsoda.web.bridge.WebviewBridgeListener
import com.fenvovik.tocsoda.web.bridge.WebviewJavascriptBridge
import com.fenvovik.tocsoda.webview.TocsodaChromeClient
import com.fenvovik.tocsoda.webview.TocsodaWebViewClient
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each listener interface is implemented here, and the bridge and clients built in
 * afterSetContentView call these overrides back.
 */
class KSubWebviewActivity : BaseActivity(), TocsodaChromeClient.FileChooserListener, WebviewBridgeListener, TocsodaWebViewClient.PageListener, TocsodaChromeClient.ProgressListener, TocsodaChromeClient.ConsoleListener {

    /**
     * Assigned in afterSetContentView; lifecycle and bridge methods touch it directly, so they
     * assume that method has already run.
     */
    private lateinit var webView: WebView
    private lateinit var loadingLayout: LinearLayout
    private lateinit var networkErrorLayout: LinearLayout
    private lateinit var retryButton: TextView

    /**
     * Answers the 1002 chooser request with a single Uri; cleared after each answer so it is never
     * answered twice.
     */
    private var fileChooserCallback: ValueCallback<Uri>? = null
    /**
     * Answers the 1001 chooser request with an array; WebView expects one answer per request, with
     * null when cancelled.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * File the camera writes to; getResultUri falls back to it when the chooser result has no data
     * string.
     */
    private var cameraUri: Uri? = null

    private lateinit var javascriptBridge: WebviewJavascriptBridge

    private var mediaScanner: MediaScannerConnection? = null

    /**
     * Sent with every loadUrl made through uiHandler and with the first load; holds only the
     * platform code header set in afterSetContentView.
     */
    private val webHeaders: MutableMap<String, String> = HashMap()

    private var cameraPermissionDialog: Dialog? = null

    private val billingManager = BillingModule(this)   // 결제 처리

    private val billingViewModel: BillingViewModel by viewModels { BillingViewModelFactory(application) }
    private var consentDialog: Dialog? = null           // 푸시 수신 동의 팝업
    private val loadingDialog: LoadingDialog by lazy { CustomDialog.factory.create(this) }

    /**
     * Set by onWebLoginRequested so the login result skips its own reload and failure toast, then
     * reset after each login result.
     */
    private var refreshPending = false                          // 새로고침 작업중
    private var loginScheduleTask: TimerTask? = null            // 웹뷰 자동로그인
    private var loginTimer: Timer? = null                       // 웹뷰 자동로그인 Timer

    /**
     * Taken from the intent; compared with the decoded login-result URL so the page is not loaded
     * twice, then cleared after the first successful login.
     */
    private var moveUrl: String? = null
    /**
     * arg1 value that marks a successful login; the fail code is 1, so the two differ.
     */
    private var loginSuccessCode = 0
    /**
     * The what codes below route messages in uiHandler; whatLoginResult and loginFailCode share
     * the value 1 but sit in different Message fields.
     */
    private val whatLoginResult = 1
    private val loginFailCode = 1
    private val whatLoadUrl = 2
    private val whatGoBack = 3
    private val whatIgnored = 4

    /**
     * One-shot JavaScript URL run after the next page finishes loading, then cleared.
     */
    private var consumeResponseUrl: String? = null

    private val refreshAction = "REFRESH"   // 새로고침 액션
    private val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == refreshAction) {
                if (isFinishing) {
                    return
                }
                // The broadcast may arrive before afterSetContentView assigns webView; reading an
                // unassigned lateinit would throw.
                if (::webView.isInitialized) {
                    webView.reload()        // 현재 탭 페이지 새로고침
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private val uiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == whatLoginResult) {
                val loginResult = msg.arg1
                // For a login result, obj carries the moveUrl captured on the worker thread, or
                // null once it has been used.
                val loadUrl = msg.obj as String?

                Logger.debug("requestWebLogin SUCCESS loadUrl = $loadUrl")
                if (loginResult == loginSuccessCode) {
                    if (!loadUrl.isNullOrEmpty()) {
                        var decodedUrl = ""
                        try {
                            decodedUrl = URLDecoder.decode(loadUrl, "utf-8")
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                        if (moveUrl != decodedUrl) {
                            webView.loadUrl(decodedUrl, webHeaders)
                        }
                        // Clearing it sends later logins, such as bridge-requested ones, down the
                        // reload branch.
                        moveUrl = null
                    } else {
                        // A refresh requested by the page does not reload here, because the page
                        // asked for the login itself.
                        if (!refreshPending) {
                            webView.reload()
                        }
                    }

                    AppPrefs.setLoginStatus(this@KSubWebviewActivity, true)
                } else {
                    if (!refreshPending) {
                        Toast.makeText(this@KSubWebviewActivity, getString(R.string.tocsoda_login_fail_msg), Toast.LENGTH_SHORT).show()
                    }
                    AppPrefs.setLoginStatus(this@KSubWebviewActivity, false)
                    // A failed login leaves the error layout showing; the retry button or the back
                    // key hides it.
                    networkErrorLayout.visibility = View.VISIBLE
                }
                refreshPending = false
                Logger.info("KSubWebviewActivity load url : $loadUrl")
            } else if (msg.what == whatLoadUrl) {      // url 열기
                val url = msg.obj as String?
                if (!url.isNullOrEmpty()) {
                    webView.loadUrl(url, webHeaders)
                }
            } else if (msg.what == whatIgnored) {
                // ignore
            } else if (msg.what == whatGoBack) {     // 뒤로가기
                // Back without WebView history falls through to onBackPressed, which may finish
                // the screen.
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    this@KSubWebviewActivity.onBackPressed()
                }
            }
        }
    }

    /**
     * Order matters: a non-empty data string from a gallery pick wins, else the camera file, else
     * null; for example, a camera result with null data returns cameraUri.
     */
    private fun getResultUri(data: Intent?): Uri? {
        var uri: Uri? = null
        if (data != null && !TextUtils.isEmpty(data.dataString)) {
            Logger.info("getResultUri choose image")
            uri = Uri.parse(data.dataString)
        } else {
            if (cameraUri != null) {
                Logger.info("getResultUri taken a photo : " + cameraUri!!.path)
                uri = cameraUri
            }
        }
        return uri
    }

    private fun onConsentDeclineAsync(activity: KSubWebviewActivity, v: View) {
        // 2 asks SettingManager to turn event push off and 1 to turn it on; requestSetting handles
        // each outcome.
        activity.requestSetting(2)
    }

    private fun onConsentAcceptAsync(activity: KSubWebviewActivity, v: View) {
        activity.requestSetting(1)
    }

    private fun updateNetworkErrorVisibility(value: String, activity: KSubWebviewActivity) {
        // The bridge reports "false" when the page sees no network; any other string hides the
        // error layout.
        activity.networkErrorLayout.visibility = if (value == "false") View.VISIBLE else View.GONE
    }

    private fun cancelCameraPermissionDialog(activity: KSubWebviewActivity, view: View?) {
        // The chooser request is answered with null so WebView can accept later file requests; the
        // dialog is assumed to have been created in onRequestPermissionsResult.
        if (activity.filePathCallback != null) {
            activity.filePathCallback!!.onReceiveValue(null)
        }
        activity.filePathCallback = null
        activity.cameraPermissionDialog!!.dismiss()
    }

    private fun requestSetting(settingType: Int) {
        SettingManager.getInstance().requestSetting(this, settingType, object : SettingManager.SettingCallback {
            override fun onFail() {
                // A failure only dismisses the consent dialog, because showConsentToast shows a
                // toast for "Y" alone.
                showConsentToast(this@KSubWebviewActivity, "N")
            }

            override fun onSuccess() {
                if (settingType == 1) {
                    Logger.debug("requestSetting() true")
                    AppPrefs.setEventPushFlag(this@KSubWebviewActivity, true)
                    showConsentToast(this@KSubWebviewActivity, "Y")
                } else if (settingType == 2) {
                    Logger.debug("requestSetting() false")
                    AppPrefs.setEventPushFlag(this@KSubWebviewActivity, false)
                    showConsentToast(this@KSubWebviewActivity, "N")
                }
            }
        })
    }

    private fun checkEventPushSetting() {
        SettingManager.getInstance().requestSettingInfo(this, object : SettingManager.SettingInfoCallback {
            override fun onError() {
                SettingManager.getInstance().applySettingInfo(this@KSubWebviewActivity, null)
            }

            override fun onSuccess(result: SettingInfoResult) {
                // Only an explicit "Y" or "N" counts as a stored choice; any other value,
                // including null, means the user never answered, so the popup is shown.
                if (result.eventPush == "Y" || result.eventPush == "N") {
                    SettingManager.getInstance().applySettingInfo(this@KSubWebviewActivity, result)
                } else {
                    showConsentDialog()
                }
            }
        })
    }

    private fun requestWebLogin(expired: String?) {
        // Keeps the blocking request and the JSON parsing off the main thread; the result reaches
        // the UI only through uiHandler.
        Thread { performWebLogin(this) }.start()
    }

    private fun performWebLogin(activity: KSubWebviewActivity) {
        try {
            val mapper = ObjectMapper()

            // The stored login info is JSON parsed by Jackson; Jackson parse errors are
            // IOExceptions, so they end in the catch below without any message.
            val login = mapper.readValue(AppPrefs.getUserLoginInfo(activity), LoginResult::class.java)
            val request = WebLoginRequest(ApiUrls.appLoginPath, login.auth_token, login.memb_no, DeviceUtil.getDeviceId(activity), AppPrefs.getAdultAuthFlag(activity))
            val responseEntity = ApiRequests.webLogin(activity, request)
            val msg: Message
            val handler: Handler
            if (responseEntity.body != null) {
                val loadData = responseEntity.body.toString()
                val loginResult = mapper.readValue(loadData, WebLoginResult::class.java)
                Logger.debug("requestWebLogin loadData : $loadData")
                // Only this result code sends a success message; any other code returns without
                // telling the UI, so the page keeps its current state.
                if ("I100001" == loginResult.resultCode) {
                    Logger.debug("requestWebLogin SUCCESS")
                    msg = Message()
                    msg.what = whatLoginResult
                    msg.arg1 = loginSuccessCode
                    // obj carries moveUrl as it is now, so after the first success it is null and
                    // the handler reloads instead of loading a URL.
                    msg.obj = moveUrl
                    handler = uiHandler
                } else {
                    Logger.debug("requestWebLogin FAIL")
                    return
                }
            } else {
                // No body counts as a login failure: the handler shows a toast unless a refresh is
                // pending and displays the error layout.
                Logger.debug("requestWebLogin fail")
                msg = Message()
                msg.what = whatLoginResult
                msg.arg1 = loginFailCode
                handler = uiHandler
            }
            handler.sendMessage(msg)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun observeBillingResults() {
        // Observing with this activity as the LifecycleOwner delivers updates only while it is
        // started and removes the observer on destroy.
        billingViewModel.getWorkInfos().observe(this) { workInfos: List<WorkInfo> ->  onBillingResults(this, workInfos) }
    }

    private fun onBillingResults(activity: KSubWebviewActivity, workInfos: List<WorkInfo>) {
        Logger.debug("setBillingObserve() $workInfos")
        if (workInfos.isEmpty()) {
            return
        }
        // Only the first WorkInfo in the list is examined; the others are ignored.
        val workInfo = workInfos[0]
        activity.handleBillingResult(workInfo)
    }

    private fun handleBillingResult(workInfo: WorkInfo) {
        // Running or queued work is skipped; the page reload, the loading dismissal and the alert
        // happen only in a finished state.
        if (workInfo.state.isFinished) {
            webView.reload()        // 결제 후 새로고침
            showLoadingDialog(false)

            var message = ""
            val outputData = workInfo.outputData
            // Example: key_api "billing", key_result "0000" and an empty key_message show the
            // charging-success string; the same case with a non-"0000" result shows key_message as
            // it is.
            val equalsResult = outputData.getString("key_result")
            if (!equalsResult.isNullOrEmpty()) {
                val key_api = outputData.getString("key_api")

                if (key_api.equals("billing")) {         // 재화충전 응답
                    if (outputData.getString("key_result").equals("0000")) {
                        message = if (!outputData.getString("key_message").isNullOrEmpty()) {
                            outputData.getString("key_message").toString()
                        } else {
                            getString(R.string.billing_charging_e_cash_success)
                        }
                    } else {
                        message = outputData.getString("key_message").toString()
                    }
                } else if (key_api.equals("cancelBilling")) {   // 재화환불 응답
                    if (outputData.getString("key_result").equals("0000")) {
                        message = if (!outputData.getString("key_message").isNullOrEmpty()) {
                            outputData.getString("key_message").toString()
                        } else {
                            getString(R.string.billing_charging_e_cash_fail)
                        }
                    } else {
                        message = if (!outputData.getString("key_message").isNullOrEmpty()) {
                            outputData.getString("key_message").toString()
                        } else {
                            getString(R.string.billing_charging_refund_fail)
                        }
                    }
                } else {
                    message = outputData.getString("key_message").toString()
                }
            } else {
                // result값이 없는 경우 실패로
                message = getString(R.string.billing_charging_refund_fail)
            }

            showAlert(message)
        }
    }

    private fun showAlert(message: String) {
        val dialog = FenvovikDialog(this)
        dialog.setMessage(message)
        dialog.setButtonText(getString(R.string.confirm))
        dialog.setOnConfirmListener { dialogInterface -> dialogInterface.dismiss() }
        dialog.show()
    }

    private fun showLoadingDialog(isShow: Boolean) {
        if (isShow) {
            loadingDialog.show()
        } else {
            loadingDialog.dismiss()
        }
    }

    /**
     * Built fresh on each call; startBilling keeps the instance so the pending notice appears once
     * per purchase.
     */
    private fun createPendingDialog(): FenvovikDialog {
        val dialog = FenvovikDialog(this)
        dialog.setMessage(getString(R.string.billing_pending))
        dialog.setButtonText(getString(R.string.confirm))
        dialog.setOnConfirmListener { dialogInterface -> dialogInterface.dismiss() }

        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_webview)
        // The login starts before the timer below, and the timer's first run is at delay 0, so
        // both run at once on the first launch.
        requestWebLogin(null)

        // 1시간 주기로 웹뷰 로그인 상태 확인
        loginScheduleTask = createLoginScheduleTask()
        loginTimer = Timer()
        // Period 3600000 ms is one hour; each run calls onAppLoginCheck on the timer thread.
        loginTimer!!.schedule(loginScheduleTask, 0L, 3600000L)

        // Unregistered in onDestroy; another screen or this screen's back handling sends the
        // REFRESH action.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, IntentFilter(refreshAction))
        WebView.setWebContentsDebuggingEnabled(Constants.debugMode)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver)
        super.onDestroy()
    }

    /* *****************************************************************************
     *                                                Interface Override
     ***************************************************************************** */
    override fun onProgress(progress: Int) {
        // The loading layout hides as soon as progress passes 68 percent, before the page finishes
        // loading.
        if (progress > 68) {
            loadingLayout.visibility = View.GONE
        }
    }

    public override fun onAdultAuthResponse(hasAdult: Boolean, memberNo: String) {}

    /**
     * Called when the page reports a login: it stores both member numbers, starts push with the
     * ink number, checks push consent, tells other screens through LOGIN_SUCCESS and leaves this
     * screen through uiHandler.
     */
    override fun onLoginResult(inkMemNo: String, tocsodaMemNo: String) {
        Logger.debug("onResponseLoginResult success")
        AppPrefs.setInkMemberNo(this, inkMemNo)
        AppPrefs.setTocsodaMemberNo(this, tocsodaMemNo)
        AppPrefs.setLoginStatus(this, true)
        FingerPushHelper.getInstance().initFingerPush(this, inkMemNo)
        checkEventPushSetting()

        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("LOGIN_SUCCESS"))

        // Sent through the handler because bridge callbacks do not run on the main thread, and
        // going back touches the WebView.
        uiHandler.sendEmptyMessage(whatGoBack)        // 로그인 성공 후 뒤로가기
    }

    public override fun onRealNameAuthResponse(hasRealName: Boolean) {}

    override fun onAppLogout() {}

    override fun onAsynchronousCall(value: String) {
        Logger.debug("KSubWebviewActivity checkNetwork : $value")
        // The bridge calls back off the main thread, so the visibility change is posted to the UI
        // thread.
        runOnUiThread { updateNetworkErrorVisibility(value, this) }
    }

    override fun onFileChooserRequested(callback: ValueCallback<Array<Uri>>, cameraUri: Uri) {
        Logger.error("onRequestFileChoiceLollipop valueCallback : $callback")
        Logger.error("onRequestFileChoiceLollipop cameraUri : " + cameraUri.path)
        // Kept for onActivityResult code 1001, which answers this callback with the chosen or
        // captured file.
        filePathCallback = callback
        this.cameraUri = cameraUri
        openImageChooser(true, cameraUri)
    }

    override fun onPageStartUrl(url: String) {
        Logger.debug("KSubWebviewActivity onPageStarted url = $url")

        if (!DeviceUtil.isOnline(this)) {
            // When offline, a page that defines callAsynchronous reports through the bridge; a
            // page without it logs a console error that onLogMessage catches.
            webView.loadUrl("javascript:callAsynchronous()")
        }
    }

    override fun openIap(code: String, skuType: String, inkMemNo: String) {
        startBilling(skuType, inkMemNo, code)
    }

    override fun onPageFinishUrl(url: String) {
        Logger.debug("KSubWebviewActivity onPageFinished")
        loadingLayout.visibility = View.GONE

        if (!DeviceUtil.isOnline(this)) {
            networkErrorLayout.visibility = View.VISIBLE
        } else {
            if (networkErrorLayout.visibility == View.VISIBLE) {
                networkErrorLayout.visibility = View.GONE
            }
        }
        // Runs once: it is cleared after the first finished page, so later loads do not repeat the
        // scheduled response.
        if (consumeResponseUrl != null && consumeResponseUrl != "") {            // 웹뷰 로드 완료 후 예약된 응답이 있는 경우
            webView.loadUrl(consumeResponseUrl!!)
            consumeResponseUrl = null
        }
    }

    override fun setSideMenuOpen(isOpen: Boolean) {}

    override fun onWebLoginRequested() {
        // Marks the coming login result as page-requested so it neither reloads nor shows the
        // failure toast.
        refreshPending = true
        requestWebLogin(null)
    }

    override fun onCloseWebview(url: String) {
        uiHandler.sendEmptyMessage(whatGoBack)
    }

    /**
     * The URL opens in this same WebView through the handler, not in a new screen.
     */
    override fun openNewWebview(url: String) {
        val msg = Message()
        msg.what = whatLoadUrl
        msg.obj = url
        uiHandler.sendMessage(msg)
    }

    override fun onErrorCode(errorCode: Int) {
        if (errorCode == WebViewClient.ERROR_UNKNOWN) {
            // ignore
        } else if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            // Host lookup failures go through the same offline check as page starts.
            webView.loadUrl("javascript:callAsynchronous()")
        }
    }

    override fun onLogMessage(msg: String) {
        Logger.warn("SubWebview || consoleMessage ==> $msg")
        // The console text is matched case-sensitively; it means the offline check could not run,
        // so the error screen is shown instead.
        if (msg.contains("callAsynchronous is not defined", false)) {
            networkErrorLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Called from the hourly timer thread as well as the bridge, so it only builds a Message and
     * lets uiHandler load the script on the main thread.
     */
    override fun onAppLoginCheck() {
        Logger.error("KSubWebviewActivity onRequestAppLoginState")
        val result = Message()
        result.what = whatLoadUrl
        // The login state is passed to ApiUrls.getAppLoginScript as the string "true" or "false"
        // and loaded as a URL.
        result.obj = ApiUrls.getAppLoginScript(if (AppPrefs.getLoginStatus(this)) "true" else "false")
        uiHandler.sendMessage(result)
        Logger.error("KSubWebviewActivity onRequestAppLoginState msg.obj : " + result.obj)
    }

    override fun afterSetContentView() {
        moveUrl = intent.getStringExtra("moveUrl")

        if (intent.hasExtra("onConsumeResponse")) {      // 웹뷰 로드 완료 후 예약된 응답값을 가진다.
            consumeResponseUrl = intent.getStringExtra("onConsumeResponse")
        }

        // finish() does not return, so setup below still runs for a missing or empty moveUrl; only
        // the first load is skipped.
        if (moveUrl != null) {
            if (moveUrl!!.isEmpty()) {
                Logger.error("KSubWebviewActivity move url is null")
                finish()
            }
        } else {
            Logger.error("KSubWebviewActivity move url is null")
            finish()
        }

        Logger.info("KSubWebviewActivity move url : $moveUrl")
        // The tablet or phone platform code is sent both as this header and as a user-agent prefix
        // further down.
        if (DeviceUtil.isTabletDevice(this)) {
            webHeaders[ApiUrls.platformDivCode] = ApiUrls.tabletPlatformCode
        } else {
            webHeaders[ApiUrls.platformDivCode] = ApiUrls.phonePlatformCode
        }

        loadingLayout = findViewById<View?>(R.id.ly_loading) as LinearLayout
        networkErrorLayout = findViewById<View?>(R.id.ly_network_error) as LinearLayout
        networkErrorLayout.visibility = View.GONE

        retryButton = findViewById<View?>(R.id.btn_retry) as TextView
        // The activity is the click listener; onClick handles only the retry button.
        retryButton.setOnClickListener(this)

        webView = findViewById<View?>(R.id.webview_content) as WebView
        // A client built with a null listener is swapped in during onPause, and this one is
        // restored in onResume.
        webView.webViewClient = TocsodaWebViewClient(false, this)
        webView.webChromeClient = TocsodaChromeClient(this, this, this, this)

        val mWebSettings = webView.settings
        mWebSettings.loadsImagesAutomatically = true
        mWebSettings.javaScriptEnabled = true
        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
        // Pages loaded from file URLs cannot read other files or origins, although file access
        // itself stays on.
        mWebSettings.allowUniversalAccessFromFileURLs = false
        mWebSettings.allowFileAccessFromFileURLs = false
        mWebSettings.allowFileAccess = true
        mWebSettings.cacheMode = WebSettings.LOAD_DEFAULT

        val userAgent = mWebSettings.userAgentString
        // Example: a default agent "UA" becomes "UA; x-mok-app:tocsodaapp;
        // x-mok-app-version:<version>; ..." here, and later gets the platform code as a prefix.
        mWebSettings.userAgentString = appendUserAgent(userAgent)
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        mWebSettings.domStorageEnabled = true
        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
        // Compatibility mode lets an HTTPS page load some HTTP content.
        mWebSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true) //쿠키 허용
        cookieManager.setAcceptThirdPartyCookies(webView, true)

        javascriptBridge = WebviewJavascriptBridge(this, webView)
        javascriptBridge.setWebviewBridgeListener(this)
        // Pages reach the bridge under the name Constants.jsBridgeName; the bridge reports back to
        // this activity's listener methods.
        webView.addJavascriptInterface(javascriptBridge, Constants.jsBridgeName)

        var userAgentString = ""
        // 태블릿/폰 구분값을 user-agent 앞에 추가
        if (DeviceUtil.isTabletDevice(this)) {
            userAgentString = ApiUrls.tabletPlatformCode
        } else {
            userAgentString = ApiUrls.phonePlatformCode
        }
        // Applied after appendUserAgent, so the final agent is the platform code, then the default
        // agent, then the appended app fields.
        mWebSettings.userAgentString = userAgentString + mWebSettings.userAgentString

        if (!moveUrl.isNullOrEmpty()) webView.loadUrl(moveUrl!!, webHeaders)   // a closing screen without moveUrl loads nothing
        Logger.info("KSubWebviewActivity mWebHeader : $webHeaders")
        Logger.info("KSubWebviewActivity user-agent : " + mWebSettings.userAgentString)

        // Must run after setup because finished billing work reloads webView.
        observeBillingResults()
    }

    override fun onBackPressed() {
        // With the error screen showing, back only hides it and keeps both the page and the
        // activity.
        if (networkErrorLayout.visibility == View.VISIBLE) {        // 에러화면 있으면
            networkErrorLayout.visibility = View.GONE
        } else {
            if (webView.canGoBack()) {
                Logger.debug("KSubWebviewActivity onBackPressed canGoBack")
                if (DeviceUtil.isOnline(this)) {
                    webView.goBack()
                } else {
                    // Offline, going back is blocked and the error screen is shown instead.
                    networkErrorLayout.visibility = View.VISIBLE
                }
            } else {
                Logger.debug("KSubWebviewActivity onBackPressed canNotGoBack")
                // LocalBroadcastManager delivers on a later main-looper pass, after this screen is
                // finishing, so its own receiver returns early while other registered screens
                // reload.
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(refreshAction))
                super.onBackPressed()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A successful result with no data string means the camera captured a photo, so the
            // file is scanned first and then returned.
            1001 -> if (resultCode == Activity.RESULT_OK && (data == null || TextUtils.isEmpty(data.dataString))) {
                mediaScanner = MediaScannerConnection(this, object : MediaScannerConnection.MediaScannerConnectionClient {
                    override fun onMediaScannerConnected() {
                        // The scan adds the captured file to the media store before the URI is
                        // handed to the page.
                        mediaScanner!!.scanFile(cameraUri!!.path, null)
                    }

                    override fun onScanCompleted(path: String, uri: Uri?) {
                        mediaScanner!!.disconnect()
                        // getResultUri returns cameraUri here because data has no data string.
                        val uris = arrayOf(getResultUri(data)!!)
                        filePathCallback!!.onReceiveValue(uris)
                        filePathCallback = null
                    }
                })
                mediaScanner!!.connect()
                return
            } else if (resultCode == Activity.RESULT_OK) {
                if (filePathCallback == null) {
                    super.onActivityResult(requestCode, resultCode, data)
                    return
                }
                val uris = arrayOf(getResultUri(data)!!)
                filePathCallback!!.onReceiveValue(uris)
                filePathCallback = null
                return
            } else {
                // On API 23 and above without camera permission the callback is left alone; the
                // permission flow answers it through cancelCameraPermissionDialog.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkCameraPermission()) {
                    if (filePathCallback != null) {
                        filePathCallback!!.onReceiveValue(null)
                    }
                    filePathCallback = null
                }
            }

            // 1002 answers the single-Uri chooser callback: with the result URI on success,
            // otherwise with null.
            1002 -> if (resultCode == Activity.RESULT_OK) {
                if (fileChooserCallback == null) {
                    super.onActivityResult(requestCode, resultCode, data)
                    return
                }
                val uri = getResultUri(data)
                Logger.debug("openFileChooser : $uri")
                fileChooserCallback!!.onReceiveValue(uri)
                fileChooserCallback = null
                return
            } else {
                if (fileChooserCallback != null) {
                    fileChooserCallback!!.onReceiveValue(null)
                }
                fileChooserCallback = null
            }

            // 1003 is the login screen: returned extras reopen the main screen on top of the stack
            // and close this one, while no extras only reload.
            1003 -> {
                if (resultCode == Activity.RESULT_OK) {
                    Logger.debug("LOGIN result OK")
                    if(data != null){
                        val intent = Intent(this, MainWebviewActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.putExtras(data)
                        startActivity(intent)       // 메인화면으로 이동
                        this.finish()
                    }else webView.reload()
                } else {
                    Logger.debug("LOGIN result CANCEL")
                }
                return
            }

            else -> return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Restores the client with this activity as page listener, replacing the one with a null
        // listener set in onPause.
        webView.webViewClient = TocsodaWebViewClient(false, this)

        // A TimerTask cannot be scheduled twice, so a new one is built; it is scheduled only when
        // onPause has cancelled the timer.
        loginScheduleTask = createLoginScheduleTask()
        if (loginTimer == null) {
            loginTimer = Timer()
            loginTimer!!.schedule(loginScheduleTask, 0L, 3600000L)
        }
    }

    override fun onPause() {
        super.onPause()
        // With a null listener, page events stop reaching this activity while it is paused.
        webView.webViewClient = TocsodaWebViewClient(false, null)

        if (loginTimer != null) {
            // A cancelled Timer cannot be reused, so it is nulled and onResume creates a new one.
            loginTimer!!.cancel()
            loginTimer = null
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Logger.debug("MainWebviewActivity onRequestPermissionsResult $requestCode")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 10001 is the camera permission request; a grant reopens the chooser, and a denial shows
        // a dialog whose button answers the pending file callback with null.
        if (requestCode == 10001) {        // 카메라 권한 요청 결과
            for (i in permissions.indices) {
                if (permissions[i] == Manifest.permission.CAMERA) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        openImageChooser(true, cameraUri)
                    } else {
                        cameraPermissionDialog = DialogFactory.createSingleButtonDialog(this, getString(R.string.noti_popup_title),
                                getString(R.string.camera_permission_error))
                        { v: View -> cancelCameraPermissionDialog(this, v) }
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // The WebView is torn down only when the activity is really finishing, not when it is
        // merely hidden.
        if (isFinishing) {
            Logger.error("KSubWebviewActivity onStop isFinishing...")
            webView.clearHistory()
            webView.removeAllViews()
            webView.destroyDrawingCache()
            webView.destroy()
            System.gc()
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_retry) {
            if (DeviceUtil.isOnline(this)) {  // 인터넷 연결되어있는 경우
                webView.reload()
            }
        }
    }

    /**
     * Each call returns a new task, because a task already scheduled or cancelled is rejected by
     * Timer.schedule.
     */
    private fun createLoginScheduleTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                Logger.info("======== mLoginSchedule run ========")
                onAppLoginCheck()
            }
        }
    }

    private fun startBilling(type: String, memNo: String, paymentId: String) {
        // Captured by the listener, so a purchase shows the pending dialog at most once however
        // often PENDING arrives.
        var alertDialog: FenvovikDialog? = null

        billingManager.let {
            it.setInkMemNo(memNo)
            it.setType(type)
            it.setPaymentId(paymentId)
            // The listener runs for every billing state: each state is first sent to the page and
            // then acted on below.
            it.setListener { state ->
                val objArr = billingManager.toArray(state)
                val resultUrl = ApiUrls.getEcashMainUrl(this)

                webView.post(Runnable {
                    // The e-cash main page is loaded first if it is not showing, so callBackIAP
                    // reaches that page; both loads run on the WebView's thread through post.
                    if (!webView.url!!.contains(resultUrl, ignoreCase = false)) {
                        webView.loadUrl(resultUrl)
                    }
                    var logBilling = billingManager.toLogString(state)
                    Logger.debug("callBackIAP: $logBilling")

                    webView.loadUrl("javascript:callBackIAP(" + billingManager.toLogString(state) + ")")
                })

                when (state.state) {
                    BillingModule.BillingState.CONNECTED -> {
                        // The flow goes CONNECTED, then QUERY with product details, then
                        // PURCHASED, then COMPLETED or ERROR_COMPLETED.
                        billingManager.requestSkuDetails(type, paymentId)
                    }

                    BillingModule.BillingState.QUERY -> {
                        val skuDetails = state.skuDetails
                        if (skuDetails == null) {
                            // Without product details the flow stops here and the purchase screen
                            // is not launched.
                            return@setListener
                        }

                        Logger.debug("product details : $skuDetails")
                        billingManager.launchBillingFlow(this, skuDetails)
                    }

                    BillingModule.BillingState.PURCHASED -> {
                        Logger.debug("billing purchased")
                        val purchase = state.purchase
                        if (purchase == null) {
                            return@setListener
                        }

                        // The loading dialog stays until finished billing work reaches
                        // handleBillingResult.
                        showLoadingDialog(true)
                        billingManager.handlePurchase(type, purchase)
                    }

                    BillingModule.BillingState.COMPLETED -> {
                        Logger.debug("billing completed")
                        // Entries 3, 4 and 6 of the array from toArray become the work inputs; a
                        // failed completion starts the same work.
                        billingViewModel.startBillingWork(objArr[3], objArr[4], objArr[6])
                    }

                    BillingModule.BillingState.ERROR_COMPLETED -> {
                        billingViewModel.startBillingWork(objArr[3], objArr[4], objArr[6])
                    }

                    BillingModule.BillingState.ERROR_BILLING_AVAILABLE -> {
                        showAlert(getString(R.string.billing_error))
                    }

                    BillingModule.BillingState.PENDING -> {
                        // The listener may run off the main thread, so the dialog is created and
                        // shown on Dispatchers.Main.
                        CoroutineScope(Dispatchers.Main).launch {
                            if (alertDialog == null) {
                                alertDialog = createPendingDialog()
                                alertDialog!!.show()
                            }
                        }
                    }

                    BillingModule.BillingState.ERROR_ALREADY_OWNED -> {
                        // An already owned item triggers a purchase query with entry 6 of the
                        // state array and an empty result handler.
                        billingManager.queryPurchases(objArr[6], type) { }
                    }

                    else -> {
                        Logger.debug("pass")
                    }
                }
            }
            // Nothing happens until the connection reports CONNECTED to the listener above.
            it.startConnection()
        }
    }

    private fun appendUserAgent(userAgent: String): String {
        return "$userAgent; x-mok-app:tocsodaapp" +
                "; x-mok-app-version:" + AppInfo.getVersionName(this) +
                "; x-mok-app-os-type:android" +
                "; x-mok-app-os-version:" + DeviceUtil.getOsVersion()
    }

    /* *****************************************************************************
     *                                                Push Popup
     ***************************************************************************** */
    private fun showConsentToast(context: Context, consentType: String?) {
        // Called from the settings callbacks, so the consent dialog closes whatever the outcome.
        if (consentDialog != null) {
            consentDialog!!.dismiss()
            consentDialog = null
        }
        if (consentType == "Y") {
            // Only acceptance shows a long toast, which starts with today's date formatted by
            // DateUtil.
            Toast.makeText(context, DateUtil.format("yyyy년 MM월 dd일") + " 톡소다 푸시 알림 수신에 동의하셨습니다.", Toast.LENGTH_LONG).show()
        }
    }

    private fun showConsentDialog() {
        // At most one consent popup exists; showConsentToast clears the field so a later check can
        // show it again.
        if (consentDialog != null) return
        consentDialog = PushPopupDialog.createPushPopup(this, false,
                { v: View -> onConsentDeclineAsync(this, v) },
                { v: View -> onConsentAcceptAsync(this, v) }
        )
    }
}
