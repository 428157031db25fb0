/*
 * Builds the offer list shown inside a host activity. createView inflates the layout, wires the
 * header, the banner and one tab per entry of the tab array, then calls reload. reload repaints
 * the tabs for the current category and asks one lazily made OfferRequester for that category's
 * offers. Results come back through requestListener, which drops the offer matching the stored
 * removed appkey and fills or refreshes one RewardListAdapter; row taps go through itemListener to
 * the detail screen. createView must run before reload, since reload and the result callbacks use
 * the views it looks up.
 */
package com.eltetec.offerwall.ui.list;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetec.offerwall.ui.adapter.OfferItemListener;
import com.eltetec.offerwall.ui.history.EltetecHistoryActivity;
import com.eltetec.offerwall.ui.premium.EltetecPremiumDetailActivity;
import com.eltetec.offerwall.ui.view.customized.EltetecOfferwallCPSBridgeActivity;
import com.eltetec.offerwall.utils.view.imageview.EltetecCornerNetImageView;

import offerwall.sdk.core.AdCloseListener;
import offerwall.sdk.core.Log2;
import offerwall.sdk.core.ImageLoaderProvider;
import offerwall.sdk.core.OfferInfo;
import offerwall.sdk.core.OfferRequester;
import offerwall.sdk.core.OnViewClickListener;
import offerwall.sdk.core.PrefsHelper;
import offerwall.sdk.core.ThemeConfig;
import offerwall.sdk.core.ThemeOption;
import offerwall.sdk.core.ToastUtil;
import offerwall.sdk.core.UserInfo;

import java.util.ArrayList;

/**
 * The offer list of the offerwall: header, banner (opens the shopping bridge), category tabs, the list and the
 * footer, shown as the user's ThemeConfig says. Without fullMode only the banner, the tabs and the list show.
 */
public class OfferwallView {
    private static final String TAG = OfferwallView.class.getSimpleName();
    private final Activity activity;
    private final UserInfo userInfo;
    private final boolean fullMode;
    /**
     * Serves both as the selected tab index and as the category sent to requestList; it stays 0,
     * the first tab, until setCategory changes it.
     */
    private int category;
    private ListView listView;
    private TextView emptyView;
    private LinearLayout tabLayout;
    /**
     * Built on the first list result and reused after that, so later results only replace its
     * items.
     */
    private RewardListAdapter adapter;
    private OfferRequester requester;

    public OfferwallView(Activity activity, UserInfo userInfo, boolean fullMode) {
        this.activity = activity;
        this.userInfo = userInfo;
        this.fullMode = fullMode;
    }

    /** 1 CPI ... 6 CPM, 0 all. */
    public void setCategory(int category) {
        this.category = category;
    }

    private int res(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    /**
     * The view is inflated with no parent and sized to match whatever holds it, and the caller
     * adds it; listener gets onReqClose when the close image is tapped.
     */
    public View createView(final AdCloseListener listener) {
        final ThemeConfig config = userInfo.getConfig();
        View view = LayoutInflater.from(activity).inflate(res("layout_eltetec_offerwall_view", "layout"), null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Title, back and footer are set by BaseOfferwallActivity's setupTicketHeader and setupFooter.
        view.findViewById(res("layout_eltetec_offerwall_header", "id")).setVisibility(fullMode ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the back button's space in the header, while the GONE used for close
        // removes the close image's space.
        view.findViewById(res("layout_ticket_back", "id")).setVisibility(config.isBackEnabled() ? View.VISIBLE : View.INVISIBLE);
        View close = view.findViewById(res("image_eltetec_offerwall_close", "id"));
        close.setVisibility(config.isCloseEnabled() ? View.VISIBLE : View.GONE);
        close.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                listener.onReqClose();
            }
        });
        view.findViewById(res("text_eltetec_offerwall_history", "id")).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(activity, EltetecHistoryActivity.class);
                intent.putExtra("userInfo", userInfo);
                intent.putExtra("isPoint", config.getDisplayType() != 3); // the list of a CategoryOption pays out charge
                activity.startActivity(intent);
            }
        });

        // If either check fails, the banner view is left as the layout inflated it, with no image
        // and no click handler.
        if (config.isBannerEnabled() && !TextUtils.isEmpty(config.getBannerUrl())) {
            EltetecCornerNetImageView banner = view.findViewById(res("image_eltetec_offerwall_banner", "id"));
            banner.setVisibility(View.VISIBLE);
            // Given in dp and turned into pixels by setRound: 5 dp is 15 px at density 3.
            banner.setRound(5);
            banner.setImageUrl(config.getBannerUrl(), new ImageLoaderProvider(activity, null).getImageLoader(activity));
            banner.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    Intent intent = new Intent(activity, EltetecOfferwallCPSBridgeActivity.class);
                    intent.putExtra("userInfo", userInfo);
                    activity.startActivity(intent);
                }
            });
        }

        // The next line hides the tab row's parent rather than the row, so whatever wraps the tabs
        // goes with them.
        tabLayout = view.findViewById(res("layout_eltetec_offerwall_tabs", "id"));
        ((View) tabLayout.getParent()).setVisibility(config.isTabEnabled() ? View.VISIBLE : View.GONE);
        String[] tabs = activity.getResources().getStringArray(res("eltetec_offerwall_tabs", "array"));
        // Tab i stands for category i, so the order of the string array must match the category
        // numbers that requestList takes; the first entry is category 0.
        for (int i = 0; i < tabs.length; i++) {
            final int tabCategory = i;
            // Inflated against tabLayout to get its layout params but not attached yet, because
            // addView below attaches it.
            TextView tab = (TextView) LayoutInflater.from(activity).inflate(res("layout_eltetec_offerwall_tab", "layout"), tabLayout, false);
            tab.setText(tabs[i]);
            tab.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    setCategory(tabCategory);
                    reload();
                }
            });
            tabLayout.addView(tab);
        }

        listView = view.findViewById(res("listview_eltetec_offerwall", "id"));
        emptyView = view.findViewById(res("text_eltetec_offerwall_empty", "id"));

        view.findViewById(res("layout_eltetec_ticket_footer_container", "id")).setVisibility(fullMode ? View.VISIBLE : View.GONE);

        // Runs last because reload colours the tabs added above and its callbacks write to
        // listView and emptyView.
        reload();
        return view;
    }

    /** Asks the core again for the offers of the current category. */
    public void reload() {
        int normalColor = activity.getResources().getColor(res("eltetec_offerwall_tab_normal", "color"));
        // Every tab is repainted: the one whose index equals category takes the theme colour, and
        // the others take the normal one. With category 2 and four tabs, tab 2 is themed and tabs
        // 0, 1 and 3 are normal.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ((TextView) tabLayout.getChildAt(i)).setTextColor(i == category ? userInfo.getConfig().getThemeColor() : normalColor);
        }
        if (requester == null) {
            requester = new OfferRequester(activity, requestListener);
        }
        requester.requestList(userInfo, category);
    }

    private void openDetail(OfferInfo offerInfo) {
        // The detail screen gets the offer only as its appkey, plus the CategoryOption price, or
        // -1 when userInfo has no CategoryOption.
        Intent intent = new Intent(activity, EltetecPremiumDetailActivity.class);
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("appkey", offerInfo.getAppKey());
        intent.putExtra("price", userInfo.getCategoryOption() != null ? userInfo.getCategoryOption().getPrice() : -1);
        activity.startActivity(intent);
    }

    private final OfferItemListener itemListener = new OfferItemListener() {
        @Override
        public void onItemClick(OfferInfo offerInfo) {
            openDetail(offerInfo);
        }

        @Override
        public void onItemDetail(OfferInfo offerInfo) {
            openDetail(offerInfo);
        }
    };

    private final OfferRequester.Listener requestListener = new OfferRequester.Listener() {
        @Override
        public void onResult(boolean success, String message) {
            // success is not read: any call here logs and toasts the message and turns on the
            // empty text, while the adapter keeps the rows it already had.
            Log2.warn(TAG, "onResult : " + message);
            ToastUtil.showText(activity, message);
            emptyView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onList(ArrayList<OfferInfo> list, ThemeConfig themeConfig, ThemeOption option) {
            // The detail screen leaves the appkey of an offer that is gone, done or used up for today.
            String removedKey = PrefsHelper.getInstance().getString(activity, "offerwall_list_remove_appkey", null);
            ArrayList<OfferInfo> items = new ArrayList<>();
            // With no stored key, equals(null) is false for every offer, so all are kept;
            // otherwise only offers with exactly that appkey are dropped.
            for (OfferInfo offer : list) {
                if (!offer.getAppKey().equals(removedKey)) {
                    items.add(offer);
                }
            }
            // Currency and config come from the first result only; later results reuse the adapter
            // and pass it just their items.
            if (adapter == null) {
                adapter = new RewardListAdapter(activity, items, true, option.getCurrency(), userInfo.getConfig(), itemListener);
                listView.setAdapter(adapter);
            } else {
                adapter.updateItems(items);
            }
            // Follows the filtered list, so a result that holds only the removed offer shows as
            // empty.
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }

        // The list screen does nothing with these three callbacks.
        @Override
        public void onSuccessComp(String appkey, String message) {
        }

        @Override
        public void onSuccessAttp(String url, String referrer) {
        }

        @Override
        public void onError(int errorCode, String message, String appkey) {
        }
    };
}
