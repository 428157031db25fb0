package com.eltetec.offerwall.ui.view.refresh;

/**
 * Reloads an offerwall shown without OfferwallView (the offerwall screen's non-view mode).
 */
public interface OfferwallRefresher {
    /**
     * Implementations reload the offers currently shown.
     */
    void refresh();
}
