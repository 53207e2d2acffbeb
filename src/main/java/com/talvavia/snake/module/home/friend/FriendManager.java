package com.talvavia.snake.module.home.friend;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.base.JsonPrefStore;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.utility.LogFileUtil;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.e.b.friend.FriendListCallback;
import com.talvavia.snake.module.e.b.friend.TaskCallback;
import com.talvavia.snake.module.api.endpoint.FriendApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton, loaded from local storage on creation. The friend list is saved under
 * a per-user storage key and unread uids in a separate user file.
 */
public class FriendManager extends JsonPrefStore {
    private static FriendManager instance;
    private ArrayList<UserInfo> friends = new ArrayList<>();

    private FriendManager() {
        loadLocalData();
    }

    public static FriendManager getInstance() {
        if (instance == null)
            instance = new FriendManager();
        return instance;
    }

    public ArrayList<UserInfo> getFriends() {
        // Returns the live list, so callers see, and can change, the stored state.
        return friends;
    }


    /**
     * Starts at -1, so the first server version replaces whatever was cached.
     */
    private int versionCode = -1;

    public void fetchFriends(final FriendListCallback.FriendListListener listener) {
        FriendApi.fetchFriendVersion(versionCode, new FriendListCallback.FriendListListener() {
            @Override
            public void onFriendList(ArrayList<UserInfo> friends, int newVersion) {
                // Only a newer version replaces the list. Otherwise the listener still receives
                // the cached list. Unread uids must be refreshed before the clear, because they
                // are compared against the old friends.
                if (newVersion > versionCode) {
                    refreshUnreadUids(friends);
                    FriendManager.this.friends.clear();
                    FriendManager.this.friends.addAll(friends);
                    versionCode = newVersion;
                    saveFriends();
                }
                if (listener != null) {
                    listener.onFriendList(FriendManager.this.friends, FriendManager.this.versionCode);
                }
            }

            @Override
            public void onError(String msg) {
                if (listener != null)
                    listener.onError(msg);
            }
        });
    }

    /**
     * The new unread set holds friends absent from the old list plus friends already unread.
     * Unread uids of friends no longer present are dropped.
     */
    private void refreshUnreadUids(ArrayList<UserInfo> newFriends) {
        ArrayList<String> tempUnreadUids = new ArrayList<>();
        for (int i = 0, size = newFriends.size(); i < size; i++) {
            String uid = newFriends.get(i).uid;
            if (!containsFriend(uid)) {
                tempUnreadUids.add(uid);
            } else if (containsUnread(uid)) {
                tempUnreadUids.add(uid);
            }
        }
        unreadUids.clear();
        unreadUids.addAll(tempUnreadUids);
        saveUnreadUids();
    }

    private boolean containsFriend(String id) {
        boolean contains = false;
        for (int i = 0, size = friends.size(); i < size; i++) {
            if (friends.get(i).uid.equals(id)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    private boolean containsUnread(String id) {
        boolean contains = false;
        for (int i = 0, size = unreadUids.size(); i < size; i++) {
            if (unreadUids.get(i).equals(id)) {
                contains = true;
                break;
            }
        }
        return contains;
    }


    /**
     * A uid already present is ignored. The new friend's time is the largest existing time plus 1,
     * or 1 when the list is empty.
     */
    public void addFriend(UserInfo info) {
        int size = friends.size();
        String uid = info.uid;
        for (int i = 0; i < size; i++) {
            if (friends.get(i).uid.equals(uid)) {
                return;
            }
        }

        long time = 0;
        for (int i = 0; i < size; i++) {
            long t = friends.get(i).time;
            if (t > time) time = t;
        }
        info.time = time + 1;

        friends.add(info);
        saveFriends();
    }

    private ArrayList<String> unreadUids = new ArrayList<>();

    public void addUnread(String uid) {
        int size = unreadUids.size();
        for (int i = 0; i < size; i++) {
            if (unreadUids.get(i).equals(uid)) {
                return;
            }
        }
        unreadUids.add(uid);
        saveUnreadUids();
    }

    public int getUnreadCount() {
        return unreadUids.size();
    }

    public void clearUnread() {
        unreadUids.clear();
        saveUnreadUids();
    }

    /**
     * The local removal and save happen only after the server confirms the delete.
     */
    public void deleteFriend(final ArrayList<UserInfo> deleteFriends, final String uid, final TaskCallback.TaskListener listener) {
        FriendApi.fetchFriendTask(uid, new TaskCallback.TaskListener() {
            @Override
            public void onSuccess() {
                removeFriends(deleteFriends);
                if (listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onError(String msg) {
                if (listener != null)
                    listener.onError(msg);

            }
        });
    }


    private void removeFriends(ArrayList<UserInfo> removeFriends) {
        friends.removeAll(removeFriends);
        saveFriends();
    }

    /**
     * Failures are only printed, so callers are never told that a save failed.
     */
    private void saveUnreadUids() {
        try {
            JSONObject json = new JSONObject();
            Gson gson = new Gson();
            String infosJson = gson.toJson(unreadUids);
            JSONArray array = new JSONArray(infosJson);
            json.put(KEY_UN_READ, array);
            LogFileUtil.writeUserFile(FILE_UN_READ_FRIENDS, json.toString());
            Log.i("999", "------->FriendManager saveUnReadUids json=" + json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveFriends() {
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_VERSION_CODE, versionCode);
            Gson gson = new Gson();
            String infosJson = gson.toJson(friends);
            JSONArray array = new JSONArray(infosJson);
            json.put(KEY_LIST, array);
            save(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static final String KEY_LIST = "friend_list";
    private static final String KEY_UN_READ = "un_reads";
    private static final String KEY_VERSION_CODE = "friend_version_code";
    private static final String FILE_UN_READ_FRIENDS = "un_read_friend.a";

    @Override
    public String getStorageKey() {
        String uid = UserStore.getUid();
        // Built from the current uid on every call, so each account reads and writes its own file.
        return "user" + uid + "/friend_info.a";
    }

    public void loadLocalData() {
        // Unread uids are loaded first. The list and version start empty, so an account without a
        // friend file (e.g. after switching account) keeps none of the previous account's friends.
        initLocalUnReadUids();
        friends.clear();
        versionCode = -1;

        try {
            JsonObject infoJson = load();
            FriendListCallback.parseFriendList(infoJson, new FriendListCallback.FriendListListener() {
                @Override
                public void onFriendList(ArrayList<UserInfo> friends, int versionCode) {
                    FriendManager.this.friends.clear();
                    FriendManager.this.friends.addAll(friends);
                    FriendManager.this.versionCode = versionCode;
                }

                @Override
                public void onError(String msg) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("999", "------->FriendManager initLocalData unread size: " + unreadUids.size() + " total size=" + friends.size());
    }

    private void initLocalUnReadUids() {
        try {
            String unReadJson = LogFileUtil.readUserFile(FILE_UN_READ_FRIENDS);
            Log.i("999", "------->FriendManager initLocalUnReadUids json=" + unReadJson);
            // A missing or empty file keeps the in-memory unread list unchanged.
            if (!TextUtils.isEmpty(unReadJson)) {
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(unReadJson).getAsJsonObject();
                JsonArray unreadUidArray = jsonObject.get(KEY_UN_READ).getAsJsonArray();
                unreadUids.clear();
                for (JsonElement element : unreadUidArray) {
                    unreadUids.add(element.getAsString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
