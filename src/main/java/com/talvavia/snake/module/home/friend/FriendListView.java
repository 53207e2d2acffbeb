/*
 * Shows the user's friends in a vertical list that can switch into a multi-select delete mode.
 * loadFriends first fills the adapter from FriendManager's current friends, then asks
 * FriendManager to fetch them and refills the list and the tab badge on success. The delete button
 * turns on editMode, which swaps the delete and normal containers, clears the selection and
 * rebinds every row. In that mode a tap toggles the row's user in selectedUsers instead of opening
 * the rank share. Confirming passes the selected users and their joined uids to FriendManager,
 * with a loading dialog shown until the call returns.
 */
package com.talvavia.snake.module.home.friend;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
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
import com.talvavia.snake.helper.share.ShareHelper;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.module.e.b.friend.FriendListCallback;
import com.talvavia.snake.module.e.b.friend.TaskCallback;
import com.talvavia.snake.module.manager.FriendRankManager;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FriendListView extends FrameLayout {
    /**
     * Read only by the fetch success path in loadFriends, so setFriendView must be called before
     * that fetch completes.
     */
    private FriendTabView friendView;

    public void setFriendView(FriendTabView friendView) {
        this.friendView = friendView;
    }

    public FriendListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors build the whole view tree here; field initializers such as
        // selectedUsers have already run after super(), so initView can use them.
        initView();
    }

    public FriendListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private View noFriendsView;
    private View inviteView;
    private View deleteView;
    private View spaceRightDeleteView;
    private View deleteContainer;
    private View normalContainer;
    private RecyclerView recyclerView;
    private FriendListAdapter adapter;
    /**
     * Users ticked in edit mode. Membership goes through HashSet, so it depends on UserInfo's
     * equals and hashCode, and the set is emptied on every mode change.
     */
    private Set<UserInfo> selectedUsers = new HashSet<>();
    private boolean editMode = false;
    private LoadingDialogHelper loadingDialog;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.friend_list_view, this);
        noFriendsView = findViewById(R.id.friend_list_no_friends);
        inviteView = findViewById(R.id.friend_list_invite);

        deleteView = findViewById(R.id.friend_list_delete);
        spaceRightDeleteView = findViewById(R.id.friend_list_space_right_delete);
        deleteContainer = findViewById(R.id.friend_list_delete_container);
        normalContainer = findViewById(R.id.friend_list_normal_container);

        recyclerView = (RecyclerView) findViewById(R.id.friend_list_recycler);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Computed once per decoration from 4 dp for the current screen density.
            private int spacing = ScreenUtil.dpToPx(getContext(), 4.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds the gap below every row except the last, so 3 rows get 2 gaps and the list
                // has no trailing space.
                if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = this.spacing;
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter's constructor calls updateVisibility before this assignment completes, so
        // adapter is still null there and the empty state is shown first; the views it touches
        // must already be found above.
        recyclerView.setAdapter(adapter = new FriendListAdapter());

        //空页面邀请按钮
        inviteView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Casts the view's context, so this view has to be inflated with an Activity
                // context.
                ShareHelper.inviteFriends((Activity) getContext());
            }
        });

        //删除
        deleteView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                setEditMode(true);
            }
        });
        findViewById(R.id.friend_list_delete_confirm).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                deleteSelected();
            }
        });
        findViewById(R.id.friend_list_delete_cancel).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                setEditMode(false);
            }
        });


        // force the state change so the containers are laid out for normal mode
        editMode = true;
        setEditMode(false);
        loadingDialog = new LoadingDialogHelper();
    }

    /**
     * Shows the locally held friends at once, then replaces them with the fetched list. A failed
     * fetch keeps whatever is shown and only toasts the message.
     */
    public void loadFriends() {
        refreshList();
        FriendManager.getInstance().fetchFriends(new FriendListCallback.FriendListListener() {
            @Override
            public void onFriendList(ArrayList<UserInfo> friends, int cacheTime) {
                adapter.setItems(friends);
                friendView.updateListBadge();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    public void refreshList() {
        // Rebinds without any fetch; setItems sorts the list it is given in place.
        adapter.setItems(FriendManager.getInstance().getFriends());
    }

    /**
     * With nothing ticked only a hint toast is shown and no request is made.
     */
    private void deleteSelected() {
        if (selectedUsers.isEmpty()) {

            ToastUtil.showToast(getContext().getString(R.string.select_del_friends));

        } else {

            ArrayList<UserInfo> deletedUsers = new ArrayList<>();
            StringBuilder deletedUids = new StringBuilder();
            // Copies the set into a list so the manager receives both the user objects and a
            // comma-joined uid string; the order follows HashSet iteration, not the on-screen
            // order.
            for (UserInfo selected : this.selectedUsers) {
                deletedUids.append(",").append(selected.uid);
                deletedUsers.add(selected);
            }
            // Each uid was prefixed with a comma, so the first character is dropped: uids 7 and 12
            // build ",7,12" and then "7,12". The set is non-empty here, so there is always a first
            // character.
            deletedUids = new StringBuilder(deletedUids.toString().substring(1));

            // The dialog is dismissed in both callbacks, so the screen stays blocked until the
            // delete call answers.
            this.loadingDialog.show(getContext(), null, true);
            FriendManager.getInstance().deleteFriend(deletedUsers, deletedUids.toString(), new TaskCallback.TaskListener() {
                @Override
                public void onSuccess() {
                    // Leaving edit mode clears the selection before the list is rebuilt from the
                    // manager's friends. On error neither happens, so the user can confirm again
                    // with the same selection.
                    setEditMode(false);
                    adapter.setItems(FriendManager.getInstance().getFriends());
                    loadingDialog.dismiss();
                }

                @Override
                public void onError(String msg) {
                    ToastUtil.showToast(msg);
                    loadingDialog.dismiss();
                }
            });

        }
    }

    /**
     * Does nothing when the mode is unchanged, so repeated calls with the same value keep the
     * selection. Otherwise the containers swap, all rows rebind to show or hide their marks, and
     * the selection is emptied.
     */
    public void setEditMode(boolean editMode) {
        if (this.editMode != editMode) {
            this.editMode = editMode;

            this.deleteContainer.setVisibility(editMode ? VISIBLE : GONE);
            this.normalContainer.setVisibility(!editMode ? VISIBLE : GONE);

            adapter.notifyDataSetChanged();
            this.selectedUsers.clear();
        }
    }

    /**
     * Runs from the adapter's constructor and after each setItems. With no items the list and the
     * delete button with its spacer are hidden and the empty view shown.
     */
    private void updateVisibility() {
        if (this.adapter == null || this.adapter.getItemCount() == 0) {
            recyclerView.setVisibility(GONE);
            noFriendsView.setVisibility(VISIBLE);
            deleteView.setVisibility(GONE);
            spaceRightDeleteView.setVisibility(GONE);
        } else {
            recyclerView.setVisibility(VISIBLE);
            noFriendsView.setVisibility(GONE);
            deleteView.setVisibility(VISIBLE);
            spaceRightDeleteView.setVisibility(VISIBLE);
        }
    }


    /**
     * Keeps its own copy of the friends and reads editMode and selectedUsers from the outer view
     * each time a row binds.
     */
    class FriendListAdapter extends RecyclerView.Adapter<FriendListHolder> {
        private ArrayList<UserInfo> items = new ArrayList<>();

        public FriendListAdapter() {
            updateVisibility();
        }

        @Override
        public FriendListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.item_friend_list_view, parent, false);
            return new FriendListHolder(view);
        }

        @Override
        public void onBindViewHolder(FriendListHolder holder, int position) {
            final UserInfo user = getItem(position);
            holder.icon.showAvatar(user.avatar);
            // Reset before the branch because holders are recycled; a row for a user with no
            // gender would otherwise leave the icon hidden for the next user bound there.
            holder.genderView.setVisibility(View.VISIBLE);
            if (user.isMale()) {
                holder.genderView.setImageResource(R.drawable.gender_boy_with_background);
            } else if (user.isFemale()) {
                holder.genderView.setImageResource(R.drawable.gender_girl_with_background);
            } else {
                holder.genderView.setVisibility(View.GONE);
            }
            holder.nameView.setText(user.nickname);
            // Edit mode uses a fixed background and shows the check mark; normal mode uses the
            // selector background and hides it.
            if (editMode) {
                holder.selectView.setVisibility(VISIBLE);
                holder.selectView.setImageResource(selectedUsers.contains(user) ? R.drawable.item_friend_list_selected : R.drawable.item_friend_list_un_selected);
                holder.rootView.setBackgroundResource(R.drawable.shape_ebecf4_corners4);
            } else {
                holder.rootView.setBackgroundResource(R.drawable.sel_ebecf4_corners4);
                holder.selectView.setVisibility(GONE);
            }
            // A new listener is set on each bind and captures this row's user. In edit mode a tap
            // toggles that user and rebinds all rows to redraw the marks; otherwise it opens the
            // rank share for the user's uid.
            holder.rootView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (editMode) {
                        if (selectedUsers.contains(user)) {
                            selectedUsers.remove(user);
                        } else {
                            selectedUsers.add(user);
                        }
                        FriendListAdapter.this.notifyDataSetChanged();
                    } else {
                        FriendRankManager.getInstance().showRankShare(getContext(), user.uid);
                    }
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

        void setItems(List<UserInfo> items) {
            // The retry reuses the same list reference and repeats every 200 ms while
            // isComputingLayout() is true.
            if (recyclerView.isComputingLayout()) {
                // retry once the RecyclerView is done with its current layout pass
                postDelayed(() -> setItems(items), 200);
            } else {
                // newest first
                // The sort runs in place on the caller's list, so items must not be null here.
                Collections.sort(items, UserInfoComparator.getInstance());
                // When the adapter's own list is passed back, clearing it first would also empty
                // the source, so the copy is skipped and only the rebind runs.
                if (items != this.items) {
                    this.items.clear();
                    this.items.addAll(items);
                }
                this.notifyDataSetChanged();
                updateVisibility();
                // Runs on every applied update, including those from refreshList and after a
                // delete.
                FriendRankManager.getInstance().clearFriendRankCacheTime();
            }
        }

        /**
         * Sorts by time, larger first, e.g. times 5 and 9 give 9 then 5.
         */
        static int compare(UserInfo p1, UserInfo p2) {
            // The sign of the long difference is mapped to -1, 0 or 1 instead of being cast to
            // int, which could cut off a large difference.
            long time = p1.time - p2.time;
            return time < 0 ? 1 : (time == 0 ? 0 : -1);
        }
    }


    /**
     * Looks up the row's child views once when the holder is created, so binding only sets their
     * contents.
     */
    static public class FriendListHolder extends RecyclerView.ViewHolder {
        HeadIconView icon;
        ImageView genderView;
        TextView nameView;
        ImageView selectView;
        View rootView;

        FriendListHolder(View itemView) {
            super(itemView);
            icon = (HeadIconView) itemView.findViewById(R.id.item_friend_list_icon);
            genderView = (ImageView) itemView.findViewById(R.id.item_friend_list_gender);
            nameView = (TextView) itemView.findViewById(R.id.item_friend_list_name);
            selectView = (ImageView) itemView.findViewById(R.id.item_friend_list_select);
            rootView = itemView.findViewById(R.id.friend_list_item_root);
        }
    }

}
