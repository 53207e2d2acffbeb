/*
 * Slide-in ranking panel that lets the player switch between friend and world scope and between
 * length and kill sorting, showing the chosen list in a ListView. Tab clicks change the scope and
 * sortType fields, then call loadFriendRank or loadWorldRank. Those fill the shared lists from a
 * cache, fetch fresh data and hand the matching list to the adapter through updateList. show and
 * hide run the slide animations and gate each other through animState, so show starts only from
 * the hidden state and hide only from the shown one. The hosting context must be a HomeActivity,
 * since hide casts it to reach the home screen.
 */
package com.talvavia.snake.module.home.rank;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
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
import com.talvavia.snake.entity.RankFriendInfo;
import com.talvavia.snake.entity.RankRewardInfo;
import com.talvavia.snake.entity.ScoreInfo;
import com.talvavia.snake.helper.dialog.Dialogs;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.dialog2.LoadingDialogHelper;
import com.talvavia.snake.helper.utility.TimeZoneHelper;
import com.talvavia.snake.module.api.response.ScoreRankHandler;
import com.talvavia.snake.module.api.response.rank.RankHandler;
import com.talvavia.snake.module.manager.FriendRankManager;
import com.talvavia.snake.module.manager.TopListCache;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.List;

/****************************************************************************************************************************
 * 排行榜 左边栏      好友/世界 长度榜/击杀榜
 ****************************************************************************************************************************/
public class RankView extends LinearLayout {
    /**
     * Negative x the panel starts from when sliding in. show animates rootLayout's x from here to
     * 0, and hide animates it from 0 to twice this value.
     */
    private static final int hiddenOffset = -ScreenUtil.dpToPx(222);

    private Context context;
    private RelativeLayout rootLayout;
    /**
     * Animation gate: 1 means hidden (show may run), 2 means a slide is running, and 0 means shown
     * (hide may run). It starts at 1, so the first call that can act is show.
     */
    private int animState = 1;
    private TextView helpText;  // 说明文字
    // head
    private TextView worldTab, friendTab, killRankTab, lengthRankTab, rightSpaceText;
    private ImageView closeIcon;
    private ListView rankList;
    private RankListAdapter rankAdapter;

    private TextView inviteText;
    private TextView noFriendText;

    private int rankType = 0; // 0:好友长度榜 1:好友击杀榜 2:世界长度榜 3:世界击杀榜
    /**
     * sortType and scope together decide which rankType a late server reply may still draw; see
     * the checks in the two load callbacks.
     */
    private int sortType = 1; // 0:击杀  1:长度
    private int scope = 1;  // 0:世界  1：好友

    /**
     * Kill and length rows for the world lists, then the friend rows. Each list is cleared and
     * refilled in place on every cache read or server reply, and these same list objects are
     * passed to the adapter.
     */
    private List<ScoreInfo> killScores = new ArrayList<>();
    private List<ScoreInfo> lengthScores = new ArrayList<>();
    private List<RankFriendInfo> friendRanks = new ArrayList<>();
    /**
     * Reward info from the friend rank source; the friend branches of updateList read it only when
     * it is not null.
     */
    private RankRewardInfo rewardInfo;

    private LoadingDialogHelper loader;
    private ValueAnimator slideAnimator;

    /**
     * Only a Context constructor exists, so the view is built in code rather than inflated from
     * XML attributes.
     */
    public RankView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.rank_view_new, this);

        rootLayout = (RelativeLayout) findViewById(R.id.rank_root_lay);
        closeIcon = (ImageView) findViewById(R.id.rank_close_iv);
        rankList = (ListView) findViewById(R.id.rank_list_view);
        friendTab = (TextView) findViewById(R.id.rank_friend_tv);
        worldTab = (TextView) findViewById(R.id.rank_world_tv);
        killRankTab = (TextView) findViewById(R.id.rank_view_kill_rank);
        lengthRankTab = (TextView) findViewById(R.id.rank_view_length_rank);
        inviteText = (TextView) findViewById(R.id.rank_invite_tv);

        noFriendText = (TextView) findViewById(R.id.rank_view_nofriend_tv);
        helpText = (TextView) findViewById(R.id.rank_help_tv);
        rightSpaceText = (TextView) findViewById(R.id.right_space_tv);

        closeIcon.setOnClickListener(clickListener);
        friendTab.setOnClickListener(clickListener);
        worldTab.setOnClickListener(clickListener);
        killRankTab.setOnClickListener(clickListener);
        lengthRankTab.setOnClickListener(clickListener);
        inviteText.setOnClickListener(clickListener);
        helpText.setOnClickListener(clickListener);
        rightSpaceText.setOnClickListener(clickListener);

        // Kept invisible until show makes it visible and slides it in.
        rootLayout.setVisibility(INVISIBLE);
        // help text
        helpText.setText(TimeZoneHelper.getSaturdayRewardTime());

        // adapter
        rankAdapter = new RankListAdapter(context);
        rankList.setAdapter(rankAdapter);
        // The adapter also serves as the list's scroll listener.
        rankList.setOnScrollListener(rankAdapter);

        // loader
        loader = new LoadingDialogHelper();
    }


    /**
     * Restyles both pairs of tabs from sortType and scope: the active tab gets the filled
     * background and coloured text, and the other gets no background and a muted or white colour.
     * It is called after every tab click and on show, so the look always follows the fields.
     */
    private void updateTabStyle() {
        if (sortType == 1) {
            lengthRankTab.setBackgroundResource(R.drawable.shape_ff5758_corners_tl4_bl4);
            lengthRankTab.setTextColor(Color.parseColor("#ffffff"));
            killRankTab.setBackgroundDrawable(null);
            killRankTab.setTextColor(Color.parseColor("#B0B0B0"));

        } else {
            killRankTab.setBackgroundResource(R.drawable.shape_ff5758_corners_tr4_br4);
            killRankTab.setTextColor(Color.parseColor("#ffffff"));
            lengthRankTab.setBackgroundDrawable(null);
            lengthRankTab.setTextColor(Color.parseColor("#B0B0B0"));
        }

        if (scope == 0) {
            worldTab.setBackgroundResource(R.drawable.shape_ffffff_corners13);
            worldTab.setTextColor(Color.parseColor("#ff5758"));
            friendTab.setBackgroundColor(Color.parseColor("#00000000"));
            friendTab.setTextColor(Color.parseColor("#ffffff"));
        } else {
            friendTab.setBackgroundResource(R.drawable.shape_ffffff_corners13);
            worldTab.setBackgroundColor(Color.parseColor("#00000000"));
            friendTab.setTextColor(Color.parseColor("#ff5758"));
            worldTab.setTextColor(Color.parseColor("#ffffff"));
        }
    }


    /**
     * Shows cached rows first, then always fetches from the server. The server result replaces the
     * rows; it redraws only while the panel still shows this type.
     */
    public void loadFriendRank(final int type) {
        //load from cache
        List<RankFriendInfo> cacheFriend = FriendRankManager.getInstance().getFriendRanks();
        // Both the friend list and the reward must be cached to draw at once. If either is null,
        // the loading dialog shows until the server replies or fails.
        RankRewardInfo rewardInfo = FriendRankManager.getInstance().getRankReward();
        if (cacheFriend == null || rewardInfo == null) {
            loader.show(getContext(), null, true);
        } else {
            friendRanks.clear();
            friendRanks.addAll(cacheFriend);
            this.rewardInfo = rewardInfo;
            updateList(type);
        }
        // load from server
        FriendRankManager.getInstance().fetchFriendRanks(new RankHandler.RankListener() {
            @Override
            public void onRankLoaded(List<RankFriendInfo> rankFriendInfos, RankRewardInfo info, @Nullable JsonObject ret) {
                loader.dismiss();
                friendRanks.clear();
                friendRanks.addAll(rankFriendInfos);
                RankView.this.rewardInfo = info;
                // Redraw only if the panel is still on friend scope and this request's type
                // matches the current sort (sortType 0 maps to type 1, sortType 1 to type 0). For
                // example, tapping kill and then length quickly makes the kill reply store its
                // rows without drawing over the length list.
                if (scope == 1 && type == (sortType == 0 ? 1 : 0)) {
                    updateList(type);
                }
            }

            @Override
            public void onFailed(String message) {
                // On failure the lists keep their cached rows, if any, and only a toast is shown.
                loader.dismiss();
                ToastUtil.showToast(message);
            }
        });
    }

    /**
     * World counterpart of loadFriendRank: cached top lists draw right away, then a fetch replaces
     * both score lists and redraws only if the panel still shows this world type.
     */
    public void loadWorldRank(final int type) {
        // load from cache
        ScoreRankHandler.ScoreRankData topList = TopListCache.getInstance().getTopList();
        // The cache is used only when the data and both of its lists exist; otherwise the loading
        // dialog covers the wait.
        if (topList == null || topList.challengeLengthTop == null || topList.lengthTop == null) {
            loader.show(getContext(), null, true);
        } else {
            killScores.clear();
            // challengeLengthTop fills killScores, which updateList shows for type 3, and
            // lengthTop fills lengthScores for type 2.
            killScores.addAll(topList.challengeLengthTop);
            lengthScores.clear();
            lengthScores.addAll(topList.lengthTop);
            updateList(type);
        }

        // load from server
        TopListCache.getInstance().fetchTopList(new ScoreRankHandler.ScoreRankCallback() {
            @Override
            public void onSuccess(ScoreRankHandler.ScoreRankData data, String msg) {
                loader.dismiss();
                killScores.clear();
                killScores.addAll(data.challengeLengthTop);
                lengthScores.clear();
                lengthScores.addAll(data.lengthTop);
                // Same late-reply check as the friend list: the scope must be world, and sortType
                // 0 expects type 3 while sortType 1 expects type 2.
                if (scope == 0 && type == (sortType == 0 ? 3 : 2)) {
                    updateList(type);
                }
            }

            @Override
            public void onFailure(String msg) {
                loader.dismiss();
                ToastUtil.showToast(msg);
            }
        });

    }

    // 展示list 通过setScoreData/setFriendData, 设置rankList 展示新数据
    public void updateList(int type) {
        // Stores the type, then picks the source list. Types 3 and 2 come from the world score
        // lists, and types 0 and 1 come from friendRanks after it is sorted in place.
        this.rankType = type;

        // Hidden first so that only the friend branches can show it again.
        noFriendText.setVisibility(GONE);
        if (rankType == 3) {
            rankAdapter.setScoreData(killScores, rankType);
        } else if (rankType == 2) {
            rankAdapter.setScoreData(lengthScores, rankType);
        } else if (type == 0) {
            int rank = -1;
            if (rewardInfo != null) {
                rank = rewardInfo.week;
            }
            // For the length list, sortRanks gets 1, the sortType code for length; the kill branch
            // below passes 0.
            FriendRankManager.sortRanks(friendRanks, 1);
            rankAdapter.setFriendData(friendRanks, rankType);
            // With zero or one friend row, the no-friend text appears.
            if (friendRanks.size() <= 1) {
                noFriendText.setVisibility(VISIBLE);
            }

        } else if (type == 1) {
            int rank = -1;
            if (rewardInfo != null) {
                rank = rewardInfo.week;
            }
            FriendRankManager.sortRanks(friendRanks, 0);
            rankAdapter.setFriendData(friendRanks, rankType);
            if (friendRanks.size() <= 1) {
                noFriendText.setVisibility(VISIBLE);
            }
        }
    }


    //单击事件
    private SafeClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            // A scope tab reloads only when the scope actually changes, and it picks the type from
            // the current sort. World gives 3 for kill and 2 for length; friends give 1 for kill
            // and 0 for length. A click on the tab that is already active just restyles.
            if (v == worldTab) {
                if (scope != 0) {
                    scope = 0;
                    int type = 3; // def: 击杀
                    if (sortType != 0) {
                        type = 2;
                    }
                    loadWorldRank(type);
                }
                updateTabStyle();

            } else if (v == friendTab) {
                if (scope != 1) {
                    scope = 1;
                    int type = 0; // def: 长度
                    if (sortType == 0) {
                        type = 1;
                    }
                    loadFriendRank(type);
                }
                updateTabStyle();

            } else if (v == killRankTab) {
                // A sort tab keeps the scope and reloads that scope's list with the new type; for
                // example, kill on world loads type 3.
                if (sortType != 0) {
                    //击杀榜
                    sortType = 0;
                    if (scope == 0) {
                        loadWorldRank(3);
                    } else {
                        loadFriendRank(1);
                    }
                }

                updateTabStyle();

            } else if (v == lengthRankTab) {
                if (sortType != 1) {
                    sortType = 1;
                    if (scope == 0) {
                        loadWorldRank(2);
                    } else {
                        loadFriendRank(0);
                    }
                }

                updateTabStyle();

            } else if (v == closeIcon || v == rightSpaceText) {
                hide();
            } else if (v == helpText) {
                RankCoinHelpDialog rankCoinHelpDialog = new RankCoinHelpDialog(context);
                Dialogs.showView(context, rankCoinHelpDialog, 1);

            } else if (v == inviteText) {
                // 点击了邀请文字
                InviteGiftView inviteGiftView = new InviteGiftView(getContext());
                Dialogs.showView(getContext(), inviteGiftView, 1);
            }
        }
    };

    /**
     * 显示动画
     */
    public void show() {
        // Ignored unless the panel is fully hidden, so taps during a slide or while it is shown do
        // nothing. Each opening resets to the friend length list (type 0) and loads it.
        if (animState != 1) return;
        rankType = 0;
        sortType = 1;
        scope = 1;
        updateTabStyle();
        loadFriendRank(rankType);

        rootLayout.setVisibility(VISIBLE);
        // Slides x from the hidden offset to 0 over 300 ms, decelerating.
        slideAnimator = ValueAnimator.ofInt(hiddenOffset, 0);
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.setDuration(300).start();
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Alpha rises with position: it is 0 at hiddenOffset and 1 at 0. With an offset of
                // -600 px, a value of -300 gives (-600 + 300) / -600 = 0.5.
                float alpha = ((hiddenOffset - value) * 1.0f) / hiddenOffset;
                rootLayout.setAlpha(alpha);
                rootLayout.setX(value);
            }
        });
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animState = 2;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Marks the panel as shown, the only state hide accepts.
                animState = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public void hide() {
        // Runs only when the panel is fully shown.
        if (animState != 0) return;
        rootLayout.setVisibility(VISIBLE);
        // Slides to twice the hidden offset in 150 ms with acceleration, which is double the
        // distance of show in half its time.
        slideAnimator = ValueAnimator.ofInt(0, hiddenOffset * 2);
        slideAnimator.setInterpolator(new AccelerateInterpolator());
        slideAnimator.setDuration(150).start();
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Fades from 1 at x 0 to 0 at twice the offset. With an offset of -600 px, a value
                // of -600 gives (-1200 + 600) / -1200 = 0.5. The same alpha is applied to the home
                // screen through the activity.
                float mAlpha = ((hiddenOffset * 2 - value) * 1.0f) / (hiddenOffset * 2);
                rootLayout.setAlpha(mAlpha);
                ((HomeActivity) context).setHomeAlpha(mAlpha);
                rootLayout.setX(value);
            }
        });
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animState = 2;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Back to hidden, so show may run again; the activity's immersive mode is
                // reapplied once the panel has slid away.
                animState = 1;

                ((HomeActivity) context).applyImmersiveMode();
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
