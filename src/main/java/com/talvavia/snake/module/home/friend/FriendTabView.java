package com.talvavia.snake.module.home.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snakeoff.R;

/**
 * Hosts the search, list and request panes. After any show*Tab call exactly one of them is
 * visible.
 */
public class FriendTabView extends FrameLayout {
    private FriendSearchView searchView;
    private FriendListView friendListView;
    private FriendRequestView requestView;

    private TextView searchTabText;
    private TextView listTabText;
    private TextView requestTabText;

    private FrameLayout listIndicator;
    private FrameLayout requestIndicator;
    private TextView listBadge;
    private TextView requestBadge;

    public FriendTabView(Context context) {
        super(context);
        initViews();
    }

    /**
     * All findViewById lookups depend on the inflate above. Each pane gets a back reference to
     * this view via setFriendView.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_friend_view, this);

        searchView = (FriendSearchView) findViewById(R.id.friend_search);
        friendListView = (FriendListView) findViewById(R.id.friend_list);
        requestView = (FriendRequestView) findViewById(R.id.friend_request);

        searchTabText = (TextView) findViewById(R.id.friend_search_text);
        listTabText = (TextView) findViewById(R.id.friend_list_text);
        listIndicator = (FrameLayout) findViewById(R.id.friend_list_indicator);
        requestIndicator = (FrameLayout) findViewById(R.id.friend_request_indicator);
        requestTabText = (TextView) findViewById(R.id.friend_request_text);

        searchView.setFriendView(this);
        friendListView.setFriendView(this);
        requestView.setFriendView(this);

        listBadge = (TextView) findViewById(R.id.friend_list_number);
        requestBadge = (TextView) findViewById(R.id.friend_request_number);

        findViewById(R.id.friend_search_indicator).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                showSearchTab();
            }
        });
        findViewById(R.id.friend_list_indicator).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                showListTab();
            }
        });
        findViewById(R.id.friend_request_indicator).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                showRequestTab();
            }
        });

        findViewById(R.id.home_friend_back_bt).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ((HomeActivity) getContext()).applyImmersiveMode();
            }
        });

        // Used to intercept click events，不透传
        setOnTouchListener(TouchBlocker.getInstance());
    }

    /**
     * Always returns true, so every touch reaching this view is consumed and none falls through to
     * views underneath.
     */
    static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    /**
     * Badges are updated before the data reloads. If search is already visible, showSearchTab()
     * returns early and reset() is skipped.
     */
    public void refreshAll() {
        updateListBadge();
        updateRequestBadge();

        friendListView.loadFriends();
        requestView.loadRequests();

        searchView.refreshUserName();
        showSearchTab();
    }

    public void updateListBadge() {
        int count = FriendManager.getInstance().getUnreadCount();
        // Zero or negative hides the badge. Larger counts are capped at 99, e.g. 150 shows "99".
        if (count <= 0) {
            listBadge.setVisibility(GONE);
        } else {
            count = count <= 99 ? count : 99;
            listBadge.setVisibility(VISIBLE);
            listBadge.setText(String.valueOf(count));
        }
    }

    public void updateRequestBadge() {
        int count = FriendRequestManager.getInstance().getUnreadCount();
        if (count <= 0) {
            requestBadge.setVisibility(GONE);
        } else {
            count = count <= 99 ? count : 99;
            requestBadge.setVisibility(VISIBLE);
            requestBadge.setText(String.valueOf(count));
        }
    }

    /**
     * data is read only on RESULT_OK. A null data then throws, and a missing extra passes a null
     * uid on.
     */
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String uid = data.getStringExtra("friend_uid");
            searchView.addFriendByUid(uid);
        }
    }

    public void refreshFriendList() {
        friendListView.refreshList();
    }

    public void refreshRequestList() {
        requestView.refreshList();
    }

    public void showSearchTab() {
        // The early return means tapping the tab already shown does not redo the colours or
        // reset().
        if (searchView.getVisibility() == View.VISIBLE) {
            return;
        }

        searchView.setVisibility(View.VISIBLE);
        friendListView.setVisibility(View.GONE);
        requestView.setVisibility(View.GONE);

        searchTabText.setTextColor(Color.parseColor("#ffffff"));
        listTabText.setTextColor(Color.parseColor("#ff5758"));
        requestTabText.setTextColor(Color.parseColor("#ff5758"));
        searchTabText.setBackgroundResource(R.drawable.shape_ff5758_corner_tl4_bl4);
        listIndicator.setBackgroundResource(R.drawable.shape_ebecf4);
        requestIndicator.setBackgroundResource(R.drawable.shape_ebecf4_corner_tr4_br4);

        searchView.reset();
    }

    public void showListTab() {
        // Re-selecting the visible list tab skips the refresh and leaves unread state alone.
        if (friendListView.getVisibility() == View.VISIBLE) {
            return;
        }

        searchView.setVisibility(View.GONE);
        friendListView.setVisibility(View.VISIBLE);
        requestView.setVisibility(View.GONE);

        searchTabText.setTextColor(Color.parseColor("#ff5758"));
        listTabText.setTextColor(Color.parseColor("#ffffff"));
        requestTabText.setTextColor(Color.parseColor("#ff5758"));
        searchTabText.setBackgroundResource(R.drawable.shape_ebecf4_corner_tl4_bl4);
        listIndicator.setBackgroundResource(R.drawable.shape_ff5758);
        requestIndicator.setBackgroundResource(R.drawable.shape_ebecf4_corner_tr4_br4);

        friendListView.refreshList();
        friendListView.setEditMode(false);

        // Unread must be cleared before updateListBadge() so that the badge sees zero and hides.
        FriendManager.getInstance().clearUnread();
        updateListBadge();
        ((HomeActivity) getContext()).refreshFriends();
    }

    public void showRequestTab() {
        // Re-selecting the visible request tab does not mark anything read.
        if (requestView.getVisibility() == View.VISIBLE) {
            return;
        }

        searchView.setVisibility(View.GONE);
        friendListView.setVisibility(View.GONE);
        requestView.setVisibility(View.VISIBLE);

        searchTabText.setTextColor(Color.parseColor("#ff5758"));
        listTabText.setTextColor(Color.parseColor("#ff5758"));
        requestTabText.setTextColor(Color.parseColor("#ffffff"));
        searchTabText.setBackgroundResource(R.drawable.shape_ebecf4_corner_tl4_bl4);
        listIndicator.setBackgroundResource(R.drawable.shape_ebecf4);
        requestIndicator.setBackgroundResource(R.drawable.shape_ff5758_corner_tr4_br4);

        requestView.refreshList();

        // Only the requests cached right now are marked read, then the badge is recomputed from
        // that state.
        FriendRequestManager.getInstance().markAllRead();
        updateRequestBadge();
        ((HomeActivity) getContext()).refreshFriends();
    }
}
