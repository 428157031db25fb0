// Stand-in for the offerwall SDK core: asks the host to close the offerwall.
package offerwall.sdk.core;

public interface AdCloseListener {
    void onReqClose();
}
