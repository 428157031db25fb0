/*
 * Object exposed to a WebView page: each @JavascriptInterface method is a call the page can make.
 * Each call either forwards to the WebviewBridgeListener set through setWebviewBridgeListener or
 * acts on the hosting context directly, by starting activities, finishing or returning a result.
 * Every page-supplied path goes through buildWebUrl, which prefixes the configured web host and
 * accepts the result only if its authority still equals that host's. Screen changes depend on API
 * level: up to KITKAT_WATCH (20), close and open requests go to the listener, while from 21 the
 * bridge finishes the activity or starts KSubWebviewActivity for a result itself.
 */
package com.fenvovik.tocsoda.web.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fenvovik.tocsoda.api.ApiUrls;
import com.fenvovik.tocsoda.prefs.AppPrefs;
import com.fenvovik.tocsoda.prefs.FreeCashLauncher;
import com.fenvovik.tocsoda.ui.activity.KSubWebviewActivity;
import com.fenvovik.tocsoda.ui.activity.LoginActivity;
import com.fenvovik.tocsoda.ui.activity.MainWebviewActivity;
import com.fenvovik.tocsoda.ui.activity.SettingActivity;
import com.fenvovik.tocsoda.util.Logger;

public class WebviewJavascriptBridge {
    /**
     * Used as a Context, and cast to Activity by the calls that close, open or return results from
     * screens, so those calls require an Activity here.
     */
    private Context context;
    /**
     * Null until setWebviewBridgeListener is called; the methods that check it ignore the page's
     * call until then.
     */
    private WebviewBridgeListener listener;

    public WebviewJavascriptBridge(Context context, WebView webview) {
        super();

        this.context = context;
    }

    public WebviewJavascriptBridge(Activity activity, Context context, WebView webview) {
        super();

        this.context = context;
    }

    public void setWebviewBridgeListener(WebviewBridgeListener listener) {
        this.listener = listener;
    }

    private String buildWebUrl(String path) {
        String base = ApiUrls.getHttpsPrefix() + ApiUrls.getWebHost(context);
        String newUrl = base + path;
        String expected = Uri.parse(base).getAuthority();
        return expected != null && expected.equals(Uri.parse(newUrl).getAuthority()) ? newUrl : null;
    }

    @JavascriptInterface
    public void isAppLogin() {
        Logger.debug("WebviewJavascriptBridge isAppLogin call");

        if (this.listener != null) {
            Logger.debug("WebviewJavascriptBridge isAppLogin mListener not null");

            this.listener.onAppLoginCheck();
        }
    }

    @JavascriptInterface
    public void responseLogin(boolean isResult, String url) {
        Logger.debug("WebviewJavascriptBridge responseLogin call");

        if (this.context != null) {
            Logger.debug("WebviewJavascriptBridge responseLogin() : " + url);
        }
    }

    @JavascriptInterface
    public void responseLoginResult(String inkMemNo, String tocsodaMemNo) {
        Logger.debug("WebviewJavascriptBridge loginResult call");

        // Both member numbers must be non-empty; otherwise the call is logged as an error and the
        // listener is not told.
        if (TextUtils.isEmpty(inkMemNo) || TextUtils.isEmpty(tocsodaMemNo)) {
            Logger.error("WebviewJavascriptBridge loginResult error: " + inkMemNo + ", " + tocsodaMemNo);
            return;
        }

        if (this.listener != null) {
            Logger.debug("WebviewJavascriptBridge loginResult call: " + inkMemNo + ", " + tocsodaMemNo);

            this.listener.onLoginResult(inkMemNo, tocsodaMemNo);
        }
    }

    @JavascriptInterface
    public void closeAllWebview(String url) {
        Logger.debug("WebviewJavascriptBridge closeAllWebview call ----- " + ((Activity) this.context).getClass().getSimpleName());

        if (this.context == null) {
            return;
        }

        // A null or empty url makes this call do nothing, and so does a url that buildWebUrl
        // rejects.
        if (url != null && url.length() > 0) {
            String newUrl = buildWebUrl(url);
            if (newUrl == null) {
                return;
            }
            Logger.debug("WebviewJavascriptBridge closeAllWebview url ----- " + newUrl);

            Intent intent = new Intent(this.context, MainWebviewActivity.class);
            // CLEAR_TOP closes the activities above an existing MainWebviewActivity in the task
            // and delivers the checked target to it as "moveUrl"; the calling activity is then
            // finished as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("moveUrl", newUrl);

            this.context.startActivity(intent);
            ((Activity) this.context).finish();

            return;
        }
    }

    @JavascriptInterface
    public void closeWebview(String url) {
        Logger.debug("WebviewJavascriptBridge closeWebview call ----- " + ((Activity) this.context).getClass().getSimpleName() + "----------- " + Build.VERSION.SDK_INT);

        if (this.context == null) {
            return;
        }

        // The main webview is never closed on API 21 and above
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && ((Activity) this.context).getClass().getSimpleName().equals(MainWebviewActivity.class.getSimpleName())) {
            return;
        }

        if (url != null && url.length() > 0) {
            String newUrl = buildWebUrl(url);
            if (newUrl == null) {
                return;
            }
            Logger.debug("WebviewJavascriptBridge closeWebview() : " + newUrl);

            // Up to API 20, closing is delegated to the listener with the checked URL. From 21,
            // the URL goes back as "moveUrl" in a RESULT_OK result, set before the finish at the
            // end, for whichever activity started this one for a result.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                if (this.listener != null) {
                    this.listener.onCloseWebview(newUrl);
                }

                return;
            } else {
                Intent result = new Intent();
                result.putExtra("moveUrl", newUrl);

                ((Activity) this.context).setResult(Activity.RESULT_OK, result);
            }
        } else {
            // Without a URL, the listener receives null up to API 20; otherwise the activity
            // returns RESULT_OK with no data.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                if (this.listener != null) {
                    this.listener.onCloseWebview(null);
                }

                return;
            } else {
                ((Activity) this.context).setResult(Activity.RESULT_OK);
            }
        }

        ((Activity) this.context).finish();
    }

    @JavascriptInterface
    public void openNewWebview(String url) {
        Logger.debug("WebviewJavascriptBridge openNewWebview call ------------ " + Build.VERSION.SDK_INT);

        if (this.context == null) {
            return;
        }

        if (url != null && url.length() > 0) {
            String newUrl = buildWebUrl(url);
            if (newUrl == null) {
                return;
            }
            Logger.debug("WebviewJavascriptBridge openNewWebview() : " + newUrl);

            // On API 20 and below, a missing listener means nothing opens. From 21,
            // KSubWebviewActivity is started for a result with request code 1006, and its own
            // closeWebview call answers through setResult.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                if (this.listener != null) {
                    this.listener.openNewWebview(newUrl);
                    return;
                }
            } else {
                Intent intent = new Intent(this.context, KSubWebviewActivity.class);

                intent.putExtra("moveUrl", newUrl);

                ((Activity) this.context).startActivityForResult(intent, 1006);
            }
        }
    }

    @JavascriptInterface
    public void responseRealNameAuth(boolean isSuccess) {
        Logger.debug("WebviewJavascriptBridge responseRealNameAuth call");

        if (this.context != null) {
            Logger.debug("WebviewJavascriptBridge responseRealNameAuth() : ");

            listener.onRealNameAuthResponse(isSuccess);
        }
    }

    @JavascriptInterface
    public void responseAdultAuth(boolean isAdult, String url) {
        Logger.debug("WebviewJavascriptBridge responseAdultAuth call");

        if (this.context != null) {
            Logger.debug("WebviewJavascriptBridge responseAdultAuth() : " + url);

            listener.onAdultAuthResponse(isAdult, url);
        }
    }

    @JavascriptInterface
    public void callAsynchronous(String forKey) {
        Logger.debug("WebviewJavascriptBridge callAsynchronous call");

        if (this.listener != null) {
            Logger.debug("WebviewJavascriptBridge callAsynchronous mListener not null");

            this.listener.onAsynchronousCall(forKey);
        }
    }

    @JavascriptInterface
    public void appLogout() {
        Logger.debug("WebviewJavascriptBridge appLogout call");

        if (this.listener != null) {
            Logger.debug("WebviewJavascriptBridge appLogout mListener not null");

            this.listener.onAppLogout();
        }
    }

    @JavascriptInterface
    public void openFreeCash() {
        Logger.debug("WebviewJavascriptBridge openFreeCash call");

        if (this.listener != null) {
            Logger.debug("WebviewJavascriptBridge openFreeCash mListener not null");
            Logger.warn("WebviewJavascriptBridge FreeCashExecute :: " + AppPrefs.getFreeCashExecute(context));

            // Sets the free-cash-execute preference to true before launching. This means the free-cash
            // screen launches only on the first call while the preference is false.
            if (!AppPrefs.getFreeCashExecute(context)) {
                AppPrefs.setFreeCashExecute(context, true);
                FreeCashLauncher.requestFreeCash(context);
            }
        }
    }

    @JavascriptInterface
    public void openIAP(String productId, String saleAmount, String purchasePlace) {
        Logger.debug("WebviewJavascriptBridge IAP call");

        if (this.listener != null) {
            Logger.debug("WebviewJavascriptBridge openIAP mListener not null");
            // The three strings are passed to the listener exactly as the page sent them.
            this.listener.openIap(productId, saleAmount, purchasePlace);
        }
    }

    @JavascriptInterface
    public void openLoginView(String url) {
        Logger.debug("WebviewJavascriptBridge openLoginView call");

        if (this.context != null) {
            Intent intent = new Intent(this.context, LoginActivity.class);

            // A missing or rejected url does not stop the login screen; it simply opens without a
            // "moveUrl" extra.
            if (url != null && url.length() > 0) {
                String newUrl = buildWebUrl(url);
                Logger.debug("WebviewJavascriptBridge openLoginView() : " + newUrl);

                if (newUrl != null) {
                    intent.putExtra("moveUrl", newUrl);
                }
            }

            // The login screen is started for a result with request code 1003 on the hosting
            // activity, so its outcome returns to that activity's onActivityResult.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            ((Activity) this.context).startActivityForResult(intent, 1003);
        }
    }

    @JavascriptInterface
    public void openSetting() {
        Logger.debug("WebviewJavascriptBridge openSetting call");

        // The listener only gates this call; the settings screen is started straight from the
        // context.
        if (this.listener != null) {
            Logger.debug("WebviewJavascriptBridge openSetting mListener not null");

            Intent intent = new Intent(this.context, SettingActivity.class);
            this.context.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void openSideMenu() {
        Logger.debug("WebviewJavascriptBridge openSideMenu call");

        if (this.listener == null) {
            return;
        }

        // openSideMenu and closeSideMenu both map to setSideMenuOpen, passing true and false
        // respectively.
        this.listener.setSideMenuOpen(true);
    }

    @JavascriptInterface
    public void closeSideMenu() {
        Logger.debug("WebviewJavascriptBridge closeSideMenu call");

        if (this.listener == null) {
            return;
        }

        this.listener.setSideMenuOpen(false);
    }

    /**
     * The Java method name is the name the page calls, so renaming it would break existing page
     * scripts.
     */
    @JavascriptInterface
    public void reqeustWebLoginForSession() {
        Logger.debug("WebviewJavascriptBridge reqeustWebLoginForSession call");

        if (this.listener != null) {
            Logger.debug("WebviewJavascriptBridge reqeustWebLoginForSession mListener not null");

            this.listener.onWebLoginRequested();
        }
    }
}
