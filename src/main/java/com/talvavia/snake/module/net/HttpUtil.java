/*
 * Static wrappers, one per server endpoint, each building its own form fields, wrapping the
 * caller's callback in the matching response handler and passing both to SkHttpClient.post with a
 * URL from UrlConfig. Common fields, session and signature are added inside SkHttpClient.post, so
 * these methods supply only what differs per endpoint. Results arrive through the handlers, never
 * as return values.
 */
package com.talvavia.snake.module.net;

import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.helper.config.ConfigHandler;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.net.handler.ActivityCoinHandler;
import com.talvavia.snake.module.net.handler.ActivityPlanningHandler;
import com.talvavia.snake.module.net.handler.CommonHandler;
import com.talvavia.snake.module.net.handler.InviteRewardHandler;
import com.talvavia.snake.module.net.handler.RankInfoHandler;
import com.talvavia.snake.module.net.handler.SendScoreHandler;
import com.talvavia.snake.module.net.handler.ShareInfoHandler;
import com.talvavia.snake.module.net.handler.SharePlayHandler;
import com.talvavia.snake.module.net.handler.SkinHandler;
import com.talvavia.snake.module.net.handler.TodayRankHandler;
import com.talvavia.snake.module.net.handler.UploadTokenHandler;

import java.util.HashMap;

public class HttpUtil {

    /**
     * Values sent as game_mode; sendScore turns any other gameType into endless.
     */
    private static final int GAME_MODE_ENDLESS = 1;   // 无尽模式
    private static final int GAME_MODE_CHALLENGE = 2; // 挑战模式

    /**
     * 上传分数
     *
     * @param kill
     * @param length
     * @param gameType (1:无尽，2:挑战)
     */
    public static void sendScore(int kill, int length, int gameType, SendScoreHandler sendScoreHandler) {
        // The logged-in user's nickname is read directly, so this must run after LoginHelper holds
        // a login user.
        String name = LoginHelper.getLoginUser().nickname;
        HashMap<String, String> pareams = new HashMap<String, String>();
        pareams.put("name", name);
        pareams.put("kill", kill + "");
        pareams.put("length", length + "");
        // Example: gameType 2 sends "2"; gameType 1, 0 or 5 all send "1".
        pareams.put("game_mode", (gameType == GAME_MODE_CHALLENGE ? GAME_MODE_CHALLENGE : GAME_MODE_ENDLESS) + "");

        SkHttpClient.post(UrlConfig.UPDATE_SCORE, pareams, sendScoreHandler);
    }

    /**
     * 获取榜单数据
     *
     * @param rankInfoHandler
     */
    public static void getList(RankInfoHandler rankInfoHandler) {
        // No endpoint fields: the request carries only what SkHttpClient.post adds.
        HashMap<String, String> pareams = new HashMap<String, String>();
        SkHttpClient.post(UrlConfig.GET_LIST, pareams, rankInfoHandler);
    }

    public static void getTodayRankInfo(TodayRankHandler.TodayRankCallback callback) {
        HashMap<String, String> param = new HashMap<>();
        // A new handler per call, so each request answers its own callback.
        TodayRankHandler todayRankHandler = new TodayRankHandler(callback);
        SkHttpClient.post(UrlConfig.GET_BEST_TODAY, param, todayRankHandler);
    }

    public static void getConfigAndroid(ConfigHandler.ConfigCallback callback) {
        Log.i("999","------>getConfigAndroid start");
        HashMap<String, String> param = new HashMap<>();
        ConfigHandler configHandler = new ConfigHandler(callback);
        SkHttpClient.post(UrlConfig.GET_CONFIG_ANDROID, param, configHandler);
    }

    public static void getSkinInfo(SkinHandler.SkinCallback callback) {
        HashMap<String, String> param = new HashMap<>();
        SkHttpClient.post(UrlConfig.SKIN_API_GET_USER_SKIN, param, new SkinHandler(callback));
    }

    public static void getShareInfo(String share_code, ShareInfoHandler.ShareInfoCallback callback) {
        HashMap<String, String> param = new HashMap<>();
        // share_code is left out when null or empty instead of sent blank, so it is neither sent
        // nor signed.
        if (!TextUtils.isEmpty(share_code)) {
            param.put("share_code", share_code);
        }
        SkHttpClient.post(UrlConfig.SHARE_API_GET_SHARE_INFO, param, new ShareInfoHandler(callback));
    }

    public static void updateSharePlay(String send_id, SharePlayHandler.SharePlayCallback callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("send_id", send_id);
        SkHttpClient.post(UrlConfig.SHARE_API_UPDATE_PLAY, param, new SharePlayHandler(callback));
    }

    public static void buySkin(int skin_id, CommonHandler.CommonCallback callback) {
        HashMap<String, String> param = new HashMap<>();
        // Numbers go out as decimal strings because every form field here is a String.
        param.put("skin_id", skin_id + "");
        SkHttpClient.post(UrlConfig.SKIN_API_BUY_SKIN, param, new CommonHandler(callback));
    }

    public static void getQiniuToken(String uid, String sid, String bucket, UploadTokenHandler.Callback callback) {
        HashMap<String, String> param = new HashMap<>();
        // Only bucket is added here; the body's uid and sid come from LoginHelper inside
        // SkHttpClient.post when logged in.
        param.put("bucket", bucket);
        SkHttpClient.post(UrlConfig.GET_UPLOAD_TOKEN, param, new UploadTokenHandler(callback));
    }

    public static void getActivityPlanning(ActivityPlanningHandler.NoticeInfoCallback noticeInfoCallback) {
        HashMap<String, String> param = new HashMap<>();
        SkHttpClient.post(UrlConfig.GET_ACTIVITY_PLANNING, param, new ActivityPlanningHandler(noticeInfoCallback));
    }

    public static void getActivityCoin(int activityId, ActivityCoinHandler.Callback callback) {
        HashMap<String, String> param = new HashMap<>();
        // String.valueOf gives the same decimal text as the skin_id + "" form used above.
        param.put("act_id", String.valueOf(activityId));
        SkHttpClient.post(UrlConfig.GET_ACTIVITY_COIN, param, new ActivityCoinHandler(callback));
    }

    /**
     * 邀请有奖
     * @param nickname 昵称
     * @param callback
     */
    public static void inviteReward(String nickname, InviteRewardHandler.Callback callback) {
        HashMap<String, String> param = new HashMap<>();
        // The nickname is sent as given; SkHttpClient encodes nothing itself and leaves form
        // encoding to RequestParams.
        param.put("nickname", nickname);
        SkHttpClient.post(UrlConfig.INVITE_REWARD, param, new InviteRewardHandler(callback));
    }

}
