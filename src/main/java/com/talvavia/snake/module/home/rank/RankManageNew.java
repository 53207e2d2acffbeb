/*
 * Keeps the friend leaderboard and per-user score info for the logged-in player in one shared
 * instance, and caches both in memory for a number of seconds set in config. At construction the
 * rank list and reward are loaded from a per-user file. Network results then replace them and are
 * written back to that file. A new score above the stored one clears a cache time, so the next
 * read goes to the network. The last-week dialogs form a chain (endless rank, limited rank,
 * endless reward, limited reward), each step started from the previous step's cancel listener,
 * with weekly and daily caps kept in user preferences.
 */
package com.talvavia.snake.module.home.rank;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.JsonObject;
import com.talvavia.snake.base.BaseManager;
import com.talvavia.snake.helper.dialog.DialogUtil;
import com.talvavia.snake.helper.pref.UserPrefUtil;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snake.module.net.api.ScoreApi;
import com.talvavia.snake.module.net.entity.RankFriendInfo;
import com.talvavia.snake.module.net.entity.RankRewardInfo;
import com.talvavia.snake.module.net.entity.UserScoreInfo;
import com.talvavia.snake.module.net.handler.score_api.FriendRankHandler;
import com.talvavia.snake.module.net.handler.score_api.UserScoreInfoHandler;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class RankManageNew extends BaseManager {
    private static String TAG = RankManageNew.class.getSimpleName();
    /**
     * Sort keys for sortScore: 0 and 1 order by this week's limited and endless scores, 2 and 3 by
     * last week's, and any other value falls back to the same order as 0.
     */
    public final static int TYPE_SORT_FRIEND_LIMIT = 0;
    public final static int TYPE_SORT_FRIEND_UNLIMIT = 1;
    public final static int TYPE_SORT_LAST_LIMIT = 2;
    public final static int TYPE_SORT_LAST_UNLIMIT = 3;

    /**
     * Game-mode values for updateScoreRefreshRank and the reward dialog: TYPE_LIMIT selects the
     * limited fields and every other value selects the endless ones. They are not the same numbers
     * as the sort keys above.
     */
    public final static int TYPE_UNLIMIT = 1;
    public final static int TYPE_LIMIT = 2;

    /**
     * Per-week cap on how often each last-week rank dialog appears; clearLastWeekData resets the
     * counters when the server week changes.
     */
    public final static int LIMIT_SHOW_TIMES = 3;

    /**
     * Friend rank expiry in milliseconds, recomputed from config on every udpateFriendRank call.
     */
    public long mCacheTimer = 0;
    /**
     * User score expiry in milliseconds; every getUserScoreInfo call overwrites the starting 30 s
     * from config before it is read.
     */
    private long userInfoCacheTime = 30 * 1000;

    private static RankManageNew rankManageNew;
    /**
     * Both maps are keyed by uid string. userCacheTimeMap holds the fetch time for the matching
     * userInfoMap entry, and a time of 0 expires an entry while keeping its data.
     */
    private HashMap<String,UserScoreInfo> userInfoMap = new HashMap<>();
    private HashMap<String,Long> userCacheTimeMap = new HashMap<>();
    /**
     * Never reassigned, only cleared and refilled, so the list returned by getCacheRank and
     * getFriendRank changes in place after each fetch.
     */
    private List<RankFriendInfo> scoreInfoList = new ArrayList<>();
    private RankRewardInfo reward = null;
    /**
     * Time of the last successful rank fetch; setting it to 0 makes the next udpateFriendRank
     * fetch.
     */
    private long friendRankRefreshTime = 0;

    private RankManageNew() {
        initLocalData();
    }

    /**
     * Creates the instance on first use, and the constructor loads the saved rank file right away.
     */
    public static RankManageNew getInstance() {
        if (rankManageNew == null) {
            rankManageNew = new RankManageNew();
        }
        return rankManageNew;
    }

    public List<RankFriendInfo> getCacheRank(){
        return scoreInfoList;
    }

    public RankRewardInfo getCacheReward(){
        return reward;
    }

    /**
     * Delivers the friend rank through callback. It answers from memory if the last fetch is
     * younger than the get_rank expiry, and otherwise calls ScoreApi.getRank. Example: a get_rank
     * of 60 gives 60000 ms, so a call 30 s after a fetch returns the cached list with null JSON,
     * while a call 90 s after fetches again.
     */
    public void udpateFriendRank(final FriendRankHandler.Callback callback){
        Calendar calendar = Calendar.getInstance();
        boolean isSunday = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;

        int dayOfYear = UserPrefUtil.getInstance().getInt("sunday_reset", -1);
        boolean todayIsReseted = dayOfYear == calendar.get(Calendar.DAY_OF_YEAR);

        // On the first call of each Sunday the cache time is dropped so the new week's ranking is
        // fetched. The stored day of year stops this from repeating on later calls that same
        // Sunday.
        if (isSunday && !todayIsReseted) {
            clearFriendRankCacheTime();
            UserPrefUtil.getInstance().setInt("sunday_reset", calendar.get(Calendar.DAY_OF_YEAR));
        }

        mCacheTimer = ConfigManager.getInstance().getExpireInfo().score_api.get_rank * 1000;

        if (System.currentTimeMillis() - friendRankRefreshTime < mCacheTimer){
            callback.onSuccess(scoreInfoList,reward,null);
        }else {
            ScoreApi.getRank(new FriendRankHandler.Callback() {
                @Override
                public void onSuccess(List<RankFriendInfo> scoreInfos, RankRewardInfo rewardInfo, JsonObject jsonObject) {
                    // The list is refilled before the callback runs, but reward is set after it,
                    // so getCacheReward inside the callback still returns the previous reward.
                    scoreInfoList.clear();
                    scoreInfoList.addAll(scoreInfos);
                    friendRankRefreshTime = System.currentTimeMillis();
                    callback.onSuccess(scoreInfos,rewardInfo,jsonObject);
                    reward = rewardInfo;
                    // Saves the raw response so that initLocalData can restore it in a later
                    // instance, then checks whether the server week has changed.
                    RankManageNew.this.save2File(jsonObject.toString());
                    clearLastWeekData(rewardInfo);
                }

                @Override
                public void onFail(String msg) {
                    callback.onFail(msg);
                }
            });
        }
    }

    public List<RankFriendInfo> getFriendRank(){
        return scoreInfoList;
    }

    /**
     * Called with a newly played score. It clears the friend rank cache when the score beats this
     * week's stored score for the user, and clears the user's score info cache when it beats the
     * stored length. Example with TYPE_LIMIT: a stored tw_limit of 120 and a score of 150 clear
     * the rank cache, while a score of 100 leaves it.
     */
    public void updateScoreRefreshRank(int score,int type){
        Log.i(TAG, "updateScoreRefreshRank: "+score+"  "+type);

        if (scoreInfoList != null){
            for (RankFriendInfo rank : scoreInfoList){
                if (rank.uid.equals(LoginHelper.getUid())){
                    if ((type == TYPE_LIMIT ? rank.tw_limit : rank.tw_end) < score){
                        clearFriendRankCacheTime();
                    }
                }
            }

            // Uses the user's own entry cached by getUserScoreInfo; if there is no entry yet,
            // nothing is cleared here.
            UserScoreInfo scoreInfo = userInfoMap.get(LoginHelper.getUid());
            if (scoreInfo != null){
                if (score > (type == TYPE_LIMIT ? scoreInfo.limit_len : scoreInfo.end_len)){
                    clearMyScoreCacheTime();
                }
            }
        }

    }

    public void clearFriendRankCacheTime(){
        Log.i(TAG, "clearFriendRankCacheTime: ");
        friendRankRefreshTime = 0;
    }

    @Override
    public String getCacheFilePath() {
        // Prefixing the uid gives each account its own cache file.
        return LoginHelper.getUid()+"friend_rank.a";
    }

    @Override
    public void initLocalData() {
        // Fills the list and reward from the saved response. On failure they keep their starting
        // values, an empty list and a null reward.
        FriendRankHandler.parseFriendRank(getLocalJson(), new FriendRankHandler.Callback() {
            @Override
            public void onSuccess(List<RankFriendInfo> scoreInfos, RankRewardInfo rewardInfo, JsonObject jsonObject) {
                scoreInfoList.clear();
                scoreInfoList.addAll(scoreInfos);
                reward = rewardInfo;
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Sorts the list in place by the score field that type picks (see the TYPE_SORT_ constants); a
     * null or empty list returns untouched. Example with type 0: A(tw_limit 50, time 10), B(50, 5)
     * and C(80, 20) sort to C, B, A.
     */
    public static void sortScore(List<RankFriendInfo> scoreRanks,final int type){
        if (scoreRanks == null || scoreRanks.size() == 0){
            return;
        }

        // 分数高的在前，分数相同时 time 小的在前
        Collections.sort(scoreRanks, new Comparator<RankFriendInfo>() {
            @Override
            public int compare(RankFriendInfo o1, RankFriendInfo o2) {
                // In each branch, returning 1 puts o2 first when its score is higher. When o1's
                // score is higher the branch is skipped and the final return puts o1 first.
                if (type == RankManageNew.TYPE_SORT_FRIEND_LIMIT){   // 好友限时模式排行
                    if (o2.tw_limit >= o1.tw_limit){
                        if (o2.tw_limit == o1.tw_limit ){
                            if (o2.time > o1.time){
                                return -1;
                            }else if (o2.time == o1.time){
                                return 0;
                            }else {
                                return 1;
                            }
                        }else {
                            return 1;
                        }
                    }
                }else if (type == RankManageNew.TYPE_SORT_FRIEND_UNLIMIT){ // 好友无尽模式排行
                    if (o2.tw_end >= o1.tw_end){
                        if (o2.tw_end == o1.tw_end){
                            if (o2.time > o1.time){
                                return -1;
                            }else if (o2.time == o1.time){
                                return 0;
                            }else {
                                return 1;
                            }
                        }else {
                            return 1;
                        }
                    }
                }else if (type == RankManageNew.TYPE_SORT_LAST_LIMIT){
                    if (o2.pw_limit >= o1.pw_limit){
                        if (o2.pw_limit == o1.pw_limit){
                            if (o2.time > o1.time){
                                return -1;
                            }else if (o2.time == o1.time){
                                return 0;
                            }else {
                                return 1;
                            }
                        }else {
                            return 1;
                        }
                    }
                }else if (type == RankManageNew.TYPE_SORT_LAST_UNLIMIT){
                    if (o2.pw_end >= o1.pw_end){
                        if (o2.pw_end == o1.pw_end){
                            if (o2.time > o1.time){
                                return -1;
                            }else if (o2.time == o1.time){
                                return 0;
                            }else {
                                return 1;
                            }
                        }else {
                            return 1;
                        }
                    }
                }else { // 默认，好友限时模式排行
                    if (o2.tw_limit >= o1.tw_limit){
                        if (o2.tw_limit == o1.tw_limit){
                            if (o2.time > o1.time){
                                return -1;
                            }else if (o2.time == o1.time){
                                return 0;
                            }else {
                                return 1;
                            }
                        }else {
                            return 1;
                        }
                    }
                }
                // Reached only when o1's score in the chosen field is strictly higher.
                return -1;
            }
        });
    }

    /**
     * Shows last week's limited-mode ranking after a rank refresh, at most LIMIT_SHOW_TIMES per
     * server week and at most once per day, and only if some entry has a last-week limited score
     * above zero. In every other case, fetch failure included, the cancel listener runs at once so
     * the dialog chain moves on.
     */
    private void showLastWeekLimitDialog(final Context context, @Nullable final DialogUtil.CancelListener cancelListener){
        udpateFriendRank(new FriendRankHandler.Callback() {
            @Override
            public void onSuccess(List<RankFriendInfo> scoreInfos, @Nullable RankRewardInfo rewardInfo, @Nullable JsonObject jsonObject) {
                Calendar calendar = Calendar.getInstance();
                int hasShowTimes = UserPrefUtil.getInstance().getInt("last_week_limit_show_times",0);
                boolean showThisWeek = hasShowTimes < LIMIT_SHOW_TIMES;
                boolean todayIsShowed = UserPrefUtil.getInstance().getInt("last_week_limit_rank",-1)
                        == calendar.get(Calendar.DAY_OF_YEAR);

                boolean hasFriendPlay = checkHasFriendPlay(scoreInfos,true);

                Log.i(TAG, "showLastWeekLimitDialog: "+showThisWeek+"   "+!todayIsShowed+"   "+hasFriendPlay);
                if (showThisWeek && !todayIsShowed && hasFriendPlay){
                    // The day and the count are saved before the dialog is shown, so a dialog the
                    // user dismisses still counts toward the cap.
                    UserPrefUtil.getInstance().setInt("last_week_limit_rank",calendar.get(Calendar.DAY_OF_YEAR));
                    UserPrefUtil.getInstance().setInt("last_week_limit_show_times",hasShowTimes+1);
                    LastWeekRankView lastWeekRankView = new LastWeekRankView(context, LastWeekRankView.RankType.LIMIT);
                    lastWeekRankView.doRefreshRank(scoreInfos);
                    DialogUtil.showCommonView(context,lastWeekRankView,1,cancelListener);
                }else {
                    if (cancelListener != null){
                        cancelListener.onCancel();
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (cancelListener != null){
                    cancelListener.onCancel();
                }
            }
        });

    }

    /**
     * Same rules as showLastWeekLimitDialog, but with the endless fields, the endless view type
     * and its own preference keys, so the two caps are counted separately.
     */
    private void showLastWeekUnLimitDialog(final Context context,@Nullable final DialogUtil.CancelListener cancelListener){
         udpateFriendRank(new FriendRankHandler.Callback() {
             @Override
             public void onSuccess(List<RankFriendInfo> scoreInfos, @Nullable RankRewardInfo rewardInfo, @Nullable JsonObject jsonObject) {
                 Calendar calendar = Calendar.getInstance();
                 int hasShowTimes = UserPrefUtil.getInstance().getInt("last_week_unlimit_show_times",0);
                 boolean showThisWeek = hasShowTimes < LIMIT_SHOW_TIMES;

                 boolean hasFriendPlay = checkHasFriendPlay(scoreInfos,false);
                 boolean todayIsShowed = UserPrefUtil.getInstance().getInt("last_week_unlimit_rank",-1)
                         == calendar.get(Calendar.DAY_OF_YEAR);

                 Log.i(TAG, "showLastWeekLimitDialog: "+showThisWeek+"   "+!todayIsShowed+"   "+hasFriendPlay);
                 if (showThisWeek && !todayIsShowed && hasFriendPlay){
                     UserPrefUtil.getInstance().setInt("last_week_unlimit_rank",calendar.get(Calendar.DAY_OF_YEAR));
                     UserPrefUtil.getInstance().setInt("last_week_unlimit_show_times",hasShowTimes+1);
                     LastWeekRankView lastWeekRankView = new LastWeekRankView(context, LastWeekRankView.RankType.ENDLESS);
                     lastWeekRankView.doRefreshRank(scoreInfos);
                     DialogUtil.showCommonView(context,lastWeekRankView, 1,cancelListener);
                 }else {
                     if (cancelListener != null){
                         cancelListener.onCancel();
                     }
                 }
             }

             @Override
             public void onFail(String msg) {
                 if (cancelListener != null){
                     cancelListener.onCancel();
                 }
             }
         });

    }

    /**
     * Returns true when at least one entry, the user's own included, has a last-week score above
     * zero in the chosen mode; an empty list gives false.
     */
    private boolean checkHasFriendPlay(List<RankFriendInfo> rankFriendInfos,boolean isLimit){
        int number = 0;

        for (RankFriendInfo rankFriendInfo:rankFriendInfos){
            int pw = isLimit ? rankFriendInfo.pw_limit : rankFriendInfo.pw_end;
            Log.i(TAG, "checkHasFriendPlay: "+number+"  "+pw);
            if (pw > 0){
                number++;
            }
        }

        return number>=1;
    }

    /**
     * Shows the reward dialog only when the coin for the mode is positive and the user is in the
     * list. The listener runs on fetch failure or on zero coin. It also runs when rewardInfo or
     * scoreInfos is null or the user is absent, so the chain goes on.
     */
    private void showLastWeekRewordDialog(final Context context, final int type, @Nullable final DialogUtil.CancelListener cancelListener){
        udpateFriendRank(new FriendRankHandler.Callback() {
            @Override
            public void onSuccess(List<RankFriendInfo> scoreInfos, @Nullable RankRewardInfo rewardInfo, @Nullable JsonObject jsonObject) {
                if (rewardInfo != null && scoreInfos != null){
                    // TYPE_LIMIT reads limit_coin, and any other type, TYPE_UNLIMIT included,
                    // reads end_coin.
                    int reword_coin = type == RankManageNew.TYPE_LIMIT ? rewardInfo.limit_coin : rewardInfo.end_coin;
                    if (reword_coin > 0 ){
                        RankRewardView rankRewardView = new RankRewardView(context);
                        RankFriendInfo rankFriendInfo = findMyselfRankInfo(scoreInfos);
                        if (rankFriendInfo == null){
                            ToastUtil.show(context.getString(R.string.leader_board_err));
                            if (cancelListener != null){
                                cancelListener.onCancel();
                            }
                        }else {
                            rankRewardView.refresh(rewardInfo,rankFriendInfo,type);
                            DialogUtil.showCommonView(context,rankRewardView,1,cancelListener);
                        }
                    }else {
                        if (cancelListener != null){
                            cancelListener.onCancel();
                        }
                    }
                } else if (cancelListener != null){
                    cancelListener.onCancel();
                }
            }

            @Override
            public void onFail(String msg) {
                if (cancelListener != null){
                    cancelListener.onCancel();
                }
            }
        });
    }

    /**
     * Public entry to the dialog chain. Each later step calls udpateFriendRank again, which
     * answers from memory while the get_rank expiry lasts.
     */
    public void showLastEndlessRankDialog(final Context context){
        Log.i(TAG, "showLastEndlessRankDialog: ");
        RankManageNew.getInstance().showLastWeekUnLimitDialog(context, new DialogUtil.CancelListener() {
            @Override
            public void onCancel() {
                showLastLimitRankDialog(context);
            }
        });
    }

    private void showLastLimitRankDialog(final Context context){
        RankManageNew.getInstance().showLastWeekLimitDialog(context, new DialogUtil.CancelListener() {
            @Override
            public void onCancel() {
                showLastEndlessMyRewordDialog(context);
            }
        });
    }

    private void showLastEndlessMyRewordDialog(final Context context){
        RankManageNew.getInstance().showLastWeekRewordDialog(context,RankManageNew.TYPE_UNLIMIT, new DialogUtil.CancelListener() {
            @Override
            public void onCancel() {
                showLastLimitMyRewordDialog(context);
            }
        });
    }

    private void showLastLimitMyRewordDialog(final Context context){
        // Last step of the chain: it passes a null listener, so nothing runs after it.
        RankManageNew.getInstance().showLastWeekRewordDialog(context,RankManageNew.TYPE_LIMIT, null);
    }

    /**
     * Returns the first entry whose uid matches the logged-in uid, or null when there is no match
     * or the list is empty.
     */
    public static RankFriendInfo findMyselfRankInfo(List<RankFriendInfo> scoreInfoList){
        for (RankFriendInfo scoreInfo : scoreInfoList){
            if (scoreInfo.uid.equals(LoginHelper.getUid())){
                return scoreInfo;
            }
        }
        return null;
    }

    public void showFriendInfoDialog(Context mContext, String uid){
        FriendInfoView friendInfoView = new FriendInfoView(uid,mContext);
        DialogUtil.showCommonView(mContext,friendInfoView,1);
    }

    /**
     * When the server's week number differs from the stored one, it stores the new number and
     * resets both show counters, which starts a fresh LIMIT_SHOW_TIMES allowance. A null reward
     * changes nothing.
     */
    private void clearLastWeekData(RankRewardInfo rankRewardInfo){
        if (rankRewardInfo != null){
            int thisWeek = UserPrefUtil.getInstance().getInt("this_week",-1);
            if (thisWeek != rankRewardInfo.week){
                UserPrefUtil.getInstance().setInt("this_week",rankRewardInfo.week);
                UserPrefUtil.getInstance().setInt("last_week_unlimit_show_times",0);
                UserPrefUtil.getInstance().setInt("last_week_limit_show_times",0);
            }
        }
    }


    /**
     * Returns a user's score info from memory or from ScoreApi. A cached entry is always passed to
     * callback first, and if it is older than the get_user_score_info expiry the network result
     * follows, so the callback may run twice. Example: an expiry of 30 gives 30000 ms, so a 10 s
     * old entry yields one call, while a 40 s old one yields the cached data and then the fetched
     * data.
     */
    public void getUserScoreInfo(final String target_uid, final UserScoreInfoHandler.Callback callback){
        userInfoCacheTime = ConfigManager.getInstance().getExpireInfo().score_api.get_user_score_info * 1000;

        long cacheTime = 0;
        // Keys are built as ""+target_uid, so a null uid is stored under the string "null".
        if (userCacheTimeMap.containsKey(""+target_uid)){
            cacheTime = userCacheTimeMap.get(""+target_uid);
        }
        if (userInfoMap.containsKey(""+target_uid)){
            callback.onSuccess(userInfoMap.get(""+target_uid),null);
            if (System.currentTimeMillis() - cacheTime < userInfoCacheTime) {
                return;
            }
        }

        ScoreApi.getUserScoreInfo(target_uid, new UserScoreInfoHandler.Callback() {
            @Override
            public void onSuccess(@Nullable UserScoreInfo scoreInfo, JsonObject jsonObject) {
                // The caller is told before the cache is updated; the stored time lets calls
                // within the expiry skip the network.
                callback.onSuccess(scoreInfo,jsonObject);
                userInfoMap.put(""+target_uid,scoreInfo);
                userCacheTimeMap.put(""+target_uid,System.currentTimeMillis());
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });

    }

    /**
     * Sets the user's own time to 0, so the next getUserScoreInfo for this uid still returns the
     * cached info first but then fetches again.
     */
    public void clearMyScoreCacheTime(){
        Log.i(TAG, "clearMyScoreCacheTime: ");
        userCacheTimeMap.put(LoginHelper.getUid(),0L);
    }

    /**
     * Drops the instance; the next getInstance creates a new one, which rereads the cache file for
     * the uid logged in at that time.
     */
    public static void clear(){
        rankManageNew = null;
    }
}
