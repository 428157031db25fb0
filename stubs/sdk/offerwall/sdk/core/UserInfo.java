// Stand-in for the offerwall SDK core: the offerwall user, handed between the screens in Intents.
package offerwall.sdk.core;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private final String userKey;
    private ThemeConfig config;
    private CategoryOption categoryOption;

    public UserInfo(String userKey) {
        this.userKey = userKey;
        config = new ThemeConfig(OfferStore.theme(userKey));
    }

    public String getUserKey() { return userKey; }
    public ThemeConfig getConfig() { return config; }
    public ThemeConfig getThemeConfig() { return config; }
    public ThemeConfig getOfferwallConfig() { return config; }
    public void setThemeConfig(ThemeConfig config) { this.config = config; }
    public CategoryOption getCategoryOption() { return categoryOption; }
    public void setCategoryOption(CategoryOption categoryOption) { this.categoryOption = categoryOption; }
}
