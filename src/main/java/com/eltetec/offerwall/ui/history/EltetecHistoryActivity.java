/*
 * Shows a user's history list in one of two modes, chosen by the isPoint flag, styled by the theme
 * settings carried in a UserInfo. onCreate restores the UserInfo and flag from saved state or from
 * the launching Intent. It then applies the full-screen and orientation settings, sets the layout,
 * starts a HistoryLoader request and wires the views. The loader reports back through
 * historyCallback, which hides the loading indicator and either shows an error toast or hands the
 * list to showHistory. The footer's two buttons end the activity with RESULT_CANCELED or
 * RESULT_OK.
 */
package com.eltetec.offerwall.ui.history;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.offerwall.ui.BaseOfferwallActivity;

import offerwall.sdk.core.HistoryItem;
import offerwall.sdk.core.UserInfo;
import offerwall.sdk.core.HistoryLoader;
import offerwall.sdk.core.OnViewClickListener;
import offerwall.sdk.core.ErrorMessageHelper;
import offerwall.sdk.core.Log2;

import java.util.ArrayList;

public class EltetecHistoryActivity extends BaseOfferwallActivity {

    private static final String TAG = EltetecHistoryActivity.class.getSimpleName();
    private UserInfo userInfo;
    /**
     * True selects the point history texts and item layouts; false selects the charge history
     * ones. It defaults to true when nothing sets it.
     */
    private boolean isPoint;
    /**
     * Assigned in initViews; showHistory shows exactly one of notFoundView and listView.
     */
    private TextView notFoundView;
    private ListView listView;

    /**
     * Every HistoryLoader built in loadHistory reports here, and both branches dismiss the loading
     * indicator that loadHistory shows.
     */
    private final HistoryLoader.HistoryCallback historyCallback = new HistoryLoader.HistoryCallback() {
        @Override
        public void onError(int errorCode, String message) {
            Log2.log(TAG, "onError : code=" + errorCode + ", message=" + message);
            dismissLoading();
            // ErrorMessageHelper turns the code and server message into the text shown in the
            // toast.
            String errorMessage = new ErrorMessageHelper(EltetecHistoryActivity.this).getMessage(errorCode, message);
            showMessage(errorMessage, Toast.LENGTH_SHORT);
        }

        @Override
        public void onSuccess(ArrayList<HistoryItem> history) {
            dismissLoading();
            showHistory(history);
        }
    };

    /**
     * A null or empty list shows the not-found text instead of the list; otherwise each call
     * builds a new HistoryAdapter and replaces any earlier one.
     */
    private void showHistory(ArrayList<HistoryItem> history) {
        if (null != history && history.size() != 0) {
            notFoundView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            HistoryAdapter adapter = new HistoryAdapter(this, history, userInfo.getThemeConfig(), isPoint);
            listView.setAdapter(adapter);
        } else {
            notFoundView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private View createFooterView() {
        // listView is passed only as the layout parent, with attach set to false, so the inflated
        // footer is not added here; initViews adds it with addFooterView.
        View view = LayoutInflater.from(this).inflate(getResources().getIdentifier("activity_eltetec_history_footer", "layout", getPackageName()), listView, false);
        TextView backTextView = view.findViewById(getResources().getIdentifier("text_eltetec_history_back", "id", getPackageName()));
        backTextView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        TextView homeTextView = view.findViewById(getResources().getIdentifier("text_eltetec_history_home", "id", getPackageName()));
        ((GradientDrawable) homeTextView.getBackground()).setColor(userInfo.getThemeConfig().getThemeColor());
        homeTextView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
        return view;
    }

    private void loadHistory() {
        showLoading();
        HistoryLoader historyLoader = new HistoryLoader(this, historyCallback);
        historyLoader.request(userInfo, isPoint);
    }

    private void initViews() {
        // Every view and string is found by name through getIdentifier, which returns 0 when no
        // resource of that name and type exists.
        RelativeLayout titleLayout = findViewById(getResources().getIdentifier("layout_history_header", "id", getPackageName()));
        titleLayout.setBackgroundColor(userInfo.getThemeConfig().getThemeColor());
        LinearLayout backLayout = findViewById(getResources().getIdentifier("layout_history_back", "id", getPackageName()));
        backLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Unlike the footer buttons, this sets no result, so the caller receives the
                // default RESULT_CANCELED.
                finish();
            }
        });
        listView = findViewById(getResources().getIdentifier("eltetec_history_listview", "id", getPackageName()));
        // Passing false for isSelectable keeps the footer row itself from acting as a clickable
        // list item, so only its own buttons respond.
        listView.addFooterView(createFooterView(), null, false);
        notFoundView = findViewById(getResources().getIdentifier("text_eltetec_history_not_found", "id", getPackageName()));
        TextView subTitle = findViewById(getResources().getIdentifier("text_eltetec_history_sub_title", "id", getPackageName()));
        // The not-found text, subtitle and title all switch on the same flag, so one launch never
        // mixes point and charge wording.
        if (isPoint) {
            notFoundView.setText(getResources().getIdentifier("eltetec_history_not_found", "string", getPackageName()));
            subTitle.setText(getResources().getIdentifier("eltetec_history_sub_title", "string", getPackageName()));
        } else {
            notFoundView.setText(getResources().getIdentifier("eltetec_offerwall_tmonet_charge_history_not_found", "string", getPackageName()));
            subTitle.setText(getResources().getIdentifier("eltetec_offerwall_tmonet_charge_sub_title", "string", getPackageName()));
        }

        TextView headerTextView = findViewById(getResources().getIdentifier("text_eltetec_history_title", "id", getPackageName()));
        if (isPoint) {
            headerTextView.setText(getResources().getIdentifier("eltetec_history_title", "string", getPackageName()));
        } else {
            headerTextView.setText(getResources().getIdentifier("eltetec_offerwall_tmonet_charge_history_title", "string", getPackageName()));
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied when neither saved state nor the Intent supplies the flag; both lookups below
        // also fall back to true.
        isPoint = true;
        // Saved state is checked first, so a recreated activity keeps the values that
        // onSaveInstanceState wrote rather than rereading the Intent.
        if (savedInstanceState != null) {
            userInfo = (UserInfo) savedInstanceState.getSerializable("userInfo");
            isPoint = savedInstanceState.getBoolean("isPoint", true);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                // If the extra is not a UserInfo, the cast throws and the exception is caught
                // here, leaving userInfo null so the check below ends the activity.
                try {
                    userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
                    isPoint = intent.getBooleanExtra("isPoint", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (userInfo == null) {
            showErrorMessage(getResources().getIdentifier("not_found_user_info", "string", getPackageName()), Toast.LENGTH_SHORT);
            finish();
            return;
        }

        // requestWindowFeature must run before setContentView, so the window is set up before the
        // layout is set.
        if (userInfo.getThemeConfig().isFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (userInfo.getThemeConfig().isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        setContentView(getResources().getIdentifier("activity_eltetec_history", "layout", getPackageName()));
        loadHistory();
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // userInfo is written only when present; a missing value reads back as null in onCreate,
        // which then finishes.
        if (userInfo != null) {
            outState.putSerializable("userInfo", userInfo);
        }
        outState.putBoolean("isPoint", isPoint);
    }

}
