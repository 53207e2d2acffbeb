/*
 * Shows incoming friend requests in a vertical list, each row with an ignore button and an approve
 * button. loadRequests first fills the adapter from FriendRequestManager's current list, then
 * fetches a fresh one and updates the list and the request badge on success. Ignoring or approving
 * shows a loading dialog, hands the row's user to the manager, and on success rebuilds the list
 * from the manager, approval also toasting a success message. Unlike the friend list there is no
 * sorting or selection, and an empty list swaps the recycler for a placeholder view.
 */
package com.talvavia.snake.module.home.friend;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.dialog2.LoadingDialogHelper;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.module.e.b.friend.ReplyCallback;
import com.talvavia.snake.module.e.b.friend.FriendApplyCallback;
import com.talvavia.snake.module.e.b.friend.RemoveCallback;
import com.talvavia.snake.module.manager.FriendRankManager;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.List;

public class FriendRequestView extends FrameLayout {
    /**
     * Read only by the fetch success path in loadRequests, so it must be set before that fetch
     * completes.
     */
    private FriendTabView friendView;

    public void setFriendView(FriendTabView friendView) {
        this.friendView = friendView;
    }

    public FriendRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FriendRequestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private View noRequestsView;
    private RecyclerView recyclerView;
    private FriendRequestAdapter adapter;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.friend_request_view, this);
        noRequestsView = findViewById(R.id.friend_request_none);
        recyclerView = (RecyclerView) findViewById(R.id.friend_request_recycler);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Computed once per decoration from 4 dp for the current screen density.
            private int spacing = ScreenUtil.dpToPx(getContext(), 4.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds the gap below every row except the last, so 3 requests get 2 gaps.
                if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = this.spacing;
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // This adapter's constructor does nothing, so until the first setItems the recycler and
        // placeholder keep the visibility given by the layout.
        recyclerView.setAdapter(adapter = new FriendRequestAdapter());


    }

    /**
     * Field initializers run right after super() and before initView, so the dialog exists before
     * any row can be tapped.
     */
    LoadingDialogHelper loadingDialog = new LoadingDialogHelper();

    /**
     * Shows the locally held requests at once, then replaces them with the fetched list; on error
     * the shown list stays and only a toast appears.
     */
    public void loadRequests() {
        refreshList();
        FriendRequestManager.getInstance().refreshFriends(new FriendApplyCallback.FriendApplyListener() {
            @Override
            public void onFriendApplies(ArrayList<UserInfo> users) {
                adapter.setItems(users);
                friendView.updateRequestBadge();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    public void refreshList() {
        adapter.setItems(FriendRequestManager.getInstance().getFriends());
    }

    /**
     * The row's user is the one captured when the row was bound. On success the list is rebuilt
     * from the manager, so the row disappears only if the manager's list no longer has that user.
     */
    private void ignoreRequest(final UserInfo user) {

        loadingDialog.show(getContext(), null, true);
        FriendRequestManager.getInstance().blockFriend(user, new RemoveCallback.RemoveListener() {
            @Override
            public void onSuccess() {
                // The dialog is closed in both callbacks, so a failed call leaves the list as it
                // was and only shows the message.
                loadingDialog.dismiss();
                refreshList();
            }

            @Override
            public void onError(@NonNull String msg) {
                ToastUtil.showToast(msg);
                loadingDialog.dismiss();

            }
        });
    }

    /**
     * On success the list is rebuilt from the manager and a success toast follows; on error only
     * the message is shown.
     */
    private void approveRequest(final UserInfo user) {
        loadingDialog.show(getContext(), null, true);
        FriendRequestManager.getInstance().blockFriend(user, new ReplyCallback.ReplyListener() {
            @Override
            public void onSuccess() {
                loadingDialog.dismiss();
                adapter.setItems(FriendRequestManager.getInstance().getFriends());
                ToastUtil.showToast(getContext().getString(R.string.friend_add_succ));
            }

            @Override
            public void onError(@NonNull String msg) {
                loadingDialog.dismiss();

                ToastUtil.showToast(msg);

            }
        });
    }

    /**
     * Only toggles the recycler against the placeholder; this view has no delete controls to hide.
     */
    private void updateVisibility() {
        if (this.adapter == null || this.adapter.getItemCount() == 0) {
            recyclerView.setVisibility(GONE);
            noRequestsView.setVisibility(VISIBLE);
        } else {
            recyclerView.setVisibility(VISIBLE);
            noRequestsView.setVisibility(GONE);
        }
    }

    /**
     * Finds each row's child views once when the holder is created, so binding only fills them.
     */
    static class FriendRequestHolder extends RecyclerView.ViewHolder {
        HeadIconView icon;
        ImageView genderView;
        TextView nameView;
        View ignoredView;
        View approveView;
        View rootView;

        FriendRequestHolder(View itemView) {
            super(itemView);
            icon = (HeadIconView) itemView.findViewById(R.id.item_friend_request_icon);
            genderView = (ImageView) itemView.findViewById(R.id.item_friend_request_gender);
            nameView = (TextView) itemView.findViewById(R.id.item_friend_request_name);
            ignoredView = itemView.findViewById(R.id.item_friend_request_ignored);
            approveView = itemView.findViewById(R.id.item_friend_request_approve);
            rootView = itemView.findViewById(R.id.item_friend_request_root);
        }
    }

    /**
     * Keeps its own copy of the requests and rebinds each holder to the user at its current
     * position.
     */
    class FriendRequestAdapter extends RecyclerView.Adapter<FriendRequestHolder> {
        private ArrayList<UserInfo> items = new ArrayList<>();

        private FriendRequestAdapter() {}

        @Override
        public FriendRequestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.item_friend_request_view, parent, false);
            return new FriendRequestHolder(view);
        }

        @Override
        public void onBindViewHolder(FriendRequestHolder holder, int position) {
            final UserInfo user = getItem(position);
            holder.icon.showAvatar(user.avatar);
            // Reset before the branch because holders are recycled; a row with no gender hides the
            // icon, and the next user bound there needs it back.
            holder.genderView.setVisibility(View.VISIBLE);
            if (user.isMale()) {
                holder.genderView.setImageResource(R.drawable.gender_boy_with_background);
            } else if (user.isFemale()) {
                holder.genderView.setImageResource(R.drawable.gender_girl_with_background);
            } else {
                holder.genderView.setVisibility(View.GONE);
            }

            holder.nameView.setText(user.nickname);
            // Listeners are replaced on every bind, so each button in a recycled row acts on the
            // user it currently shows.
            holder.ignoredView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    ignoreRequest(user);
                }
            });
            holder.approveView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    approveRequest(user);
                }
            });
            // Tapping elsewhere on the row opens the rank share for the requesting user's uid.
            holder.rootView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    FriendRankManager.getInstance().showRankShare(getContext(), user.uid);
                }
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        UserInfo getItem(int position) {
            return items.get(position);
        }

        /**
         * The retry reuses the same list and repeats every 200 ms while isComputingLayout() is
         * true. Unlike the friend list, requests keep the order they are given in.
         */
        void setItems(List<UserInfo> items) {
            if (recyclerView.isComputingLayout()) {
                // retry once the RecyclerView is done with its current layout pass
                postDelayed(() -> setItems(items), 200);
            } else {
                // Skips the copy when handed its own list, which clearing would empty. A null list
                // just clears the rows, so updateVisibility then shows the placeholder.
                if (items != this.items) {
                    this.items.clear();
                    if (items != null) {
                        this.items.addAll(items);
                    }
                }
                this.notifyDataSetChanged();
                updateVisibility();
            }
        }
    }
}
