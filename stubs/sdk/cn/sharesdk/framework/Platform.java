/*
 * Stand-in for a ShareSDK platform (cn.sharesdk.framework.Platform). The real platforms sign in
 * through the social network's app or web page, which cannot be had here. This stand-in has no
 * account and no network: authorisation is refused (onError), so is every action that needs an
 * authorised account. The outcome is reported on the main thread, once per request.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_GETTING_FRIEND_LIST = 2;
    public static final int ACTION_USER_INFOR = 8;

    private final Context context;
    private final PlatformDb db = new PlatformDb();
    private final Handler main = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;
    private boolean ssoDisabled;
    /** an authorisation was asked for and its outcome is not reported yet */
    private boolean authorizing;

    protected Platform(Context context) {
        this.context = context;
    }

    /** @return the platform's name */
    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    /** @return whether an authorised account with a token is stored */
    public boolean isAuthValid() {
        return db.getToken().length() > 0;
    }

    /** Forgets the stored account. */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** @param disabled true: web authorisation instead of the platform's app */
    public void SSOSetting(boolean disabled) {
        this.ssoDisabled = disabled;
    }

    /** Asks for authorisation; there is no account to sign in with here, so it is refused. */
    public void authorize() {
        authorizing = true;
        refuse(ACTION_AUTHORIZING, (ssoDisabled ? "web" : "app") + " authorisation is not available");
    }

    /**
     * Fetches a user's profile (null: the authorised user). Without an authorised account this
     * needs an authorisation; when one is already under way its outcome answers this request too.
     */
    public void showUser(String account) {
        if (!isAuthValid() && !authorizing) {
            refuse(ACTION_USER_INFOR, "no authorised account");
        }
    }

    /** Fetches the authorised user's friends; refused without an authorised account. */
    public void listFriend(int count, int page, String account) {
        refuse(ACTION_GETTING_FRIEND_LIST, "no authorised account");
    }

    private void refuse(final int action, final String reason) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (action == ACTION_AUTHORIZING) {
                    authorizing = false;
                }
                if (listener != null) {
                    listener.onError(Platform.this, action,
                            new IllegalStateException(getName() + ": " + reason));
                }
            }
        });
    }

    public static final int ACTION_SHARE = 9;

    /** Shares as the authorised user (no network here: it completes); refused without one. */
    public void share(ShareParams params) {
        final boolean signedIn = isAuthValid();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                } else if (signedIn) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new java.util.HashMap<String, Object>());
                } else {
                    listener.onError(Platform.this, ACTION_SHARE,
                            new IllegalStateException(getName() + ": no authorised account"));
                }
            }
        });
    }

    /** What a share carries. */
    public static class ShareParams {
        private String text;
        private String url;
        private String imagePath;

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
