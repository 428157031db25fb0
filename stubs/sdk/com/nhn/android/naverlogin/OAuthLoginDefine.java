// stand-in for the sign-in SDK's settings; this stand-in signs in the same way either way
package com.nhn.android.naverlogin;

public class OAuthLoginDefine {

    public static boolean LOGIN_BY_WEBVIEW_ONLY = false;
}
