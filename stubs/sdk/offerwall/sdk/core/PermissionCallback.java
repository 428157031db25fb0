// Stand-in for the offerwall SDK core: result of an app permission request.
package offerwall.sdk.core;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
