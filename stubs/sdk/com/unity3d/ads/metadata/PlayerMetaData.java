/*
 * Stand-in for the Unity Ads SDK's player metadata (server id for server-side reward callbacks).
 * commit keeps the values for the SDK; nothing is sent.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlayerMetaData {
    private static final Map<String, Object> committed = new HashMap<String, Object>();
    private final Map<String, Object> values = new HashMap<String, Object>();

    public PlayerMetaData(Context context) {
    }

    public void setServerId(String serverId) {
        values.put("server_id", serverId);
    }

    public void commit() {
        synchronized (committed) {
            committed.putAll(values);
        }
    }

    /** @return the committed server id, or null */
    public static String getServerId() {
        synchronized (committed) {
            return (String) committed.get("server_id");
        }
    }
}
