/*
 * Hosts the offerwall list. onCreate restores a UserInfo and category from saved state or the
 * launching intent, applies full-screen and orientation from the config, sets the layout and calls
 * setupOfferwall. setupOfferwall adds an OfferwallView to the container, then wires the header and
 * footer through the base class. The first onResume only arms requiredRefresh, so each later
 * resume reloads the list, and onSaveInstanceState writes the two keys that onCreate reads back.
 */
package com.eltetec.offerwall.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import offerwall.sdk.core.AdCloseListener;
import offerwall.sdk.core.UserInfo;
import offerwall.sdk.core.Log2;
import offerwall.sdk.core.PrefsHelper;
import com.eltetec.offerwall.ui.list.OfferwallView;
import com.eltetec.offerwall.ui.view.refresh.OfferwallRefresher;

/**
 * 오퍼월 Activity
 */
public class EltetecOfferwallActivity extends BaseOfferwallActivity {
	
	private static final String TAG = EltetecOfferwallActivity.class.getSimpleName();
	private UserInfo userInfo;
	private OfferwallView offerwallView;
	private OfferwallRefresher offerwallRefresher;
	private LinearLayout container;

	/**
	 * False until the first onResume, so the list is not reloaded right after it was built in
	 * onCreate.
	 */
	private boolean requiredRefresh;
	/**
	 * Chooses whether onResume reloads offerwallView (true) or refreshes offerwallRefresher
	 * (false); onCreate sets it to true.
	 */
	private boolean isViewMode;
	private int category;

private void setupOfferwall(AdCloseListener listener) {
	container = findViewById(getResources().getIdentifier("layout_eltetec_offerwall_container", "id", getPackageName()));

	offerwallView = new OfferwallView(EltetecOfferwallActivity.this, userInfo, true);
	// The category is handed to the view before createView builds it.
	offerwallView.setCategory(category);

	View offerwallContainerView = offerwallView.createView(new AdCloseListener() {

		@Override
		public void onReqClose() {
			Log2.warn(TAG, "onReqClose");
			finish();
		}
	});

	// When createView returns null, nothing is added and the header and footer stay unwired.
	if (offerwallContainerView != null) {
		container.addView(offerwallContainerView);
		setupTicketHeader(userInfo.getConfig().getMainColor(), getString(getResources().getIdentifier("eltetec_offerwall_title", "string", getPackageName())));
		setupFooter(userInfo);
	} else {
		Log2.warn(TAG, "----------- offerwallView null");
	}
}

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log2.warn(TAG, "onCreate");

		// Category defaults to 1 and is then overridden by saved state or by the intent's
		// "category" extra.
		category = 1;
		requiredRefresh = false;
		isViewMode = true;
		overridePendingTransition(0, 0);
		if (savedInstanceState != null) {
			userInfo = (UserInfo) savedInstanceState.getSerializable("userInfo");
			category = savedInstanceState.getInt("category");
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				try {
					userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
					category = intent.getIntExtra("category", 1);
				} catch(Exception e) {
					e.printStackTrace();

					userInfo = null;
				}
			}
		}

		// The stored popup date is reset to 0 on every creation, including recreation after a
		// configuration change.
		PrefsHelper.getInstance().putLong(EltetecOfferwallActivity.this, "offerwall_popup_date", 0L);
		// Without a UserInfo, a message is shown and the activity finishes before any layout is
		// set.
		if (userInfo == null) {
			showErrorMessage(getResources().getIdentifier("eltetec_user_info_null", "string", getPackageName()), Toast.LENGTH_SHORT);
			finish();
		} else {
			// requestWindowFeature must run before setContentView, which is why the window setup
			// comes first.
			if (userInfo.getConfig().isFullScreen()) {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			if (userInfo.getConfig().isPortrait()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			setContentView(getResources().getIdentifier("activity_eltetec_offerwall", "layout", getPackageName()));
			setupOfferwall(new AdCloseListener() {

				@Override
				public void onReqClose() {
					Log2.warn(TAG, "onReqClose");
					finish();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log2.debug(TAG, "onResume : requiredRefresh=" + requiredRefresh);
		// First resume after creation: requiredRefresh is false and is only set to true. On later
		// resumes, for example after returning from the contact screen, the list is reloaded.
		if (requiredRefresh) {
			if(isViewMode) {
				if (offerwallView != null) {
					offerwallView.reload();
				}
			} else {
				if(offerwallRefresher != null) {
					offerwallRefresher.refresh();
				}
			}
		} else {
			requiredRefresh = true;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// UserInfo is saved only when present, while category is always written, so onCreate's
		// getInt always finds it on restore.
		if(userInfo != null) {
			outState.putSerializable("userInfo", userInfo);
		}
		outState.putInt("category", category);
	}
}
