package com.fenvovik.tocsoda.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.webkit.WebView;

import com.fenvovik.tocsoda.AppDriver;
import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.RecordingWebView;
import com.fenvovik.tocsoda.api2.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void launchReachesMainWebviewWithTheMainViewUrl() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Activity front = AppDriver.launch(AppDriver.launcherIntent());

        assertTrue(AppDriver.describe(front), front instanceof MainWebviewActivity);
        WebView webView = front.findViewById(R.id.webview_content);
        assertTrue(RecordingWebView.loadedUrls(webView).contains(ApiUrls.getMainViewUrl(front)));
    }
}
