package unnamed;

/**
 * A user of the ISLab crypto library: the account, its app and the platform it signs in with.
 */
public class UserInfo {
    public final String userId;
    public final String appId;
    public final String platform;

    public UserInfo(String userId, String appId, String platform) {
        this.userId = userId;
        this.appId = appId;
        this.platform = platform;
    }
}
