package com.eltetec.offerwall.ui.adapter;

import offerwall.sdk.core.OfferInfo;

/**
 * Taps on an offer row: onItemClick for an offer not joined yet (status "0"), onItemDetail for a joined one.
 */
public interface OfferItemListener {
    /**
     * OfferwallView sends both this and onItemDetail to the same detail screen.
     */
    void onItemClick(OfferInfo offerInfo);

    void onItemDetail(OfferInfo offerInfo);
}
