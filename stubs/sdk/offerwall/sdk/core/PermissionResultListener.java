// Stand-in for the offerwall SDK core: result of PermissionChecker.
package offerwall.sdk.core;

public interface PermissionResultListener {
    void onFail();

    void onSuccess();
}
