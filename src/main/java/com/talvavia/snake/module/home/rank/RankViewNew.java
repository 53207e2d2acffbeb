/*
 * Slide-in ranking panel that shows world or friend leaderboards, each in a limited or unlimited
 * variant, through one RankAdapter-backed list. Two indicator fields hold the tab choice (world 0
 * / friend 1, limited 0 / unlimited 1). Clicks update them, restyle the tabs via showIndicate, and
 * call getWorldRank or getFriendRank with the matching TYPE_* code. Those loaders show cached data
 * at once or a loading dialog. They then fetch fresh data and call refresh only if the same
 * world/friend tab is still selected. open and close animate rootLay's X and alpha, using the type
 * field as a closed/sliding/open state machine.
 */
package com.talvavia.snake.module.home.rank;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.helper.dialog.DialogUtil;
import com.talvavia.snake.helper.other.TimeUtils;
import com.talvavia.snake.helper.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.helper.ui.SingleClickListener;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.manager.RankManager;
import com.talvavia.snake.module.net.entity.RankFriendInfo;
import com.talvavia.snake.module.net.entity.RankRewardInfo;
import com.talvavia.snake.module.net.entity.ScoreInfo;
import com.talvavia.snake.module.net.handler.RankInfoHandler;
import com.talvavia.snake.module.net.handler.score_api.FriendRankHandler;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.List;

public class RankViewNew extends LinearLayout {
    /**
     * LIMIT/UNLIMIT are the values of typeLimitIndicate and WORLD_RANK/FRIEND_RANK those of
     * typeRankIndicate; the TYPE_* codes below are a separate numbering read by refresh, so equal
     * numbers across the groups mean different things.
     */
    private static final int LIMIT = 0;
    private static final int UNLIMIT = 1;
    private static final int WORLD_RANK = 0;
    private static final int FRIEND_RANK = 1;
    /**
     * Codes passed to refresh and on to the adapter; each names one of the four world/friend and
     * limited/unlimited combinations.
     */
    private static final int TYPE_LINMIT_FRIEND = 1;
    private static final int TYPE_UNLIMIT_FRIEND = 0;
    private static final int TYPE_UNLIMIT_WORLD = 2;
    private static final int TYPE_LIMIT_WORLD = 3;

    private Context mContext;
    private RelativeLayout rootLay;
    private ImageView closeIv;
    private ListView rankLv;

    private TextView rankHelpTv;
    // 右侧空白区域，点击关闭
    private TextView rightSpaceTv;

    // 最顶端tab
    private TextView unLimitRankTv;
    private TextView limitRankTv;

    // 左侧tab
    private TextView friendRankTv;
    private TextView worldRankTv;
    // 没有好友时的提示
    private TextView noOneFriendTv;

    // 底部tab
    private TextView inviteTv;

    /**
     * Backs rankLv and also receives its scroll events; refresh hands it the list to show.
     */
    private RankAdapter rankAdapter;

    // 面板状态：TYPE_OPEN / TYPE_CLOSE / TYPE_SLIDE
    private int type = 1;
    private static final int TYPE_CLOSE = 1;
    private static final int TYPE_OPEN = 0;
    private static final int TYPE_SLIDE = 2;
    /**
     * X position of rootLay when hidden, the negated result of ScreenUtil.dpToPx(222); open slides
     * from here to 0 and close slides to twice this value.
     */
    private static final int MAGIN_LEFT_DEFAULT = -ScreenUtil.dpToPx(222);

    /**
     * Last code given to refresh, or WORLD_RANK after open; its only reader is the getFriendRank
     * call in open.
     */
    private int typeRank = WORLD_RANK;
    private int typeLimitIndicate = UNLIMIT;
    private int typeRankIndicate = UNLIMIT;

    /**
     * Working copies filled from cache or server responses; refresh reads them, and sorts the
     * friend list in place.
     */
    private List<ScoreInfo> rankWorldLimit = new ArrayList<>();
    private List<ScoreInfo> rankWorldUnLImit = new ArrayList<>();
    private List<RankFriendInfo> rankFriendInfos = new ArrayList<>();
    private RankRewardInfo rankRewardInfo;

    private ProgressDialogUtil progressDialogUtil;

    /**
     * Holds whichever of the open or close animators was created last.
     */
    private ValueAnimator openAni;

    /**
     * Both constructors store the context and build the view tree; close later casts this context
     * to HomeActivity.
     */
    public RankViewNew(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RankViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        // Inflates into this LinearLayout itself, so the findViewById calls below find the
        // inflated children.
        LayoutInflater.from(mContext).inflate(R.layout.rank_view_new, this);
        rootLay = (RelativeLayout) findViewById(R.id.rank_root_lay);
        closeIv = (ImageView) findViewById(R.id.rank_close_iv);
        rankLv = (ListView) findViewById(R.id.rank_list_view);
        friendRankTv = (TextView) findViewById(R.id.rank_friend_tv);
        worldRankTv = (TextView) findViewById(R.id.rank_world_tv);
        limitRankTv = (TextView) findViewById(R.id.rank_view_kill_rank);
        unLimitRankTv = (TextView) findViewById(R.id.rank_view_length_rank);
        inviteTv = (TextView) findViewById(R.id.rank_invite_tv);
        noOneFriendTv = (TextView) findViewById(R.id.rank_view_nofriend_tv);
        rankHelpTv= (TextView) findViewById(R.id.rank_help_tv);
        rightSpaceTv = (TextView) findViewById(R.id.right_space_tv);

        // singleClickListener is a field initializer, which Java runs before the constructor body
        // calls init, so it is already set here; one listener serves every control and tells them
        // apart by view identity.
        closeIv.setOnClickListener(singleClickListener);
        friendRankTv.setOnClickListener(singleClickListener);
        worldRankTv.setOnClickListener(singleClickListener);
        limitRankTv.setOnClickListener(singleClickListener);
        unLimitRankTv.setOnClickListener(singleClickListener);
        inviteTv.setOnClickListener(singleClickListener);
        rankHelpTv.setOnClickListener(singleClickListener);
        rightSpaceTv.setOnClickListener(singleClickListener);

        // The panel stays invisible until open makes it visible and slides it in.
        rootLay.setVisibility(INVISIBLE);
        rankHelpTv.setText(TimeUtils.getSettleTime());

        rankAdapter = new RankAdapter(mContext);
        rankLv.setAdapter(rankAdapter);
        // The same adapter is registered as the list's scroll listener.
        rankLv.setOnScrollListener(rankAdapter);

        progressDialogUtil = new ProgressDialogUtil();
    }

    /**
     * Restyles both tab pairs from the two indicator fields: the selected tab gets a filled shape
     * and bright text while its partner loses its background; it only reads state, so callers set
     * the indicators first.
     */
    private void showIndicate(){
        // typeLimitIndicate 1 (UNLIMIT) highlights the unlimited tab; any other value highlights
        // the limited one.
        if(typeLimitIndicate == 1){
            unLimitRankTv.setBackgroundResource(R.drawable.shape_ff5758_corners_tl4_bl4);
            unLimitRankTv.setTextColor(Color.parseColor("#ffffff"));
            limitRankTv.setBackgroundDrawable(null);
            limitRankTv.setTextColor(Color.parseColor("#B0B0B0"));
        } else {
            limitRankTv.setBackgroundResource(R.drawable.shape_ff5758_corners_tr4_br4);
            limitRankTv.setTextColor(Color.parseColor("#ffffff"));
            unLimitRankTv.setBackgroundDrawable(null);
            unLimitRankTv.setTextColor(Color.parseColor("#B0B0B0"));
        }
        // typeRankIndicate 0 highlights world; any other value highlights friend.
        if(typeRankIndicate == 0){
            worldRankTv.setBackgroundResource(R.drawable.shape_ffffff_corners13);
            worldRankTv.setTextColor(Color.parseColor("#ff5758"));
            friendRankTv.setBackgroundColor(Color.parseColor("#00000000"));
            friendRankTv.setTextColor(Color.parseColor("#ffffff"));
        } else {
            friendRankTv.setBackgroundResource(R.drawable.shape_ffffff_corners13);
            worldRankTv.setBackgroundColor(Color.parseColor("#00000000"));
            friendRankTv.setTextColor(Color.parseColor("#ff5758"));
            worldRankTv.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * 获取好友排行榜
     */
    public void getFriendRank(final int type) {
        // Cache-first: if both the cached list and reward exist they are shown at once via
        // refresh(type), otherwise a loading dialog covers the wait; the server request below runs
        // in both cases.
        final List<RankFriendInfo> rankFriend = RankManageNew.getInstance().getCacheRank();
        RankRewardInfo rankReward = RankManageNew.getInstance().getCacheReward();
        if (rankFriend == null || rankReward == null) {
            progressDialogUtil.showLoading(getContext(), null, true);
        } else {
            rankFriendInfos.clear();
            rankFriendInfos.addAll(rankFriend);
            this.rankRewardInfo = rankReward;
            refresh(type);
        }

        RankManageNew.getInstance().udpateFriendRank(new FriendRankHandler.Callback() {
            @Override
            public void onSuccess(List<RankFriendInfo> scoreInfos, RankRewardInfo rewardInfos, @Nullable JsonObject result) {
                progressDialogUtil.hideLoading();
                rankFriendInfos.clear();
                rankFriendInfos.addAll(scoreInfos);
                rankRewardInfo = rewardInfos;
                // Redraws only while the friend tab is selected, taking the variant from the
                // current limit indicator rather than the type argument, so a tab switch made
                // during the request is not overwritten; otherwise the data is just stored.
                if (typeRankIndicate == 1) {
                    refresh(typeLimitIndicate == 0 ? TYPE_LINMIT_FRIEND : TYPE_UNLIMIT_FRIEND);
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure, any cached list already shown stays in place.
                progressDialogUtil.hideLoading();
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 获取世界排行榜
     */
    public void getWorldRank(final int type) {
        RankInfoHandler.RankInfo rankInfo = RankManager.getInstance().getCacheData();
        // Cached world data is used only if both arrays are present; challengeLengthArray feeds
        // the limited list and endlessLengthArray the unlimited one.
        if (rankInfo == null || rankInfo.challengeLengthArray == null || rankInfo.endlessLengthArray == null) {
            progressDialogUtil.showLoading(getContext(), null, true);
        } else {
            rankWorldLimit.clear();
            rankWorldLimit.addAll(rankInfo.challengeLengthArray);
            rankWorldUnLImit.clear();
            rankWorldUnLImit.addAll(rankInfo.endlessLengthArray);
            refresh(type);
        }

        RankManager.getInstance().getServerRank(new RankInfoHandler.RankInfoCallback() {
            @Override
            public void onSuccess(RankInfoHandler.RankInfo rankInfo, String content) {
                progressDialogUtil.hideLoading();

                rankWorldLimit.clear();
                rankWorldLimit.addAll(rankInfo.challengeLengthArray);
                rankWorldUnLImit.clear();
                rankWorldUnLImit.addAll(rankInfo.endlessLengthArray);
                // Same guard as the friend callback: if the user moved to the friend tab
                // meanwhile, the world lists are updated silently without redrawing.
                if (typeRankIndicate == 0) {
                    refresh(typeLimitIndicate == 0 ? TYPE_LIMIT_WORLD : TYPE_UNLIMIT_WORLD);
                }
            }

            @Override
            public void onError(String content) {
                progressDialogUtil.hideLoading();
                ToastUtil.show(content);
            }
        });
    }

    /**
     * Shows the list for one TYPE_* code: world codes pass the stored list unchanged, friend codes
     * first sort rankFriendInfos in place; a value outside the four codes only hides the no-friend
     * hint.
     */
    public void refresh(int type) {
        typeRank = type;
        // The hint is reset here and shown again only by the friend branches.
        noOneFriendTv.setVisibility(GONE);
        if (type == TYPE_LIMIT_WORLD) {
            rankAdapter.doRefreshWorldRank(rankWorldLimit, type);
        } else if (type == TYPE_UNLIMIT_WORLD) {
            rankAdapter.doRefreshWorldRank(rankWorldUnLImit, type);
        } else if (type == TYPE_UNLIMIT_FRIEND) {
            int weekCount = 0;
            if (rankRewardInfo != null) {
                weekCount = rankRewardInfo.week;
            }

            // Sort mode 1 for the unlimited friend board, 0 for the limited one below.
            RankManageNew.sortScore(rankFriendInfos, 1);
            rankAdapter.doRefreshFriendRank(rankFriendInfos, type);
            // With zero or one entry the no-friend hint is shown above the list.
            if(rankFriendInfos.size() <= 1){
                noOneFriendTv.setVisibility(VISIBLE);
            }
        } else if (type == TYPE_LINMIT_FRIEND) {
            int weekCount = 0;
            if (rankRewardInfo != null) {
                weekCount = rankRewardInfo.week;
            }
            RankManageNew.sortScore(rankFriendInfos, 0);
            rankAdapter.doRefreshFriendRank(rankFriendInfos, type);
            if(rankFriendInfos.size() <= 1){
                noOneFriendTv.setVisibility(VISIBLE);
            }
        }
    }

    public void open() {
        if (type == TYPE_CLOSE) {
            // Resets to the friend/unlimited tabs on every open; typeRank becomes WORLD_RANK (0),
            // and 0 is also TYPE_UNLIMIT_FRIEND, so getFriendRank(typeRank) shows the unlimited
            // friend board matching these indicators.
            typeRank = WORLD_RANK;
            typeLimitIndicate = UNLIMIT;
            typeRankIndicate = FRIEND_RANK;

            showIndicate();
            getFriendRank(typeRank);
            rootLay.setVisibility(VISIBLE);
            // Slides over 300 ms from MAGIN_LEFT_DEFAULT to 0, decelerating.
            openAni = ValueAnimator.ofInt(MAGIN_LEFT_DEFAULT, 0);
            openAni.setInterpolator(new DecelerateInterpolator());
            openAni.setDuration(300);
            openAni.start();
            openAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int maginLeft = (int) animation.getAnimatedValue();
                    // Alpha grows linearly with position: 0 at x = MAGIN_LEFT_DEFAULT and 1 at x =
                    // 0; for a default of -600, x = -300 gives (-600 + 300) / -600 = 0.5.
                    float alpha = (MAGIN_LEFT_DEFAULT - maginLeft) * 1f / MAGIN_LEFT_DEFAULT;
                    rootLay.setAlpha(alpha);
                    rootLay.setX(maginLeft);
                }
            });
            openAni.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // TYPE_SLIDE blocks both open and close until the animation ends.
                    type = TYPE_SLIDE;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    type = TYPE_OPEN;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        }
    }

     /**
      * Slides out twice as far as open slides in, in half the time and accelerating.
      */
     public void close() {
        if (type == TYPE_OPEN) {
            rootLay.setVisibility(VISIBLE);
            openAni = ValueAnimator.ofInt(0, MAGIN_LEFT_DEFAULT * 2);
            openAni.setInterpolator(new AccelerateInterpolator());
            openAni.setDuration(150);
            openAni.start();
            openAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int maginLeft = (int) animation.getAnimatedValue();
                    // Alpha falls from 1 at x = 0 to 0 at x = 2 * MAGIN_LEFT_DEFAULT, passing 0.5
                    // at x = MAGIN_LEFT_DEFAULT; each frame also passes it to
                    // HomeActivity.containerHide, so mContext must be a HomeActivity or the cast
                    // throws ClassCastException.
                    float alpha = (MAGIN_LEFT_DEFAULT * 2 - maginLeft) * 1f / (MAGIN_LEFT_DEFAULT * 2);
                    rootLay.setAlpha(alpha);
                     ((HomeActivity)mContext).containerHide(alpha);
                    rootLay.setX(maginLeft);
                }
            });
            openAni.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    type = TYPE_SLIDE;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Then HomeActivity.showHomeView is called; rootLay stays visible but
                    // transparent and off screen, and the next open resets both on its first
                    // frame.
                    type = TYPE_CLOSE;
                    ((HomeActivity) mContext).showHomeView();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        }
    }

    private SingleClickListener singleClickListener = new SingleClickListener() {
        @Override
        public void onClicked(View v) {

            if(v == worldRankTv){
                // Only a change of tab refetches, keeping the current limited/unlimited choice;
                // showIndicate runs either way.
                if(typeRankIndicate != 0){
                    typeRankIndicate = 0;
                    getWorldRank(typeLimitIndicate == 0 ? TYPE_LIMIT_WORLD : TYPE_UNLIMIT_WORLD);
                }
                showIndicate();
            } else if( v == friendRankTv){
                if(typeRankIndicate != 1){
                    typeRankIndicate = 1;
                    getFriendRank(typeLimitIndicate == 0 ? TYPE_LINMIT_FRIEND : TYPE_UNLIMIT_FRIEND);
                }
                showIndicate();
            } else if( v == limitRankTv){
                // Switching variant keeps the world/friend choice and reloads that board.
                if(typeLimitIndicate != 0){
                    typeLimitIndicate = 0;
                    if(typeRankIndicate == 0){
                        getWorldRank(TYPE_LIMIT_WORLD);
                    } else {
                        getFriendRank(TYPE_LINMIT_FRIEND);
                    }
                }
                showIndicate();
            } else if( v == unLimitRankTv){
                if(typeLimitIndicate != 1){
                    typeLimitIndicate = 1;
                    if(typeRankIndicate == 0){
                        getWorldRank(TYPE_UNLIMIT_WORLD);
                    } else {
                        getFriendRank(TYPE_UNLIMIT_FRIEND);
                    }
                }
                showIndicate();
            } else if(v == closeIv || v == rightSpaceTv){
                close();
            } else if(v == rankHelpTv){
                // Both dialogs go through DialogUtil.showCommonView with the same third argument,
                // 1.
                DialogUtil.showCommonView(mContext,new RankCoinHelpView(mContext), 1);
            }else if (v == inviteTv) {
                InviteGiftView inviteGiftView = new InviteGiftView(getContext());
                DialogUtil.showCommonView(getContext(), inviteGiftView, 1);
            }
        }
    };

}
