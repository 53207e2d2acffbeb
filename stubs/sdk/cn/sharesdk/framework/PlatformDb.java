/*
 * Stand-in for ShareSDK's per-platform account store (cn.sharesdk.framework.PlatformDb): the
 * token and profile of the authorised account, empty while none is authorised.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private String token = "";
    private String userId = "";
    private String userName = "";
    private String userGender = "";

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserGender() {
        return userGender;
    }

    /** Forgets the stored account. */
    void clear() {
        token = "";
        userId = "";
        userName = "";
        userGender = "";
    }
}
