package com.fenvovik.tocsoda.web.bridge;

/**
 * Callbacks from the page bridge. These run on the JavaScript bridge thread, so UI work must be
 * posted to the main thread.
 */
public interface WebviewBridgeListener {
    public abstract void onAppLoginCheck();
    public abstract void onLoginResult(String inkMemNo, String tocsodaMemNo);
    /**
     * moveUrl is null when the page asked to close without a destination.
     */
    public abstract void onCloseWebview(String moveUrl);
    public abstract void onRealNameAuthResponse(boolean isSuccess);
    public abstract void onAdultAuthResponse(boolean isResult, String url);
    public abstract void onAppLogout();
    public abstract void onAsynchronousCall(String forKey);

    void openIap(String productId, String saleAmount, String purchasePlace);

    void openNewWebview(String url);

    void onWebLoginRequested();

    void setSideMenuOpen(boolean open);
}
