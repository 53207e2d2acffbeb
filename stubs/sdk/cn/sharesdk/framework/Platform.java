/*
 * Stand-in for a ShareSDK platform (cn.sharesdk.framework.Platform). The real platforms sign in
 * through the social network's app or web page, which cannot be had here. This stand-in signs in
 * the device's one stand-in account (PlatformDb) without any network, and lists as friends the
 * accounts of the platform that the SDK server stand-in has mapped (GET "graph/me/friends" at the
 * SDK server's address, "snake.sdk.base", else "snake.api.base"). Only a test's own call
 * ({@link #cancelNextSignIn}) makes a sign-in end in a cancel. The outcome is reported on the main
 * thread, once per request.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_GETTING_FRIEND_LIST = 2;
    public static final int ACTION_USER_INFOR = 8;

    /** Set only by a test's own call: the next authorisation is cancelled by the user. */
    private static volatile boolean cancelNext;

    private final PlatformDb db;
    private final Handler main = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;
    /** an authorisation was asked for and its outcome is not reported yet */
    private boolean authorizing;

    protected Platform(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        db = new PlatformDb(app, getName());
    }

    /** @return the platform's name */
    public abstract String getName();

    /** Test hook: the next authorisation of any platform ends in onCancel, as when the user backs out. */
    public static void cancelNextSignIn() {
        cancelNext = true;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** @return whether an authorised account with a token is stored */
    public boolean isAuthValid() {
        return db.getToken().length() > 0;
    }

    /** Signs the account out. */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** @param disabled true: web authorisation instead of the platform's app (both are the stand-in's here) */
    public void SSOSetting(boolean disabled) {
    }

    /** Signs in the device's stand-in account, or reports a cancel when a test asked for one. */
    public void authorize() {
        authorizing = true;
        final boolean cancel = cancelNext;
        cancelNext = false;
        if (!cancel) {
            db.signIn();
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                authorizing = false;
                if (listener == null) {
                    return;
                }
                if (cancel) {
                    listener.onCancel(Platform.this, ACTION_AUTHORIZING);
                } else {
                    listener.onComplete(Platform.this, ACTION_AUTHORIZING, profile());
                }
            }
        });
    }

    /**
     * Fetches the signed-in user's profile (account null). While an authorisation is under way its
     * outcome answers this request too.
     */
    public void showUser(String account) {
        if (authorizing) {
            return;
        }
        if (isAuthValid()) {
            complete(ACTION_USER_INFOR, profile());
        } else {
            fail(ACTION_USER_INFOR, new IllegalStateException(getName() + ": no authorised account"));
        }
    }

    /** Fetches the signed-in user's friends from the SDK server stand-in, on a background thread. */
    public void listFriend(int count, int page, String account) {
        if (!isAuthValid()) {
            fail(ACTION_GETTING_FRIEND_LIST, new IllegalStateException(getName() + ": no authorised account"));
            return;
        }
        final String token = db.getToken();
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONArray list = new JSONObject(get(friendsUrl(token))).getJSONArray("data");
                    ArrayList<Object> friends = new ArrayList<Object>();
                    for (int i = 0; i < list.length(); i++) {
                        HashMap<String, Object> friend = new HashMap<String, Object>();
                        friend.put("id", list.getJSONObject(i).getString("id"));
                        friends.add(friend);
                    }
                    HashMap<String, Object> res = new HashMap<String, Object>();
                    res.put("data", friends);
                    complete(ACTION_GETTING_FRIEND_LIST, res);
                } catch (Exception e) {
                    fail(ACTION_GETTING_FRIEND_LIST, e);
                }
            }
        }.start();
    }

    private HashMap<String, Object> profile() {
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", db.getUserId());
        res.put("name", db.getUserName());
        return res;
    }

    private static String friendsUrl(String token) throws Exception {
        String base = System.getProperty("snake.sdk.base", System.getProperty("snake.api.base", "http://127.0.0.1:8090/"));
        return base + (base.endsWith("/") ? "" : "/") + "graph/me/friends?access_token=" + URLEncoder.encode(token, "UTF-8");
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != 200) {
                throw new IllegalStateException("friend list: HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    private void fail(final int action, final Throwable t) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(Platform.this, action, t);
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
