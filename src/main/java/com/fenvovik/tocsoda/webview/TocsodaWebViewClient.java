/*
 * WebViewClient that routes navigation through handleCustomUrl and reports page start, page finish
 * and errors to an optional PageListener. Both shouldOverrideUrlLoading overloads call
 * handleCustomUrl, and a true result stops WebView from loading the URL itself. handleCustomUrl
 * parses the URL as an intent URI, lets web schemes load in the page, and hands market, tel,
 * tocsoda and other schemes to Android activities. When trackMainPage is set, onPageStarted
 * updates the static isMainPage flag, which every instance in the process shares.
 */
package com.fenvovik.tocsoda.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvovik.tocsoda.prefs.DeviceUtil;
import com.fenvovik.tocsoda.prefs.PermissionUtil;
import com.fenvovik.tocsoda.util.Logger;

import java.net.URISyntaxException;

public class TocsodaWebViewClient extends WebViewClient {
  
  /**
   * Static, so the last tracking client to start a page sets the value that every reader sees.
   */
  public static boolean isMainPage = false;
  private boolean trackMainPage = false;
  private PageListener pageListener;
  
  public TocsodaWebViewClient(boolean trackMainPage, PageListener pageListener) {
    this.trackMainPage = trackMainPage;
    this.pageListener = pageListener;
  }
  
  /**
   * Returns true when the URL is consumed here and WebView must not load it, and false when
   * WebView should load it normally.
   */
  private boolean handleCustomUrl(WebView view, String url) {
    // Example: about:blank returns true before any parsing, so such pages are never loaded.
    if (url.startsWith("about:")) {
      return true;
    }

    String packageName;
    String scheme;
    String webUrl;

    final Intent intent;
    try {
      intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
    } catch (URISyntaxException e) {
      Logger.debug("TocsodaWebviewClient checkCustomUrlScheme Bad URI " + url + ": " + e.getMessage());
      return false;
    }

    scheme = intent.getScheme();
    packageName = intent.getPackage();
    webUrl = intent.getDataString();

    Logger.debug("TocsodaWebviewClient checkCustomUrlScheme url packageName : " + packageName);
    Logger.debug("TocsodaWebviewClient checkCustomUrlScheme url scheme : " + scheme);
    Logger.debug("TocsodaWebviewClient checkCustomUrlScheme url data : " + webUrl);
    
    // Without a data string or a scheme there is nothing to launch, so WebView loads the URL as
    // usual.
    if(webUrl == null || scheme == null) return false;

    // Web and javascript URLs stay in the page. When the data contains forwardUrl, the method also
    // calls openLoginView in the page script, and the URL itself still loads.
    if (scheme.startsWith("http") || scheme.startsWith("https") || scheme.startsWith("javascript")) {
      if(webUrl.contains("forwardUrl")) {
        view.loadUrl("javascript:openLoginView()");
      }
      return false;
    } else {
      // vguardend URLs are consumed with no action.
      if (scheme.startsWith("vguardend")) {
        return true;
      } else if (scheme.startsWith("market")) {
        // market links go to whichever activity handles the URI, and returning true keeps WebView
        // from trying to load them.
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        return true;
      } else if (scheme.startsWith("tel")) {
        // From Android M onward, the dialer opens only when PermissionUtil reports CALL_PHONE as
        // held; otherwise the request is left to PermissionUtil with request code 1. The URL is
        // consumed either way. The cast requires the WebView to have an Activity as its context,
        // or a ClassCastException is thrown.
        if(DeviceUtil.getSdkVersion(view.getContext()) >= Build.VERSION_CODES.M) {
          if(PermissionUtil.checkAndRequest((Activity)view.getContext(), 1, android.Manifest.permission.CALL_PHONE, new String[]{android.Manifest.permission.CALL_PHONE})) {
            view.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(webUrl)));
            return true;
          } else {
            return true;
          }
        } else {
          view.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(webUrl)));
          return true;
        }
      } else {
        try {
          if(scheme.startsWith("tocsoda")) {
            String tocsoda_url[] = webUrl.split("tocsoda://");
            Logger.debug("TocsodaWebviewClient tocsoda_url[1] : "+tocsoda_url[1]);
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tocsoda_url[1])));
            return true;
          } else {
            // Any other scheme is offered to the system as a VIEW intent.
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
            return true;
          }
        } catch (ActivityNotFoundException anf) {
          anf.printStackTrace();
          // When no app handles the scheme, ispmobile loads a download page in this WebView and
          // returns false. Any other intent that names a package opens that package's store page
          // and falls through to return true.
          if(scheme.startsWith("ispmobile")) {
            view.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
            return false;
          } else if (packageName != null) {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));  
          }
        }
      }
    }
    // Reached after a caught launch failure for a scheme other than ispmobile, so the failing URL
    // is still kept out of the WebView.
    return true;
  }
  
  @Override
  public void onPageFinished(WebView view, String url) {
    Logger.info("TocsodaWebviewClient onPageFinished url : " + url);
    super.onPageFinished(view, url);
    if(pageListener != null) pageListener.onPageFinishUrl(url);
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    if(pageListener != null) pageListener.onPageStartUrl(url);
    if(trackMainPage) isMainPage = url.contains("/mainView");
    Logger.info("TocsodaWebviewClient onPageStarted url : " + url + ", isMain : " + isMainPage);
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    Logger.info("TocsodaWebviewClient onReceivedError errorCode : " + errorCode);
    Logger.info("TocsodaWebviewClient onReceivedError errorCode : " + failingUrl);
    if (pageListener != null) {
      // Failures for URLs containing the excluded host are only logged and never passed to
      // onErrorCode.
      if (!failingUrl.contains("ansimclick.hyundaicard.com")) {
        Logger.error("=========== TocsodaWebviewClient onPageError ===========");
        pageListener.onErrorCode(errorCode);
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.M)
  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    Logger.info("TocsodaWebviewClient TargetApi_M onReceivedError errorCode : " + error.getErrorCode());
    Logger.info("TocsodaWebviewClient TargetApi_M onReceivedError request : " + request.getUrl().toString());
    // Only main-frame failures reach the listener, so a failed image or script does not trigger
    // onErrorCode. Because super is not called, the default forwarding to the deprecated overload
    // above does not happen from here.
    if (pageListener != null && request.isForMainFrame()) {
      if (!request.getUrl().toString().contains("ansimclick.hyundaicard.com")) {
        Logger.error("=========== TocsodaWebviewClient TargetApi_M onPageError ===========");
        pageListener.onErrorCode(error.getErrorCode());
      }
    }
  }
  
  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    return super.shouldInterceptRequest(view, request);
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    return super.shouldInterceptRequest(view, url);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    Logger.info("TocsodaWebviewClient shouldOverrideUrlLoading LOLLIPOP url : " + request.getUrl().toString());
    // A consumed URL returns true; otherwise the default result for a plain WebViewClient is
    // false, so the page loads in place.
    if (handleCustomUrl(view, request.getUrl().toString())) {
      return true;
    }
    return super.shouldOverrideUrlLoading(view, request);
  }

  @SuppressWarnings("deprecation")
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    Logger.info("TocsodaWebviewClient shouldOverrideUrlLoading url : " + url);
    // Older WebView versions call this deprecated string overload, which returns the
    // handleCustomUrl result directly.
    return handleCustomUrl(view, url);
  }
  
  public interface PageListener {
    public void onPageStartUrl(String currUrl);
    public void onPageFinishUrl(String currUrl);
    public void onErrorCode(int error);
  }
}
