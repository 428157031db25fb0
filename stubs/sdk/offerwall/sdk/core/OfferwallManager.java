// Stand-in for the offerwall SDK core: holds the current offerwall user.
package offerwall.sdk.core;

public class OfferwallManager {
    private static final OfferwallManager INSTANCE = new OfferwallManager();
    private UserInfo userInfo;

    public static OfferwallManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
