// Stand-in for the offerwall SDK core: result of ViewSdkRequester.
package offerwall.sdk.core;

public interface ViewSdkListener {
    void onError(int errorCode, String message);

    void onSuccess(DetailData detail);
}
