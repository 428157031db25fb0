/*
 * Shows the detail screen for one offer. onCreate takes the app key and user info from saved state
 * or the launching intent, and closes with an error if either is missing. Each onResume then asks
 * ViewSdkRequester for the offer's DetailData, and its success callback stores it in detail and
 * calls bindDetail to fill the views. The join button's label, color and click behaviour follow
 * getActionType. A click sends an attempt or completion request through one shared OfferRequester,
 * whose callbacks open a returned URL, launch the installed app, or record the app key in
 * preferences and close the screen.
 */
package com.eltetec.offerwall.ui.premium;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.offerwall.ui.BaseOfferwallActivity;
import com.eltetec.offerwall.utils.view.imageview.EltetecCornerNetImageView;

import offerwall.sdk.core.DetailData;
import offerwall.sdk.core.OfferInfo;
import offerwall.sdk.core.ThemeConfig;
import offerwall.sdk.core.ThemeOption;
import offerwall.sdk.core.UserInfo;
import offerwall.sdk.core.OfferRequester;
import offerwall.sdk.core.ViewSdkListener;
import offerwall.sdk.core.ViewSdkRequester;
import offerwall.sdk.core.ImageLoaderProvider;
import offerwall.sdk.core.NetImageLoader;
import offerwall.sdk.core.OnViewClickListener;
import offerwall.sdk.core.ToastUtil;
import offerwall.sdk.core.ErrorMessageHelper;
import offerwall.sdk.core.Log2;
import offerwall.sdk.core.PrefsHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Each request method calls the inherited showLoading, and the success and error callbacks of both
 * listeners call dismissLoading, so a request that never calls back leaves the loading indicator
 * up.
 */
public class EltetecPremiumDetailActivity extends BaseOfferwallActivity {
    private static final String logTag = EltetecPremiumDetailActivity.class.getSimpleName();


    /**
     * Both come from the intent or the saved bundle in onCreate and are passed unchanged to every
     * request this screen sends.
     */
    private String appKey;
    private UserInfo userInfo;

    private TextView navTitle;
    private EltetecCornerNetImageView detailImage;
    private EltetecCornerNetImageView iconImage;
    private TextView typeText, titleText, subTitleText, rewardText, warningText;
    private TextView joinButton;

    // 광고 상세
    private DetailData detail;
    /**
     * True only when the config exists, asks for a detail view, and has a view type of at most 2.
     * In that mode a premium offer shows the plain title and no banner. Example: isDetailView true
     * with view type 3 returns false, so a premium offer gets the highlighted title and banner.
     */
    private boolean isDetailMode() {
        return userInfo != null && userInfo.getConfig() != null && userInfo.getConfig().isDetailView() && userInfo.getConfig().getViewType() <= 2;
    }

    // 가격
    private int price;

    /**
     * Built on the first bindDetail and reused by every later bind.
     */
    private NetImageLoader imageLoader;
    /**
     * Built on the first attempt or completion request; both kinds of request share it and report
     * to requestListener.
     */
    private OfferRequester offerRequester;
    /**
     * Built on the first onResume and reused on every later resume.
     */
    private ViewSdkRequester viewSdk;

    private void initViews() {

        // View ids are looked up by name at runtime with getIdentifier, so the layout must define
        // every name used here.
        LinearLayout backButton = findViewById(getResources().getIdentifier("layout_ad_detail_back", "id", getPackageName()));
        backButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });

        navTitle = findViewById(getResources().getIdentifier("text_ad_detail_title_navi", "id", getPackageName()));

        detailImage = findViewById(getResources().getIdentifier("image_ad_detail", "id", getPackageName()));
        detailImage.setRound(0);
        // Stays hidden until bindDetail finds a premium offer with an image URL outside detail
        // mode.
        detailImage.setVisibility(View.GONE);

        // 디바이스 너비에 따라 detailImage 세로 사이즈 강제 변환
        int width = 0;
        // The screen width in pixels is read from the default display; without a WindowManager the
        // width stays 0.
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        }
        // A width of 0 keeps the height defined in the layout.
        if (width > 0)
        {
            try
            {
                // 3 : 3.25 비율
                ViewGroup.LayoutParams params = detailImage.getLayoutParams();
                // The height is about 1.083 times the width. Example: a width of 1080 gives
                // 1169.64, which the cast truncates to 1169.
                params.height = (int) (width * 1.083f);
                detailImage.setLayoutParams(params);
            } catch (Exception e)
            { e.printStackTrace(); }
        }

        iconImage = findViewById(getResources().getIdentifier("image_ad_detail_icon", "id", getPackageName()));
        iconImage.setRound(5);

        typeText = findViewById(getResources().getIdentifier("text_ad_detail_type", "id", getPackageName()));
        titleText = findViewById(getResources().getIdentifier("text_ad_detail_title", "id", getPackageName()));
        rewardText = findViewById(getResources().getIdentifier("text_ad_detail_reward", "id", getPackageName()));
        subTitleText = findViewById(getResources().getIdentifier("text_ad_detail_sub_title", "id", getPackageName()));
        joinButton = findViewById(getResources().getIdentifier("text_ad_detail_join", "id", getPackageName()));
        warningText = findViewById(getResources().getIdentifier("text_ad_detail_warning", "id", getPackageName()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity trusts its saved bundle over the intent. price falls back to 0 from
        // the bundle but to -1 from the intent.
        if (savedInstanceState != null) {
            appKey = savedInstanceState.getString("appkey", null);
            userInfo = (UserInfo) savedInstanceState.getSerializable("userInfo");
            price = savedInstanceState.getInt("price");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                appKey = intent.getStringExtra("appkey");
                userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
                price = intent.getIntExtra("price", -1);
            }
        }
        // Clears any app key stored by an earlier screen, so only a remove, daily or completed
        // error from this screen's requests can set it again.
        PrefsHelper.getInstance().putString(this, "offerwall_list_remove_appkey", null);
        // Without user info, a config or an app key no request can be built, so the screen shows
        // an error and closes before any layout is set.
        if (userInfo == null || userInfo.getConfig() == null || TextUtils.isEmpty(appKey)) {
            showErrorMessage(getResources().getIdentifier("eltetec_error_premium_ad", "string", getPackageName()), Toast.LENGTH_SHORT);
            finish();
            return;
        }

        if (userInfo.getConfig().isFullScreen()) {
            // Android requires requestWindowFeature to run before setContentView, which is why
            // this block comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(getResources().getIdentifier("activity_eltetec_premium_detail", "layout", getPackageName()));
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
        // The detail is fetched again on every resume. Returning from the browser or from the
        // launched app therefore rebinds the screen with the server's current completion and try
        // status.
        requestViewSdk();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // onCreate restores only appkey, userInfo and price from these keys; the detail shown is
        // fetched again by onResume.
        if (detail != null) {
            outState.putSerializable("detail", detail);
        }
        if (userInfo != null) {
            outState.putSerializable("userInfo", userInfo);
        }
        if (appKey != null) {
            outState.putString("appkey", appKey);
        }
        outState.putInt("price", price);
    }

    /**
     * Sends an attempt request; on success, onSuccessAttp receives a URL to open.
     */
    private void requestAttp() {
        Log2.info(logTag, "requestAttp");
        showLoading();
        if (offerRequester == null) {
            offerRequester = new OfferRequester(this, requestListener);
        }
        offerRequester.requestAttp(userInfo,appKey);
    }

    /**
     * Sends a completion request; on success, onSuccessComp shows the message and launches the
     * offer's app.
     */
    private void requestComp() {
        Log2.info(logTag, "requestComp");
        showLoading();
        if (offerRequester == null) {
            offerRequester = new OfferRequester(this, requestListener);
        }
        offerRequester.requestComp(userInfo, appKey);
    }

    private void requestViewSdk() {
        Log2.info(logTag, "requestViewSDK");
        showLoading();
        if (viewSdk == null) {
            viewSdk = new ViewSdkRequester(this, viewSdkListener);
        }
        viewSdk.requestView(userInfo,appKey);
    }

    /**
     * Sets the button for the three action types. CONFIRM uses the offer's join text or a default
     * label on the theme color. EVENT uses the confirm text only for category 1 and a completed
     * look otherwise. COMPLETE uses the completed label on a cancel color.
     */
    private void updateConfirmButton() {
        Log2.info(logTag, "updateConfirmButton");

        if (detail == null)
            return;

        switch (getActionType()) {
            case CONFIRM:
                if (TextUtils.isEmpty(detail.getJoinText())) {
                    joinButton.setText(getResources().getIdentifier("eltetec_offerwall_premium_join", "string", getPackageName()));
                } else {
                    joinButton.setText(detail.getJoinText());
                }
                joinButton.setBackgroundColor(detail.getThemeColor());
                break;
            case EVENT:
                // Only category 1 keeps an active, theme-colored button while the attempt is
                // pending; any other category already shows the completed label in the cancel
                // color.
                if (detail.getCategory() == 1) {
                    if (!TextUtils.isEmpty(detail.getConfirmText())) {
                        joinButton.setText(detail.getConfirmText());
                    } else {
                        joinButton.setText(getResources().getIdentifier("eltetec_offerwall_premium_install_confirm", "string", getPackageName()));
                    }
                    joinButton.setBackgroundColor(detail.getThemeColor());
                } else {
                    joinButton.setText(getResources().getIdentifier("eltetec_offerwall_premium_complete", "string", getPackageName()));
                    joinButton.setBackgroundColor(getResources().getColor(getResources().getIdentifier("eltetec_offerwall_cancel_color", "color", getPackageName())));
                }
                break;
            // Reached for COMPLETE, the only other value getActionType returns.
            default:
                joinButton.setText(getResources().getIdentifier("eltetec_offerwall_premium_complete", "string", getPackageName()));
                joinButton.setBackgroundColor(getResources().getColor(getResources().getIdentifier("eltetec_default_cancel", "color", getPackageName())));
                break;
        }

        joinButton.setVisibility(View.VISIBLE);
    }

    /**
     * Fills every view from detail; nothing happens while detail is null. It runs again after each
     * successful fetch, overwriting the texts and replacing the click listener.
     */
    private void bindDetail() {
        if (detail != null) {
            // A premium offer outside detail mode shows its title in the nav bar and the
            // highlighted premium title below. Every other case shows a fixed nav label and the
            // plain title.
            if (!isDetailMode() && detail.isPremium()) {
                navTitle.setText(detail.getTitle());
                setHighlightedText(titleText, detail.getPremiumTitle());
            } else {
                navTitle.setText(getString(getResources().getIdentifier("eltetec_offerwall_detail_title", "string", getPackageName())));
                titleText.setText(detail.getTitle());
            }

            updateCategory();

            if (!TextUtils.isEmpty(detail.getSubTitle())) {
                subTitleText.setText(detail.getSubTitle());
                subTitleText.setVisibility(View.VISIBLE);
            } else {
                subTitleText.setVisibility(View.GONE);
            }

            updateReward();

            if (imageLoader == null) {
                // The image loader is shared by the banner and icon views.
                imageLoader = new ImageLoaderProvider(this, null).getImageLoader(this);
            }
            Log2.info(logTag, "image=" + detail.getImageUrl() + ", isPremium=" + detail.isPremium() + ", isDetail=" + isDetailMode());
            // 프리미엄 광고이고 상세 모드가 아닐 때만 배너 표시
            if (!TextUtils.isEmpty(detail.getImageUrl()) && detail.isPremium() && !isDetailMode()) {
                detailImage.setImageUrl(detail.getImageUrl(), imageLoader);
                detailImage.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(detail.getIconUrl())) {
                iconImage.setImageUrl(detail.getIconUrl(), imageLoader);
            }

            warningText.setText(detail.getWarning());
            updateConfirmButton();
            // The listener reads the detail field when clicked, so it always acts on the most
            // recently fetched data.
            joinButton.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onSingleClick(View view) {
                    Log2.info(logTag, "onSingleClick : complete=" + detail.isComplete() + ", try=" + detail.getTryStatus());
                    // EVENT sends a completion request when the offer is not CPI, or when its
                    // package is installed. CONFIRM falls through to an attempt request unless a
                    // CPI app is already installed. COMPLETE does nothing.
                    switch (getActionType()) {
                        case EVENT:
                            if (detail == null)
                                return;
                            if (!detail.getAdType().equals("CPI")) {
                                requestComp();
                                return;
                            }
                            if (isPackageInstalled(detail.getAppPackage())) {
                                requestComp();
                                return;
                            }
                            showErrorMessage(getResources().getIdentifier("eltetec_not_installed", "string", getPackageName()), Toast.LENGTH_SHORT);
                            // The break only leaves the switch, so after the not-installed message
                            // the click still reaches requestAttp below.
                            break;
                        case CONFIRM:
                            if (detail == null)
                                return;
                            if (detail.getAdType().equals("CPI")
                                    && isPackageInstalled(detail.getAppPackage())) {
                                showErrorMessage(getResources().getIdentifier("eltetec_already_installed", "string", getPackageName()), Toast.LENGTH_SHORT);
                                return;
                            }
                            // Reaches requestAttp for non-CPI offers and for CPI offers whose app
                            // is not installed.
                            break;
                        default:
                            return;
                    }

                    requestAttp();
                }
            });
        }
    }

    /**
     * Shows the reward as a signed, grouped whole number followed by the unit, in the theme color.
     */
    private void updateReward() {
        if (rewardText == null) {
            return;
        }
        DecimalFormat decFormat = new DecimalFormat("#,##0");

        // Example: a reward of 1500 with unit "P" becomes "+1,500P" in a locale that groups with
        // commas, because DecimalFormat uses the default locale's symbols.
        String rewardTxt = "+" + decFormat.format(detail.getReward()) + detail.getRewardUnit();
        rewardText.setText(rewardTxt);
        rewardText.setTextColor(detail.getThemeColor());
    }

    /**
     * Each known category number picks its own background color resource. An unknown number only
     * logs and keeps the current background. The category name is set as the text in every case.
     */
    private void updateCategory() {
        if (typeText == null) {
            return;
        }

        switch (detail.getCategory()) {
            case 1:
                typeText.setBackgroundColor(getResources().getColor(getResources().getIdentifier("eltetec_offerwall_cpi", "color", getPackageName())));
                break;
            case 4:
                typeText.setBackgroundColor(getResources().getColor(getResources().getIdentifier("eltetec_offerwall_cpc", "color", getPackageName())));
                break;
            case 2:
                typeText.setBackgroundColor(getResources().getColor(getResources().getIdentifier("eltetec_offerwall_cpe", "color", getPackageName())));
                break;
            case 3:
                typeText.setBackgroundColor(getResources().getColor(getResources().getIdentifier("eltetec_offerwall_cps", "color", getPackageName())));
                break;
            case 5:
                typeText.setBackgroundColor(getResources().getColor(getResources().getIdentifier("eltetec_offerwall_cpa", "color", getPackageName())));
                break;
            case 6:
                typeText.setBackgroundColor(getResources().getColor(getResources().getIdentifier("eltetec_offerwall_cpm", "color", getPackageName())));
                break;
            default:
                Log2.error(logTag, "------ not found category!! : " + detail.getCategoryName());
                break;
        }

        typeText.setText(detail.getCategoryName());
    }

    /**
     * Strips every '|' from the source and colors the text between the first and last '|'. Fewer
     * than two '|' set the plain text instead.
     */
    private void setHighlightedText(TextView view, String source) {
        if (view == null || TextUtils.isEmpty(source)) {
            return;
        }

        // If the color name is missing, getIdentifier returns 0 and getColor throws. The catch
        // only prints the exception, so the view keeps its previous text.
        try {
            // Example: for "ab|cd|ef", indexOf gives 2, so start is 2. lastIndexOf gives 5, so end
            // becomes 4. The text becomes "abcdef" and characters 2 to 3 ("cd") are colored.
            int startIndex = source.indexOf('|');

            int endIndex = source.lastIndexOf('|') - 1;

            // With one '|', the last index minus one falls below the first, so the source is set
            // unchanged, bar included. Example: "ab|cd" gives start 2 and end 1.
            if (endIndex >= startIndex) {
                source = source.replaceAll("\\|", "");

                SpannableStringBuilder builder = new SpannableStringBuilder(source);
                int color = getResources().getColor(getResources().getIdentifier("toomics_point", "color", getPackageName()));
                builder.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Clearing and then appending replaces any earlier text with the spanned builder.
                view.setText("");
                view.append(builder);
            } else {
                view.setText(source);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed detail fetch turns the error code into a user message, shows it, and closes the
     * screen; the detail screen cannot work without data.
     */
    private final ViewSdkListener viewSdkListener = new ViewSdkListener() {
        @Override
        public void onError(int errorCode, String message) {
            Log2.error(logTag, "code=" + errorCode + ", message=" + message);
            dismissLoading();
            ErrorMessageHelper helper = new ErrorMessageHelper(EltetecPremiumDetailActivity.this);
            String errorMessage = helper.getMessage(errorCode, message);
            showMessage(errorMessage, Toast.LENGTH_SHORT);
            finish();
        }

        @Override
        public void onSuccess(DetailData detail) {
            dismissLoading();
            // A null result only dismisses the loading indicator and leaves the views as they
            // were.
            if (detail != null) {
                EltetecPremiumDetailActivity.this.detail = detail;
                bindDetail();
            }
        }
    };

    /**
     * Receives the results of both attempt and completion requests.
     */
    private final OfferRequester.Listener requestListener = new OfferRequester.Listener() {
        @Override
        public void onResult(boolean success, String message) {

        }

        @Override
        public void onList(ArrayList<OfferInfo> list, ThemeConfig themeConfig, ThemeOption option) {

        }

        @Override
        public void onSuccessComp(String appkey, String message) {
            Log2.info(logTag, "onSuccessComp : message=" + message);
            dismissLoading();
            if (!TextUtils.isEmpty(message)) {
                showMessage(message, Toast.LENGTH_SHORT);
            }

            // getLaunchIntentForPackage can return null or the start can fail; either exception is
            // caught and printed, and the screen stays open.
            if (!TextUtils.isEmpty(detail.getAppPackage())) {
                try {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(detail.getAppPackage());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSuccessAttp(String url, String referrer) {
            Log2.info(logTag, "onSuccessAttp : url=" + url);
            dismissLoading();
            // Only http or https URLs open in a viewer; any other or empty URL is ignored after
            // the loading indicator is dismissed.
            if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        }

        @Override
        public void onError(int errorCode, String message, String appkey) {
            dismissLoading();
            Log2.error(logTag, "onError : code=" + errorCode + ", message=" + message);
            // Remove, daily and completed errors store the app key under the remove key. Daily
            // errors also add it to the daily list, and completed errors to the completed list.
            // These errors show the server's message as given; any other error is mapped by
            // ErrorMessageHelper.
            if (ToastUtil.isRemoveError(errorCode) ||
                    ToastUtil.isDailyError(errorCode) ||
                    ToastUtil.isCompletedError(errorCode)) {

                PrefsHelper.getInstance().putString(EltetecPremiumDetailActivity.this, "offerwall_list_remove_appkey", appkey);
                Log2.debug(logTag, "[STORED APPKEY] remove key"+appkey);
                if (ToastUtil.isDailyError(errorCode)) {
                    Log2.debug(logTag, "[STORED APPKEY] addDaily"+appkey);
                    PrefsHelper.getInstance().addDaily(EltetecPremiumDetailActivity.this, appkey);
                } else if (ToastUtil.isCompletedError(errorCode)) {
                    Log2.debug(logTag, "[STORED APPKEY] addCompleted"+appkey);
                    PrefsHelper.getInstance().addCompleted(EltetecPremiumDetailActivity.this, appkey);
                }
                showMessage(message, Toast.LENGTH_SHORT);
            } else { // 오류일 경우

                ErrorMessageHelper helper = new ErrorMessageHelper(EltetecPremiumDetailActivity.this);
                String errorMessage = helper.getMessage(errorCode, message);
                showMessage(errorMessage, Toast.LENGTH_SHORT);
            }
            // Every request error closes the screen, whatever its type.
            finish();
        }
    };

    /**
     * A complete offer is COMPLETE. Otherwise a try status of 1 is EVENT, and 0 or any other value
     * is CONFIRM. Each call for a complete offer also stores the app key under the tried-attempt
     * key, which happens on every button update and every click.
     */
    private int getActionType() {
        if (detail.isComplete()) {
            PrefsHelper.getInstance().putString(this, "offerwall_tried_attp_key", appKey);
            return COMPLETE;
        } else {
            if (detail.getTryStatus() == 0) {
                return CONFIRM;
            } else if (detail.getTryStatus() == 1) {
                return EVENT;
            } else {
                return CONFIRM;
            }
        }
    }

    /**
     * These are compile-time constants, which lets the switch statements use them as case labels.
     */
    private static final int COMPLETE = 0;
    private static final int CONFIRM = 1;
    private static final int EVENT = 2;

    /**
     * Asks PackageManager for the package's info; a NameNotFoundException means not installed, and
     * an empty name is treated the same way without a lookup.
     */
    private boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
