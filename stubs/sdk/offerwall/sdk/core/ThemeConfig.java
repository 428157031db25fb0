// Stand-in for the offerwall SDK core: the offerwall's look and behaviour, from the data file's "theme".
package offerwall.sdk.core;

import android.graphics.Color;

import org.json.JSONObject;

import java.io.Serializable;

public class ThemeConfig implements Serializable {
    private final int mainColor, themeColor;
    private final String linkUrl, footerTitle, bannerUrl;
    private final boolean fullScreen, portrait, termsDialogEnabled, detailView, confirmButtonHidden;
    private int viewType, displayType;
    private boolean bannerEnabled, tabEnabled, closeEnabled, backEnabled;

    ThemeConfig(JSONObject theme) {
        mainColor = Color.parseColor(theme.optString("mainColor"));
        themeColor = Color.parseColor(theme.optString("themeColor"));
        linkUrl = theme.optString("linkUrl");
        footerTitle = theme.optString("footerTitle");
        bannerUrl = theme.optString("bannerUrl");
        fullScreen = theme.optBoolean("fullScreen");
        portrait = theme.optBoolean("portrait");
        termsDialogEnabled = theme.optBoolean("termsDialog");
        detailView = theme.optBoolean("detailView");
        confirmButtonHidden = theme.optBoolean("confirmHidden");
        viewType = theme.optInt("viewType");
        displayType = theme.optInt("displayType");
        bannerEnabled = theme.optBoolean("banner");
        tabEnabled = theme.optBoolean("tab");
        closeEnabled = theme.optBoolean("close");
        backEnabled = theme.optBoolean("back");
    }

    public int getMainColor() { return mainColor; }
    public int getThemeColor() { return themeColor; }
    public String getLinkUrl() { return linkUrl; }
    public String getFooterTitle() { return footerTitle; }
    public String getBannerUrl() { return bannerUrl; }
    public boolean isFullScreen() { return fullScreen; }
    public boolean isPortrait() { return portrait; }
    public boolean isTermsDialogEnabled() { return termsDialogEnabled; }
    public boolean isDetailView() { return detailView; }
    public boolean isConfirmButtonHidden() { return confirmButtonHidden; }

    /** 0 list, 1-2 card, 3 premium, 4 premium2: the list item layout. */
    public int getViewType() { return viewType; }
    public int getLayoutType() { return viewType; }
    public void setViewType(int viewType) { this.viewType = viewType; }

    /** Premium layouts have no two-column form. */
    public boolean isSingleColumn() { return portrait || viewType >= 3; }

    /** 3: the list shows the user's CategoryOption instead of a category. */
    public int getDisplayType() { return displayType; }
    public void setDisplayType(int displayType) { this.displayType = displayType; }
    public boolean isBannerEnabled() { return bannerEnabled; }
    public void setBannerEnabled(boolean bannerEnabled) { this.bannerEnabled = bannerEnabled; }
    public boolean isTabEnabled() { return tabEnabled; }
    public void setTabEnabled(boolean tabEnabled) { this.tabEnabled = tabEnabled; }
    public boolean isCloseEnabled() { return closeEnabled; }
    public void setCloseEnabled(boolean closeEnabled) { this.closeEnabled = closeEnabled; }
    public boolean isBackEnabled() { return backEnabled; }
    public void setBackEnabled(boolean backEnabled) { this.backEnabled = backEnabled; }
}
