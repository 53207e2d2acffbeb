/*
 * Keeps one shared in-memory copy of the friend rank list and the weekly reward info. It is seeded
 * from JSON saved under a per-user key and refreshed through GameModeApi once the configured
 * expiry has passed. fetchFriendRanks is the gate every display path goes through: it answers from
 * memory while fresh; otherwise it fetches, replaces the list in place, saves the raw JSON and
 * resets the weekly dialog counters when the reward week changes. Per-user scores have a second
 * cache keyed by uid with their own timestamps, and onScoreUpdated and the Sunday check zero the
 * timestamps so the next fetch goes to the server. The last-week dialogs run as a chain (endless
 * rank, limited rank, reward type 1, reward type 2), each step starting the next from its onClose.
 */
package com.talvavia.snake.module.manager;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.JsonObject;
import com.talvavia.snake.base.JsonPrefStore;
import com.talvavia.snake.entity.RankFriendInfo;
import com.talvavia.snake.entity.RankRewardInfo;
import com.talvavia.snake.entity.UserScoreInfo;
import com.talvavia.snake.helper.dialog.Dialogs;
import com.talvavia.snake.helper.dialog.Dialogs.DialogCallback;
import com.talvavia.snake.helper.sdk.BiReport;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.module.api.endpoint.GameModeApi;
import com.talvavia.snake.module.api.response.rank.RankHandler;
import com.talvavia.snake.module.api.response.rank.UserScoreHandler;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.home.rank.FriendInfoView;
import com.talvavia.snake.module.home.rank.LastWeekRankDialog;
import com.talvavia.snake.module.home.rank.RankRewardDialog;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FriendRankManager extends JsonPrefStore {
    /**
     * Created on the first getInstance call; the constructor restores the saved rank list at that
     * point.
     */
    private static FriendRankManager instance;
    private static String TAG = FriendRankManager.class.getSimpleName();

    /**
     * Overwritten from config on every fetchFriendRanks call, in milliseconds; the initial 0 is
     * only used until the first fetch.
     */
    public long rankCacheDuration = 0;
    /**
     * Default of 30 seconds, replaced from config at the start of each fetchUserScore.
     */
    private long userScoreCacheDuration = 30 * 1000;
    /**
     * Both maps are keyed by the uid string; keeping the times apart lets clearMyScoreCacheTime
     * expire an entry while its cached score can still be served.
     */
    private HashMap<String, UserScoreInfo> userScores = new HashMap<>();
    private HashMap<String, Long> userScoreTimes = new HashMap<>();

    /**
     * Only ever refilled with clear and addAll, so the list returned by getFriendRanks and
     * getFriendRankList stays the same object and sees later updates.
     */
    private List<RankFriendInfo> friendRanks = new ArrayList<>();
    private RankRewardInfo rankReward = null;
    /**
     * Example: with a 60000 ms expiry and a refresh 10 s ago, elapsed 10000 is below 60000 and the
     * cached list is served; 0 makes elapsed equal the whole clock value.
     */
    private long lastRankRefreshTime = 0;

    /**
     * Loading here lets getFriendRanks and getRankReward return the last saved data before any
     * network fetch.
     */
    private FriendRankManager() {
        loadRankInBackground();
    }

    public static FriendRankManager getInstance() {
        if (instance == null) {
            instance = new FriendRankManager();
        }
        return instance;
    }

    public List<RankFriendInfo> getFriendRanks() {
        return friendRanks;
    }

    public RankRewardInfo getRankReward() {
        return rankReward;
    }

    /**
     * Either calls listener synchronously with the cached list, or calls it later from the
     * GameModeApi callback; failures are passed through as onFailed.
     */
    public void fetchFriendRanks(final RankHandler.RankListener listener) {
        Calendar c = Calendar.getInstance();
        // On a Sunday, the first call whose day-of-year differs from the stored "sunday_reset"
        // value clears the cache time and records the day. Example: day 140 with -1 stored clears
        // and stores 140, and later calls that day skip this.
        boolean isSunday = c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        boolean isFirstRefreshToday = UserPrefs.getInstance().getInt("sunday_reset", -1) == c.get(Calendar.DAY_OF_YEAR);
        if (isSunday && !isFirstRefreshToday) {
            clearFriendRankCacheTime();
            UserPrefs.getInstance().putInt4("sunday_reset", c.get(Calendar.DAY_OF_YEAR));
        }

        // Config is in seconds, so a get_rank of 300 gives a 300000 ms expiry.
        rankCacheDuration = ConfigManager.getInstance().getApiExpireConfig().score_api.get_rank * 1000;
        long cacheTime = System.currentTimeMillis() - lastRankRefreshTime;
        if (cacheTime < rankCacheDuration) {
            // A cache hit passes null as the JSON argument, so listeners must accept a null third
            // value.
            listener.onRankLoaded(friendRanks, rankReward, null);
        } else {
            GameModeApi.fetchGameModes(new RankHandler.RankListener() {
                @Override
                public void onRankLoaded(List<RankFriendInfo> infos, RankRewardInfo rewardInfo, JsonObject rankJson) {
                    friendRanks.clear();
                    friendRanks.addAll(infos);
                    lastRankRefreshTime = System.currentTimeMillis();
                    // The listener runs before rankReward, the saved JSON and the weekly flags are
                    // updated, so getRankReward called inside it still returns the previous value.
                    listener.onRankLoaded(infos, rewardInfo, rankJson);

                    rankReward = rewardInfo;
                    // This saved string is what loadRankInBackground parses on the next start.
                    save(rankJson.toString());
                    resetWeeklyFlags(rewardInfo);
                }

                @Override
                public void onFailed(String message) {
                    listener.onFailed(message);
                }
            });
        }
    }

    public List<RankFriendInfo> getFriendRankList() {
        return friendRanks;
    }

    /**
     * myScoreUnlimit of 2 compares against the limited fields (tw_limit, limit_len), any other
     * value against the endless fields. Example: mode 2, listed tw_limit 120, new score 150 makes
     * the rank cache stale so the next fetch reloads it.
     */
    public void onScoreUpdated(int myScoreLimit, int myScoreUnlimit) {
        Log.i(TAG, "updateScoreRefreshRank: " + myScoreLimit + "  " + myScoreUnlimit);
        if (friendRanks != null) {
            for (RankFriendInfo e : friendRanks) {
                if (e.uid.equals(UserStore.getUid())) {
                    int highScore = myScoreUnlimit == 2 ? e.tw_limit : e.tw_end;
                    if (highScore < myScoreLimit) {
                        clearFriendRankCacheTime();
                    }
                }
            }
            // The score cache is checked separately so a new best also refreshes the user's own
            // score entry.
            UserScoreInfo scoreInfo = userScores.get(UserStore.getUid());
            if (scoreInfo != null) {
                int myScore = myScoreUnlimit == 2 ? scoreInfo.limit_len : scoreInfo.end_len;
                if (myScoreLimit > myScore) {
                    clearMyScoreCacheTime();
                }
            }
        }
    }

    /**
     * After this, the elapsed time in fetchFriendRanks is the whole clock value, so the next call
     * fetches from the server.
     */
    public void clearFriendRankCacheTime() {
        Log.i(TAG, "clearFriendRankCacheTime: ");
        lastRankRefreshTime = 0;
    }

    @Override
    public String getStorageKey() {
        // The uid is read on every call, so each account saves and loads its own rank JSON.
        return UserStore.getUid() + "friend_rank.a";
    }

    /**
     * Parses the saved JSON; on failure the list and reward keep whatever they held, which is
     * empty and null on first start.
     */
    public void loadRankInBackground() {
        RankHandler.parseRankData(load(), new RankHandler.RankListener() {
            @Override
            public void onRankLoaded(List<RankFriendInfo> infos, RankRewardInfo rewardInfo, JsonObject json) {
                friendRanks.clear();
                friendRanks.addAll(infos);
                rankReward = rewardInfo;
            }
            @Override
            public void onFailed(String message) {
            }
        });
    }

    // Higher score first; on equal scores the earlier time comes first.
    public static void sortRanks(List<RankFriendInfo> data, final int sortType) {
        // A null or empty list is left untouched.
        if (data != null && data.size() != 0) {
            Collections.sort(data, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareFriends((RankFriendInfo) o1, (RankFriendInfo) o2);
                }

                public int compareFriends(RankFriendInfo p1, RankFriendInfo p2) {
                    // Starts as -1 (p1 first); becomes 1 when p2 has the higher score, or the same
                    // score with a smaller time, and 0 when both score and time match. Example:
                    // sortType 0, p1.tw_limit 80 and p2.tw_limit 100 give 1, so p2 sorts first.
                    int flag = -1;
                    // sortType 0 sorts by tw_limit, 1 by tw_end, 2 by pw_limit, 3 by pw_end; any
                    // other value falls back to tw_limit.
                    if (sortType == 0) {
                        if (p2.tw_limit >= p1.tw_limit) {
                            if (p2.tw_limit == p1.tw_limit) {
                                if (p2.time <= p1.time) {
                                    flag = p2.time == p1.time ? 0 : 1;
                                }
                            } else {
                                flag = 1;
                            }
                        }
                    } else if (sortType == 1) {
                        if (p2.tw_end >= p1.tw_end) {
                            if (p2.tw_end == p1.tw_end) {
                                if (p2.time <= p1.time) {
                                    flag = p2.time == p1.time ? 0 : 1;
                                }
                            } else {
                                flag = 1;
                            }
                        }
                    } else if (sortType == 2) {
                        if (p2.pw_limit >= p1.pw_limit) {
                            if (p2.pw_limit == p1.pw_limit) {
                                if (p2.time <= p1.time) {
                                    flag = p2.time == p1.time ? 0 : 1;
                                }
                            } else {
                                flag = 1;
                            }
                        }
                    } else if (sortType == 3) {
                        if (p2.pw_end >= p1.pw_end) {
                            if (p2.pw_end == p1.pw_end) {
                                if (p2.time <= p1.time) {
                                    flag = p2.time == p1.time ? 0 : 1;
                                }
                            } else {
                                flag = 1;
                            }
                        }
                    } else if (p2.tw_limit >= p1.tw_limit) {
                        if (p2.tw_limit == p1.tw_limit) {
                            if (p2.time <= p1.time) {
                                flag = p2.time == p1.time ? 0 : 1;
                            }
                        } else {
                            flag = 1;
                        }
                    }
                    return flag;
                }
            });
        }
    }

    /**
     * Shows last week's limited-mode friend rank at most once per day of year and while the week's
     * show counter is under 3, and only if some entry has pw_limit above 0. Every path that shows
     * nothing calls callback.onClose so the chain still continues.
     */
    private void showLastWeekLimitDialog(final Context context, @Nullable final DialogCallback callback) {
        fetchFriendRanks(new RankHandler.RankListener() {
            @Override
            public void onRankLoaded(List<RankFriendInfo> infos, @Nullable RankRewardInfo rewardInfo, @Nullable JsonObject updateTime) {
                Calendar c = Calendar.getInstance();
                int times = UserPrefs.getInstance().getInt("last_week_limit_show_times", 0);
                // Counts 0, 1 and 2 pass, so the dialog can appear three times before
                // resetWeeklyFlags zeroes the counter for a new week.
                boolean shownTimesLegal = times < 3;
                boolean isNotDayShown = UserPrefs.getInstance().getInt("last_week_limit_rank", -1) != c.get(Calendar.DAY_OF_YEAR);
                boolean hasPlayedDay = hasFriendPlayed(infos, true);

                Log.i(TAG, "showLastWeekLimitDialog: " + shownTimesLegal + "   " + isNotDayShown + "   " + hasPlayedDay);
                if (shownTimesLegal && isNotDayShown && hasPlayedDay) {
                    // The day and the count are recorded before the dialog opens, so closing it
                    // early still counts as a show.
                    UserPrefs.getInstance().putInt4("last_week_limit_rank", c.get(Calendar.DAY_OF_YEAR));
                    UserPrefs.getInstance().putInt4("last_week_limit_show_times", times + 1);
                    LastWeekRankDialog lastWeekRankView = new LastWeekRankDialog(context, LastWeekRankDialog.RankType.LIMIT);
                    lastWeekRankView.showFriendRank(infos);
                    Dialogs.showViewWithCallback(context, lastWeekRankView, 1, callback);
                } else {
                    if (callback != null) {
                        callback.onClose();
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
    }

    /**
     * Same rules as the limited version, but uses pw_end, the ENDLESS dialog type and its own
     * "unlimit" preference keys.
     */
    private void showLastWeekUnlimitDialog(final Context context, @Nullable final DialogCallback callback) {
        fetchFriendRanks(new RankHandler.RankListener() {
            @Override
            public void onRankLoaded(List<RankFriendInfo> infos, @Nullable RankRewardInfo rewardInfo, @Nullable JsonObject jsonObject) {
                Calendar c = Calendar.getInstance();
                int times = UserPrefs.getInstance().getInt("last_week_unlimit_show_times", 0);
                boolean shownTimesLegal = times < 3;
                boolean hasPlayedDay = hasFriendPlayed(infos, false);
                boolean isNotDayShown = UserPrefs.getInstance().getInt("last_week_unlimit_rank", -1) != c.get(Calendar.DAY_OF_YEAR);

                Log.i(TAG, "showLastWeekLimitDialog: " + shownTimesLegal + "   " + isNotDayShown + "   " + hasPlayedDay);
                if (shownTimesLegal && isNotDayShown && hasPlayedDay) {
                    UserPrefs.getInstance().putInt4("last_week_unlimit_rank", c.get(Calendar.DAY_OF_YEAR));
                    UserPrefs.getInstance().putInt4("last_week_unlimit_show_times", times + 1);
                    LastWeekRankDialog lastWeekRankView = new LastWeekRankDialog(context, LastWeekRankDialog.RankType.ENDLESS);
                    lastWeekRankView.showFriendRank(infos);
                    Dialogs.showViewWithCallback(context, lastWeekRankView, 1, callback);
                } else {
                    if (callback != null) {
                        callback.onClose();
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
    }

    /**
     * True when at least one entry has a score above 0 in the chosen last-week field (pw_limit or
     * pw_end); an empty list gives false.
     */
    private boolean hasFriendPlayed(List<RankFriendInfo> friendInfos, boolean inLimitMode) {
        int count = 0;
        for (RankFriendInfo info : friendInfos) {
            int friendScore = inLimitMode ? info.pw_limit : info.pw_end;
            Log.i(TAG, "checkHasFriendPlay: " + count + "  " + friendScore);
            if (friendScore > 0) {
                count++;
            }
        }
        return count >= 1;
    }

    /**
     * type 2 pays limit_coin; any other type pays end_coin. If rewardInfo or infos is null, or no
     * entry matches the current user, callback.onClose still runs so the chain goes on.
     */
    private void showLastWeekRewardDialog(final Context context, final int type, @Nullable final DialogCallback callback) {
        fetchFriendRanks(new RankHandler.RankListener() {
            @Override
            public void onRankLoaded(List<RankFriendInfo> infos, @Nullable RankRewardInfo rewardInfo, @Nullable JsonObject jsonObject) {
                if (rewardInfo != null && infos != null) {
                    // type 1 from the chain pays end_coin, type 2 pays limit_coin; a coin of 0 or
                    // less skips the dialog and just closes.
                    int coin = type == 2 ? rewardInfo.limit_coin : rewardInfo.end_coin;
                    if (coin > 0) {
                        RankRewardDialog rewardView = new RankRewardDialog(context);
                        RankFriendInfo selfInfo = findSelfRank(infos);
                        if (selfInfo == null) {
                            // If the current user is not in the list, an error toast replaces the
                            // dialog and the chain still goes on.
                            ToastUtil.showToast(context.getString(R.string.leader_board_err));
                            if (callback != null) {
                                callback.onClose();
                            }
                        } else {
                            rewardView.bindReward(rewardInfo, selfInfo, type);
                            Dialogs.showViewWithCallback(context, rewardView, 1, callback);
                            // Casts context to Activity, so this path needs an Activity as
                            // context.
                            BiReport.reportReserved((Activity) context, coin, 3);
                        }
                    } else {
                        if (callback != null) {
                            callback.onClose();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onClose();
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
    }

    /**
     * Entry point of the chain; the caller's callback is handed down and only reaches the final
     * reward step, so it fires once after all four steps are done.
     */
    public void showLastEndlessRankDialog(Context context, DialogCallback callback) {
        Log.i(TAG, "showLastEndlessRankDialog: ");
        FriendRankManager.getInstance().showLastWeekUnlimitDialog(context, new DialogCallback() {
            @Override
            public void onClose() {
                showLastLimitRankChain(context, callback);
            }
        });
    }

    private void showLastLimitRankChain(Context context, DialogCallback callback) {
        FriendRankManager.getInstance().showLastWeekLimitDialog(context, new DialogCallback() {
            @Override
            public void onClose() {
                showLastUnlimitRankChain(context, callback);
            }
        });
    }

    private void showLastUnlimitRankChain(Context context, DialogCallback callback) {
        // Reward type 1 (end_coin) is followed by type 2 (limit_coin) in showLastRewardRankChain.
        FriendRankManager.getInstance().showLastWeekRewardDialog(context, 1, new DialogCallback() {
            @Override
            public void onClose() {
                showLastRewardRankChain(context, callback);
            }
        });
    }

    private void showLastRewardRankChain(Context context, DialogCallback callback) {
        FriendRankManager.getInstance().showLastWeekRewardDialog(context, 2, callback);
    }

    @Nullable
    public static RankFriendInfo findSelfRank(List<RankFriendInfo> infos) {
        for (RankFriendInfo e : infos) {
            if (e.uid.equals(UserStore.getUid())) return e;
        }
        return null;
    }

    public void showRankShare(Context context, String uid) {
        FriendInfoView friendInfoView = new FriendInfoView(uid, context);
        Dialogs.showView(context, friendInfoView, 1);
    }

    /**
     * When the server's week differs from the stored "this_week", it stores the new week and
     * zeroes both show counters; a null reward leaves everything as is. Example: stored 12 and
     * reward.week 13 resets both counters.
     */
    private void resetWeeklyFlags(RankRewardInfo reward) {
        if (reward != null) {
            if (UserPrefs.getInstance().getInt("this_week", -1) != reward.week) {
                UserPrefs.getInstance().putInt4("this_week", reward.week);
                UserPrefs.getInstance().putInt4("last_week_unlimit_show_times", 0);
                UserPrefs.getInstance().putInt4("last_week_limit_show_times", 0);
            }
        }
    }

    /**
     * A cached score is delivered at once; if it is still fresh that ends the call, otherwise the
     * network fetch follows and the callback runs a second time. Example: 30000 ms expiry and a
     * score cached 40 s ago give two callbacks.
     */
    public void fetchUserScore(final String uid, final UserScoreHandler.UserScoreListener callback) {
        userScoreCacheDuration = ConfigManager.getInstance().getApiExpireConfig().score_api.get_user_score_info * 1000;
        // Keys are built with "" + uid, so a null uid uses the key "null".
        long scoreTime = userScoreTimes.containsKey("" + uid) ? userScoreTimes.get("" + uid) : 0;
        if (userScores.containsKey("" + uid)) {
            callback.onUserScoreLoaded(userScores.get("" + uid), null);
            if (System.currentTimeMillis() - scoreTime < userScoreCacheDuration) {
                return;
            }
        }
        GameModeApi.fetchTargetInfo(uid, new UserScoreHandler.UserScoreListener() {
            public void onUserScoreLoaded(@Nullable UserScoreInfo info, JsonObject rankJson) {
                // The callback runs before the cache is written, and a null info is stored too, so
                // later calls deliver that null from the cache.
                callback.onUserScoreLoaded(info, rankJson);
                userScores.put("" + uid, info);
                userScoreTimes.put("" + uid, System.currentTimeMillis());
            }

            public void onFailed(String message) {
                callback.onFailed(message);
            }
        });
    }

    public void clearMyScoreCacheTime() {
        Log.i(TAG, "clearMyScoreCacheTime: ");
        // Zero keeps the cached score but makes the next fetchUserScore for the current user go to
        // the server as well.
        userScoreTimes.put(UserStore.getUid(), 0L);
    }
}
