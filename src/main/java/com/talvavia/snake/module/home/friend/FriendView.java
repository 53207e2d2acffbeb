/*
 * Hosts a three-tab friends screen (search, friend list, friend requests) in which exactly one
 * pane is shown at a time. init inflates the layout, hands each pane a reference back to this
 * container and wires the tab buttons to the show methods. onShow refreshes the badges and the
 * pane data, then falls back to the search tab. Showing the list or request tab also clears that
 * tab's unread state through FriendManager or FriendRequestManager. It then recomputes the badge
 * and asks HomeActivity to refresh its red dot, so the host context must be a HomeActivity.
 */
package com.talvavia.snake.module.home.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.helper.ui.SingleClickListener;
import com.talvavia.snakeoff.R;

/**
 * 朋友父View
 */
public class FriendView extends FrameLayout {

    /**
     * The three content panes; the show methods switch them so that only one is VISIBLE and the
     * other two are GONE.
     */
    private FriendSearchView friendSearchView;
    private FriendListView friendListView;
    private FriendRequestView friendRequestView;

    /**
     * Badge counters on the list and request tabs, hidden when there is nothing new.
     */
    private TextView friendListIndicator;
    private TextView friendRequestIndicator;
    private TextView friendSearchText, friendListText, friendRequestText;
    /**
     * Tab containers whose backgrounds are swapped to mark the active tab.
     */
    private FrameLayout rlFriendListIndicator, rlFriendRequestIndicator;

    public FriendView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // tree, and every id they use must exist in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.home_friend_view, this);

        friendSearchView = (FriendSearchView) findViewById(R.id.friend_search);
        friendListView = (FriendListView) findViewById(R.id.friend_list);
        friendRequestView = (FriendRequestView) findViewById(R.id.friend_request);
        friendSearchText = (TextView) findViewById(R.id.friend_search_text);
        friendListText = (TextView) findViewById(R.id.friend_list_text);
        rlFriendListIndicator = (FrameLayout) findViewById(R.id.friend_list_indicator);
        rlFriendRequestIndicator = (FrameLayout) findViewById(R.id.friend_request_indicator);
        friendRequestText = (TextView) findViewById(R.id.friend_request_text);
        // Gives each pane a back reference to this container; this must come after the lookups
        // above or the calls would hit null fields.
        friendSearchView.setFriendView(this);
        friendListView.setFriendView(this);
        friendRequestView.setFriendView(this);

        friendListIndicator = (TextView) findViewById(R.id.friend_list_number);
        friendRequestIndicator = (TextView) findViewById(R.id.friend_request_number);

        // 好友查找
        findViewById(R.id.friend_search_indicator).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                showFriendSearch();
            }
        });

        // 好友列表
        findViewById(R.id.friend_list_indicator).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                showFriendList();
            }
        });

        // 好友申请列表
        findViewById(R.id.friend_request_indicator).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                showFriendRequest();
            }
        });

        // 返回
        findViewById(R.id.home_friend_back_bt).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                ((HomeActivity) getContext()).showHomeView();
            }
        });

        // Returning true consumes every touch that reaches this view, so it does not pass through
        // to the parent.
        setOnTouchListener((view, event) -> true);
    }

    /**
     * If the search pane is already visible, showFriendSearch does nothing, so
     * friendSearchView.onShow is not called again here.
     */
    public void onShow() {
        refreshListIndicator();
        refreshRequestIndicator();

        friendListView.update();
        friendRequestView.update();
        friendSearchView.refreshQRcode();

        // 默认显示搜索界面
        showFriendSearch();
    }

    /**
     * 刷新好友列表的提示数量
     */
    public void refreshListIndicator() {
        // Counts above 99 are shown as "99", so 150 new friends display as 99; zero or negative
        // hides the badge.
        int count = FriendManager.getInstance().getNewFriendCount();

        if (count <= 0) {
            friendListIndicator.setVisibility(View.GONE);
        } else {
            if (count > 99) {
                count = 99;
            }

            friendListIndicator.setVisibility(View.VISIBLE);
            friendListIndicator.setText(String.valueOf(count));
        }
    }

    /**
     * 刷新好友请求的提示数量
     */
    public void refreshRequestIndicator() {
        // Same capping as the list badge: 0 hides the badge and 120 shows "99".
        int count = FriendRequestManager.getInstance().getNewRequestCount();

        if (count <= 0) {
            friendRequestIndicator.setVisibility(View.GONE);
        } else {
            if (count > 99) {
                count = 99;
            }

            friendRequestIndicator.setVisibility(View.VISIBLE);
            friendRequestIndicator.setText(String.valueOf(count));
        }
    }

    /**
     * Only RESULT_OK is handled; the scanned uid is read from the "friend_uid" extra and passed to
     * the search pane to add the friend.
     */
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {    //二维码添加好友
            String friendUid = data.getStringExtra("friend_uid");
            friendSearchView.scanAddFriend(friendUid);
        }
    }

    public void refreshFriendList() {
        friendListView.refreshAdapter();
    }

    public void refreshRequestFriend() {
        friendRequestView.refreshAdapter();
    }

    /**
     * 显示添加好友界面
     */
    public void showFriendSearch() {
        // Tapping the tab that is already active does nothing, which also avoids repeating the
        // pane's onShow.
        if (friendSearchView.getVisibility() != View.VISIBLE) {
            friendSearchView.setVisibility(View.VISIBLE);
            friendListView.setVisibility(View.GONE);
            friendRequestView.setVisibility(View.GONE);

            // The active tab gets white text on a red background and the others get red text on a
            // light background; the corner shapes keep the outer ends of the left and right tabs
            // rounded.
            friendSearchText.setTextColor(Color.parseColor("#ffffff"));
            friendListText.setTextColor(Color.parseColor("#ff5758"));
            friendRequestText.setTextColor(Color.parseColor("#ff5758"));

            friendSearchText.setBackgroundResource(R.drawable.shape_ff5758_corner_tl4_bl4);
            rlFriendListIndicator.setBackgroundResource(R.drawable.shape_ebecf4);
            rlFriendRequestIndicator.setBackgroundResource(R.drawable.shape_ebecf4_corner_tr4_br4);

            friendSearchView.onShow();
        }
    }

    /**
     * 显示好友列表
     */
    public void showFriendList() {
        // The guard stops unread clearing and the red-dot refresh from running again when the list
        // tab is tapped while already open.
        if (friendListView.getVisibility() != View.VISIBLE) {
            friendSearchView.setVisibility(View.GONE);
            friendListView.setVisibility(View.VISIBLE);
            friendRequestView.setVisibility(View.GONE);

            friendSearchText.setTextColor(Color.parseColor("#ff5758"));
            friendListText.setTextColor(Color.parseColor("#ffffff"));
            friendRequestText.setTextColor(Color.parseColor("#ff5758"));

            friendSearchText.setBackgroundResource(R.drawable.shape_ebecf4_corner_tl4_bl4);
            rlFriendListIndicator.setBackgroundResource(R.drawable.shape_ff5758);
            rlFriendRequestIndicator.setBackgroundResource(R.drawable.shape_ebecf4_corner_tr4_br4);

            // Unread friends are cleared before refreshListIndicator runs, so the badge is rebuilt
            // from the cleared count; the delete mode is reset so the list opens in its normal
            // state.
            friendListView.refreshAdapter();
            friendListView.resetDeleteMode(false);
            FriendManager.getInstance().clearUnreadFriends();
            refreshListIndicator();

            ((HomeActivity) getContext()).refreshFriendRedDot();
        }
    }

    /**
     * 显示好友请求
     */
    public void showFriendRequest() {
        // As with the list tab, the refresh and read marking run only when switching to this tab.
        if (friendRequestView.getVisibility() != View.VISIBLE) {
            friendSearchView.setVisibility(View.GONE);
            friendListView.setVisibility(View.GONE);
            friendRequestView.setVisibility(View.VISIBLE);

            friendSearchText.setTextColor(Color.parseColor("#ff5758"));
            friendListText.setTextColor(Color.parseColor("#ff5758"));
            friendRequestText.setTextColor(Color.parseColor("#ffffff"));

            friendSearchText.setBackgroundResource(R.drawable.shape_ebecf4_corner_tl4_bl4);
            rlFriendListIndicator.setBackgroundResource(R.drawable.shape_ebecf4);
            rlFriendRequestIndicator.setBackgroundResource(R.drawable.shape_ff5758_corner_tr4_br4);

            friendRequestView.refreshAdapter();
            // The read uids are updated before refreshRequestIndicator so that the badge count is
            // recomputed after they are marked.
            FriendRequestManager.getInstance().refreshReadUids();

            refreshRequestIndicator();

            ((HomeActivity) getContext()).refreshFriendRedDot();
        }
    }
}
