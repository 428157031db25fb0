package com.fenvovik.tocsoda;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Robolectric's WebView shadow, keeping every URL (pages and scripts) the app asked it to load, in order. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {

    /**
     * One list per WebView, since each WebView has its own shadow.
     */
    private final List<String> loaded = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Recorded before the shadow loads it, so a URL counts even when loading does nothing.
        loaded.add(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    public static List<String> loadedUrls(WebView webView) {
        // The cast holds only while this class is the configured WebView shadow.
        return ((RecordingWebView) Shadow.extract(webView)).loaded;
    }
}
