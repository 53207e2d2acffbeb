/*
 * Stand-in for ShareSDK's per-platform account store (cn.sharesdk.framework.PlatformDb). It keeps,
 * in the app's own preferences, the one stand-in account of this device for the platform (an id,
 * name and token made on its first sign-in and kept across runs) and whether it is signed in.
 * While none is signed in, every field is empty.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class PlatformDb {
    private final SharedPreferences prefs;

    PlatformDb(Context context, String platform) {
        prefs = context.getSharedPreferences("cn_sharesdk_" + platform, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return field("token");
    }

    public String getUserId() {
        return field("id");
    }

    public String getUserName() {
        return field("name");
    }

    /** @return "": the stand-in account states no gender */
    public String getUserGender() {
        return "";
    }

    private String field(String key) {
        return prefs.getBoolean("signed_in", false) ? prefs.getString(key, "") : "";
    }

    /** Signs in the device's stand-in account, making it on the first sign-in. */
    void signIn() {
        SharedPreferences.Editor editor = prefs.edit().putBoolean("signed_in", true);
        if (!prefs.contains("id")) {
            SecureRandom random = new SecureRandom();
            String id = "10000" + String.format("%010d", (random.nextLong() & Long.MAX_VALUE) % 10000000000L);
            StringBuilder token = new StringBuilder();
            for (int i = 0; i < 32; i++) {
                token.append(Character.forDigit(random.nextInt(16), 16));
            }
            editor.putString("id", id).putString("name", "Player " + id.substring(id.length() - 4))
                    .putString("token", token.toString());
        }
        editor.commit();
    }

    /** Signs out; the device's account stays for the next sign-in. */
    void clear() {
        prefs.edit().putBoolean("signed_in", false).commit();
    }
}
