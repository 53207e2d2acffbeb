/*
 * Keeps an in-memory list of incoming friend requests and a list of request uids the user has
 * already read, and persists both. The constructor loads them from storage. refreshFriends
 * replaces the request list from the server, and the two blockFriend overloads and removeFriends
 * trim it. The unread count is the number of cached requests whose uid is missing from the read
 * list. Requests go through the JsonPrefStore save/load key, while read uids go to a separate user
 * file. Every mutating method rewrites the affected store, so disk follows memory.
 */
package com.talvavia.snake.module.home.friend;

import android.support.annotation.NonNull;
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
import com.talvavia.snake.module.api.endpoint.FriendApi;
import com.talvavia.snake.module.e.b.friend.FriendApplyCallback;
import com.talvavia.snake.module.e.b.friend.RemoveCallback;
import com.talvavia.snake.module.e.b.friend.ReplyCallback;
import com.talvavia.snake.module.login.UserStore;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that caches the friend requests and tracks which of them
 * have already been read.
 */
public class FriendRequestManager extends JsonPrefStore {

    /**
     * 好友申请列表
     */
    private ArrayList<UserInfo> friends;

    /**
     * 已读过的uid列表
     */
    private ArrayList<String> readUids;


    private static FriendRequestManager instance;

    /**
     * Created lazily on first call, and that first call also reads both stores from disk through
     * the constructor.
     */
    public static FriendRequestManager getInstance() {
        if (instance == null) {
            instance = new FriendRequestManager();
        }
        return instance;
    }

    private FriendRequestManager() {
        friends = new ArrayList<UserInfo>();
        readUids = new ArrayList<String>();
        // Both lists must exist before loading, because the load callbacks clear and fill them.
        loadLocalData();
    }

    //刷新好友申请列表
    public void refreshFriends(final FriendApplyCallback.FriendApplyListener listener) {
        FriendApi.fetchFriendList(new FriendApplyCallback.FriendApplyListener() {
            @Override
            public void onFriendApplies(ArrayList<UserInfo> lst) {
                // The server result replaces the whole cache rather than merging, and the listener
                // gets the server list itself, not the cached copy.
                friends.clear();
                friends.addAll(lst);
                saveRequests();
                if (listener != null) {
                    listener.onFriendApplies(lst);
                }
            }

            @Override
            public void onError(String msg) {
                if (listener != null) {
                    listener.onError(msg);
                }
            }
        });
    }


    /**
     * Drops every cached request whose uid matches any uid in users; for example, cache [a,b,c]
     * with users [b] leaves [a,c]. The matched uid also leaves the read list, so a later request
     * from that user counts as unread again.
     */
    public void removeFriends(final ArrayList<UserInfo> users) {
        final int userSize = users.size();
        Iterator<UserInfo> iterator = friends.iterator();
        while (iterator.hasNext()) {
            String uid = iterator.next().uid;
            for (int i = 0; i < userSize; i++) {
                if (users.get(i).uid.equals(uid)) {
                    // Removing through the iterator lets the loop keep walking the list it is
                    // changing without a ConcurrentModificationException.
                    iterator.remove();
                    readUids.remove(uid);
                    break;
                }
            }
        }

        saveRequests();
        saveReadUids();
    }

    /**
     * Two blockFriend overloads are picked by listener type. This one calls removeFriend; the
     * ReplyListener one calls acceptFriend. Local state changes only after server success.
     */
    public void blockFriend(final UserInfo user, final RemoveCallback.RemoveListener listener) {
        FriendApi.removeFriend(user.uid, new RemoveCallback.RemoveListener() {
            @Override
            public void onSuccess() {
                removeFriend(user.uid);
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(@NonNull String error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    public void blockFriend(final UserInfo user, final ReplyCallback.ReplyListener listener) {
        FriendApi.acceptFriend(user.uid, new ReplyCallback.ReplyListener() {
            @Override
            public void onSuccess() {
                removeFriend(user.uid);
                // The accepted user moves from the request cache into FriendManager's friend list.
                FriendManager.getInstance().addFriend(user);
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(@NonNull String error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }


    /**
     * Removes only the first cached entry with this uid, and both stores are rewritten even when
     * the uid was absent.
     */
    public void removeFriend(String uid) {
        readUids.remove(uid);
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i).uid.equals(uid)) {
                friends.remove(i);
                break;
            }
        }

        saveRequests();
        saveReadUids();
    }


    /**
     * Returns the live cache, so changes a caller makes show up here but are not saved until the
     * next save call.
     */
    public ArrayList<UserInfo> getFriends() {
        return friends;
    }


    /**
     * Rebuilding from the current requests also drops read uids that no longer have a request.
     */
    public void markAllRead() {
        readUids.clear();
        int friendSize = friends.size();
        for (int i = 0; i < friendSize; i++) {
            readUids.add(friends.get(i).uid);
        }
        saveReadUids();
    }

    /**
     * Counts requests whose uid is not in the read list; for example, requests [a,b,c] with read
     * [b,x] gives 2.
     */
    public int getUnreadCount() {
        int unreadCount = 0;
        int friendSize = friends.size();
        for (int i = 0; i < friendSize; i++) {
            unreadCount += isRead(friends.get(i).uid) ? 0 : 1;
        }
        return unreadCount;
    }

    private boolean isRead(String uid) {
        boolean isRead = false;
        int readSize = readUids.size();
        for (int i = 0; i < readSize; i++) {
            if (readUids.get(i).equals(uid)) {
                isRead = true;
                break;
            }
        }
        return isRead;
    }


    private void saveReadUids() {
        try {
            JSONObject object = new JSONObject();
            Gson gson = new Gson();
            // Gson writes the list as a JSON array string, which is parsed back into a JSONArray
            // so "reads" nests as an array and not as a quoted string, the shape loadReadUids
            // expects.
            object.put("reads", new JSONArray(gson.toJson(readUids)));
            LogFileUtil.writeUserFile("read_request.a", object.toString());

            Log.i("999", "------->FriendRequestManager saveReadUids json=" + object);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 保存
    private void saveRequests() {
        try {
            JSONObject object = new JSONObject();
            Gson gson = new Gson();
            // Stored as an object whose "friend_apply_list" holds the serialized UserInfo array,
            // which load() later returns to parseFriendApplies.
            object.put("friend_apply_list", new JSONArray(gson.toJson(friends)));
            save(object.toString());

            Log.i("999", "------->FriendRequestManager saveRequests2Disk json=" + object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getStorageKey() {
        // Embedding the current user's uid keeps each account's request list in its own storage
        // entry.
        return "user" + UserStore.getUid() + "/friend_request.a";
    }

    //初始化本地相关信息
    public void loadLocalData() {
        //获取已读的申请
        loadReadUids();

        // Read uids load first, and any parse failure is only printed, leaving the request list as
        // it was (empty on first construction).
        try {
            FriendApplyCallback.parseFriendApplies(load(),
                    new FriendApplyCallback.FriendApplyListener() {
                        @Override
                        public void onFriendApplies(ArrayList<UserInfo> lst) {
                            friends.clear();
                            friends.addAll(lst);
                        }

                        @Override
                        public void onError(String msg) {
                            // ignore
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("999", "------>FriendRequestManager initLocalData total size=" + friends.size() + " read size=" + readUids.size());
    }

    private void loadReadUids() {
        try {
            String readUidrStr = LogFileUtil.readUserFile("read_request.a");
            Log.i("999", "------->FriendRequestManager initLocalReadUids json=" + readUidrStr);
            // A missing or empty file leaves the read list untouched.
            if (!TextUtils.isEmpty(readUidrStr)) {
                JsonParser parser = new JsonParser();
                JsonElement element = parser.parse(readUidrStr);
                JsonObject object = element.getAsJsonObject();

                // A file without a "reads" array throws here, before the clear, so malformed data
                // does not wipe uids already held.
                JsonArray jArray = object.get("reads").getAsJsonArray();
                readUids.clear();
                for (JsonElement jUid : jArray) {
                    readUids.add(jUid.getAsString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
