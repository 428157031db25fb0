/*
 * Shows up to three offers of each of two kinds from a bridge request, with two tappable panels
 * that open the offerwall filtered to a category. onCreate takes userInfo and price from saved
 * state or the launching intent and finishes early without a userInfo. Otherwise it inflates the
 * layout by resource name, and initViews wires the views and calls loadOfferList. On success the
 * callback stores any returned theme and then showOfferLists fills the two adapters. A price of 0
 * selects one set of texts and category numbers, and every other price selects the other set.
 */
package com.eltetec.offerwall.ui.view.customized;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.offerwall.ui.BaseOfferwallActivity;
import com.eltetec.offerwall.ui.EltetecOfferwallActivity;
import com.eltetec.offerwall.ui.adapter.OfferItemListener;
import com.eltetec.offerwall.ui.list.RewardListAdapter;
import com.eltetec.offerwall.ui.contact.EltetecContactActivity;
import com.eltetec.offerwall.ui.premium.EltetecPremiumDetailActivity;

import offerwall.sdk.core.OfferwallManager;
import offerwall.sdk.core.OfferInfo;
import offerwall.sdk.core.CategoryOption;
import offerwall.sdk.core.ThemeConfig;
import offerwall.sdk.core.UserInfo;
import offerwall.sdk.core.BridgeOfferCallback;
import offerwall.sdk.core.BridgeOfferRequest;
import offerwall.sdk.core.OnViewClickListener;
import offerwall.sdk.core.Log2;

import java.util.ArrayList;

public class EltetecOfferwallCPSBridgeActivity extends BaseOfferwallActivity {

	private static final String TAG = EltetecOfferwallCPSBridgeActivity.class.getSimpleName();
	/**
	 * Shared by every screen this activity starts and changed in place by loadOfferList and
	 * openOfferwallCategory. It is non-null once onCreate gets past its null check.
	 */
	private UserInfo userInfo;
	/**
	 * Comes from the intent extra, which defaults to -1, or from saved state. Only 0 is treated
	 * specially, so -1 follows the same branch as any positive price.
	 */
	private int price;

	private LinearLayout layoutCpsBridge;
	private FrameLayout layoutFirst;
	private FrameLayout layoutSecond;
	private ListView listViewFirst;
	private ListView listViewSecond;
	/**
	 * Created lazily on the first successful load. Later loads push new items through updateItems
	 * instead of building new adapters.
	 */
	private RewardListAdapter adapterFirst;
	private RewardListAdapter adapterSecond;

	// Sizes the list to the full height of its rows so it does not scroll on its own.
	private void setListViewHeight(ListView listView) {
		RewardListAdapter listAdapter = (RewardListAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// The list's current width caps each row, while the height spec is unconstrained so every
		// row reports its natural height.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			view = listAdapter.getView(i, null, listView);
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, so there are count minus one of them; for example, three
		// 120px rows with a 2px divider give 360 + 2*2 = 364px. This height is set only when
		// showOfferLists first attaches the adapter.
		int height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		params.height = height;
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Skips null items and items with an empty app key. The detail screen always receives a price
	 * of -1, not this activity's price.
	 */
	private void openPremiumDetail(OfferInfo item) {
		if (item == null) {
			return;
		}

		if (!TextUtils.isEmpty(item.getAppKey())) {
			Intent intent = new Intent(EltetecOfferwallCPSBridgeActivity.this, EltetecPremiumDetailActivity.class);
			intent.putExtra("userInfo", userInfo);
			intent.putExtra("appkey", item.getAppKey());
			intent.putExtra("price", -1);
			startActivity(intent);
		}
	}

	private void showOfferLists(ArrayList<OfferInfo> offerInfos, String title) {
		// The root was hidden in initViews, so it appears only after the first successful load.
		layoutCpsBridge.setVisibility(View.VISIBLE);

		ArrayList<OfferInfo> listFirst = new ArrayList<>();
		ArrayList<OfferInfo> listSecond = new ArrayList<>();
		// Offer type 1 goes to the first list and any other type to the second, each keeping the
		// first three in response order. For example, types [1,2,1,1,1,3] put items 0, 2 and 3 in
		// the first list, drop item 4, and put items 1 and 5 in the second.
		for (OfferInfo offerItem : offerInfos) {
			if (offerItem.getOfferType() == 1) {
				if (listFirst.size() < 3) {

					listFirst.add(offerItem);
				}
			} else {
				if (listSecond.size() < 3) {
					listSecond.add(offerItem);
				}
			}
		}
		// Only the detail callback does anything; the item-click callback is empty. The first list
		// gets its header shown and its height fixed to its rows.
		if(adapterFirst == null) {
			adapterFirst = new RewardListAdapter(this, listFirst, false, title, userInfo.getOfferwallConfig(), new OfferItemListener() {

				@Override
				public void onItemClick(OfferInfo offerInfo) {

				}

				@Override
				public void onItemDetail(OfferInfo offerInfo) {
					openPremiumDetail(offerInfo);
				}
			});
			adapterFirst.setHeaderVisible(true);
			listViewFirst.setAdapter(adapterFirst);
			setListViewHeight(listViewFirst);
		} else {
			adapterFirst.updateItems(listFirst);
		}
		if (adapterSecond == null) {
			adapterSecond = new RewardListAdapter(this, listSecond, false, title, userInfo.getOfferwallConfig(), new OfferItemListener() {

				@Override
				public void onItemClick(OfferInfo offerInfo) {

				}

				@Override
				public void onItemDetail(OfferInfo offerInfo) {
					openPremiumDetail(offerInfo);
				}
			});
			adapterSecond.setHeaderVisible(true);
			listViewSecond.setAdapter(adapterSecond);
			setListViewHeight(listViewSecond);
		} else {
			adapterSecond.updateItems(listSecond);
		}

		// Both panel backgrounds are cast to GradientDrawable, so the layout must give these
		// panels that kind of drawable. Both are tinted with the configured main color.
		GradientDrawable gradientDrawableFirst = (GradientDrawable) layoutFirst.getBackground();
		gradientDrawableFirst.setColor(userInfo.getOfferwallConfig().getMainColor());
		GradientDrawable gradientDrawableSecond = (GradientDrawable) layoutSecond.getBackground();
		gradientDrawableSecond.setColor(userInfo.getOfferwallConfig().getMainColor());
	}


	private void loadOfferList(){
		showLoading();
		// Both callbacks dismiss the loading indicator. On failure nothing else happens, so the
		// lists stay hidden. The request is sent with the current userInfo and price.
		new BridgeOfferRequest(this, new BridgeOfferCallback() {

			@Override
			public void onFailure(int rc, String rm) {
				dismissLoading();
			}

			@Override
			public void onSuccess(ArrayList<OfferInfo> offerInfos, ThemeConfig themeConfig, String title) {
				dismissLoading();
				// The incoming theme keeps the view type already in the config. It is then stored
				// both on this userInfo and in the shared OfferwallManager.
				if(themeConfig != null){
					themeConfig.setViewType(userInfo.getOfferwallConfig().getViewType());
					userInfo.setThemeConfig(themeConfig);
					OfferwallManager.getInstance().setUserInfo(userInfo);
				}
				showOfferLists(offerInfos, title);
			}
		}).request(userInfo, price);
	}

	/**
	 * Changes the config on this activity's own userInfo rather than a copy made here, so the
	 * banner, tab and close settings stay changed for later intents from this screen. The intent's
	 * category extra is always 3, and the chosen category travels in the CategoryOption instead.
	 */
	private void openOfferwallCategory(int category) {
		Intent intent = new Intent(this, EltetecOfferwallActivity.class);
		userInfo.getOfferwallConfig().setBannerEnabled(false);
		userInfo.getOfferwallConfig().setDisplayType(3);
		userInfo.getOfferwallConfig().setTabEnabled(false);
		userInfo.getOfferwallConfig().setCloseEnabled(false);
		userInfo.getOfferwallConfig().setBackEnabled(true);
		CategoryOption option = new CategoryOption();
		option.setPrice(price);
		// Category 0 is the only one marked "N". The panels pass 0 and 3 when price is 0, and 1
		// and 2 otherwise.
		option.setChargeYn(category == 0 ? "N" : "Y");
		option.setCategory(category);
		userInfo.setCategoryOption(option);
		intent.putExtra("userInfo", userInfo);
		intent.putExtra("category", 3);
		startActivity(intent);
	}

	private void initViews(){
		// Every id, string and layout here is looked up by name in the host package. A missing
		// name gives identifier 0, so findViewById returns null and the following call throws.
		findViewById(getResources().getIdentifier("layout_cps_bridge_back", "id", getPackageName())).setOnClickListener(new OnViewClickListener() {
			@Override
			public void onSingleClick(View v) {
				finish();
			}
		});
		TextView textViewTitle = findViewById(getResources().getIdentifier("text_cps_bridge_title_navi", "id", getPackageName()));
		// The identifier from getIdentifier is passed to setText(int), which loads it as a string
		// resource.
		textViewTitle.setText(getResources().getIdentifier("eltetec_offerwall_customized_contents_title", "string", getPackageName()));

		TextView textViewHeaderFirst = findViewById(getResources().getIdentifier("text_cps_bridge_header_first", "id", getPackageName()));
		TextView textViewTitleFirst = findViewById(getResources().getIdentifier("text_cps_bridge_title_first", "id", getPackageName()));
		TextView textViewSubTitleFirst = findViewById(getResources().getIdentifier("text_cps_bridge_sub_title_first", "id", getPackageName()));
		TextView textViewHeaderSecond = findViewById(getResources().getIdentifier("text_cps_bridge_header_second", "id", getPackageName()));
		TextView textViewTitleSecond = findViewById(getResources().getIdentifier("text_cps_bridge_title_second", "id", getPackageName()));
		TextView textViewSubTitleSecond = findViewById(getResources().getIdentifier("text_cps_bridge_sub_title_second", "id", getPackageName()));
		// Price 0 picks the cpa text set, and every other price picks the cps set.
		if(price == 0){
			textViewHeaderFirst.setText(getResources().getIdentifier("eltetec_offerwall_cpa_bridge_header_first", "string", getPackageName()));
			textViewTitleFirst.setText(getResources().getIdentifier("eltetec_offerwall_cpa_bridge_first_title", "string", getPackageName()));
			textViewSubTitleFirst.setText(getResources().getIdentifier("eltetec_offerwall_cpa_bridge_first_sub_title", "string", getPackageName()));
			textViewHeaderSecond.setText(getResources().getIdentifier("eltetec_offerwall_cpa_bridge_header_second", "string", getPackageName()));
			textViewTitleSecond.setText(getResources().getIdentifier("eltetec_offerwall_cpa_bridge_second_title", "string", getPackageName()));
			textViewSubTitleSecond.setText(getResources().getIdentifier("eltetec_offerwall_cpa_bridge_second_sub_title", "string", getPackageName()));
		} else {
			textViewHeaderFirst.setText(getResources().getIdentifier("eltetec_offerwall_cps_bridge_header_first", "string", getPackageName()));
			textViewTitleFirst.setText(getResources().getIdentifier("eltetec_offerwall_cps_bridge_first_title", "string", getPackageName()));
			textViewSubTitleFirst.setText(getResources().getIdentifier("eltetec_offerwall_cps_bridge_first_sub_title", "string", getPackageName()));
			textViewHeaderSecond.setText(getResources().getIdentifier("eltetec_offerwall_cps_bridge_header_second", "string", getPackageName()));
			textViewTitleSecond.setText(getResources().getIdentifier("eltetec_offerwall_cps_bridge_second_title", "string", getPackageName()));
			textViewSubTitleSecond.setText(getResources().getIdentifier("eltetec_offerwall_cps_bridge_second_sub_title", "string", getPackageName()));
		}

		// The contact layout and the footer text below both open the same contact screen with the
		// current userInfo.
		findViewById(getResources().getIdentifier("layout_cps_bridge_contact", "id", getPackageName())).setOnClickListener(new OnViewClickListener() {
			@Override
			public void onSingleClick(View v) {
				Intent intent = new Intent(EltetecOfferwallCPSBridgeActivity.this, EltetecContactActivity.class);
				intent.putExtra("userInfo", userInfo);
				startActivity(intent);
			}
		});
		TextView textViewContact = findViewById(getResources().getIdentifier("text_eltetec_footer_contact", "id", getPackageName()));
		textViewContact.setOnClickListener(new OnViewClickListener() {
			@Override
			public void onSingleClick(View v) {
				Intent intent = new Intent(EltetecOfferwallCPSBridgeActivity.this, EltetecContactActivity.class);
				intent.putExtra("userInfo", userInfo);
				startActivity(intent);
			}
		});
		layoutCpsBridge = findViewById(getResources().getIdentifier("layout_cps_bridge", "id", getPackageName()));
		layoutCpsBridge.setVisibility(View.INVISIBLE);
		listViewFirst = findViewById(getResources().getIdentifier("listview_cps_bridge_first", "id", getPackageName()));
		listViewSecond = findViewById(getResources().getIdentifier("listview_cps_bridge_second", "id", getPackageName()));
		layoutFirst = findViewById(getResources().getIdentifier("layout_cps_bridge_first", "id", getPackageName()));
		layoutFirst.setOnClickListener(new OnViewClickListener() {
			@Override
			public void onSingleClick(View v) {
				openOfferwallCategory(price == 0 ? 0 : 1);
			}
		});
		layoutSecond = findViewById(getResources().getIdentifier("layout_cps_bridge_second", "id", getPackageName()));
		layoutSecond.setOnClickListener(new OnViewClickListener() {
			@Override
			public void onSingleClick(View v) {
				openOfferwallCategory(price == 0 ? 3 : 2);
			}
		});

		// Runs last because showOfferLists relies on the list and panel fields assigned above.
		loadOfferList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log2.debug(TAG, "onCreate");

		// Saved state takes precedence over the intent, so a recreated activity keeps values saved
		// after the intent was read.
		if (savedInstanceState != null) {
			userInfo = (UserInfo) savedInstanceState.getSerializable("userInfo");
			price = savedInstanceState.getInt("price");
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
				price = intent.getIntExtra("price", -1);
			}
		}

		// Finishing here comes before setContentView, so initViews and the request never run
		// without a userInfo.
		if (userInfo == null) {
			String message = getString(getResources().getIdentifier("eltetec_error_user_info_fail", "string", getPackageName()));
			showMessage(message, Toast.LENGTH_SHORT);
			finish();
			return;
		}

		int contentView = getResources().getIdentifier("activity_eltetec_offerwall_customized_contents_cps_bridge", "layout", getPackageName());
		setContentView(contentView);

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Writes the same two keys that onCreate reads back. The price is saved even when userInfo is
	 * absent.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (userInfo != null) {
			outState.putSerializable("userInfo", userInfo);
		}
		outState.putInt("price", price);
	}

}
