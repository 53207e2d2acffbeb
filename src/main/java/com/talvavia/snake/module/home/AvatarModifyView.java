/*
 * Lets the user choose an avatar from either a custom image or a horizontal list of skin head
 * images, and sends each choice to the server through UserInfoApi.updateAvatar. One shared marker,
 * selectedBorder, points at either the custom image's mask or the border of a list item, and each
 * tap hides the old marker before showing the new one. Every save, whether it succeeds or fails,
 * ends by rerunning refreshLocalAvatar and rebinding the list, so all marks are rebuilt from
 * UserStore's avatar and the stored local URL.
 */
package com.talvavia.snake.module.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.base.BaseFrameView;
import com.talvavia.snake.entity.SkinConfig;
import com.talvavia.snake.helper.clip.HeadImagePicker;
import com.talvavia.snake.helper.dialog.ListDialog;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.dialog2.LoadingDialogHelper;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.module.api.endpoint.UserInfoApi;
import com.talvavia.snake.module.api.response.ProfileUpdateHandler;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.manager.FriendRankManager;
import com.talvavia.snake.module.manager.SkinCache;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.widget.CircleImageView;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AvatarModifyView extends BaseFrameView {

    private ImageView cancelButton;
    private ImageView addButton;
    private RelativeLayout userImageLayout;
    private CircleImageView userImage;
    private ImageView userImageMask;
    private RecyclerView skinRecycler;
    /**
     * Null until something is marked; click handlers hide it before reassigning it, so the
     * previous mark does not stay visible.
     */
    private ImageView selectedBorder;
    private SkinAdapter skinAdapter;
    /**
     * Kept for the casts to Activity for the image pickers and to HomeActivity after a successful
     * save.
     */
    private Context context;

    /**
     * Shown only when saveAvatar is asked to, but dismissed in both callbacks regardless.
     */
    final LoadingDialogHelper loadingHelper = new LoadingDialogHelper();

    public AvatarModifyView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_avatar_modify, this);

        cancelButton = (ImageView) findViewById(R.id.avatar_cancel);
        addButton = (ImageView) findViewById(R.id.avatar_add_bt);
        userImageLayout = (RelativeLayout) findViewById(R.id.avatar_user_image_lay);
        userImage = (CircleImageView) findViewById(R.id.avatar_user_image);
        userImageMask = (ImageView) findViewById(R.id.avatar_user_image_mask);

        cancelButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        userImage.setOnClickListener(clickListener);

        // initSkinList creates skinAdapter, which the save callbacks rebind, so it must run during
        // construction.
        refreshLocalAvatar();
        initSkinList();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == cancelButton) {
                refresh();
            } else if (view == addButton) {
                // The index passed back follows the array order: 0 for the camera entry, 1 for the
                // album entry.
                ListDialog.showList(getContext(), new String[]{getContext().getString(R.string.Camera), getContext().getString(R.string.Album)}, false, null, true, new ListDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        if (which == 0) {
                            HeadImagePicker.openCamera((Activity) context);
                        } else if (which == 1) {
                            HeadImagePicker.openAlbum((Activity) context);
                        }
                    }
                });

            } else if (view == userImage) {
                // Tapping the custom image moves the mark to its mask and resubmits the stored
                // local URL, with no loading dialog and without rewriting the preference.
                if (selectedBorder != null) {
                    selectedBorder.setVisibility(INVISIBLE);
                }
                // 设置本地头像
                userImageMask.setVisibility(View.VISIBLE);
                selectedBorder = userImageMask;
                String localUrl = UserPrefs.getInstance().getString("local_avatar_url");
                saveAvatar(localUrl, false, false);
            }
        }
    };

    /**
     * Fills the custom image slot from two sources. If the current avatar is not a cached skin
     * image, it counts as custom: it is shown and copied into the local URL preference. Otherwise
     * the stored local URL is shown if present, and the slot is hidden if not. Example: a skin
     * avatar with no stored local URL leaves the slot gone.
     */
    private void refreshLocalAvatar() {
        String localUrl = UserPrefs.getInstance().getString("local_avatar_url");
        String avatar = UserStore.getAvatar();

        Log.i("999", "----->refreshLocalAvatar localUrl=" + localUrl + " avatar=" + avatar
                + " isSys=" + SkinCache.getInstance().hasSkinWithImage(avatar));

        if (!SkinCache.getInstance().hasSkinWithImage(avatar)) {
            ImageLoader.displayImage(avatar, userImage);
            userImageLayout.setVisibility(View.VISIBLE);
            // 如果不是系统图片，则把当前的头像地址赋给本地
            UserPrefs.getInstance().putString("local_avatar_url", avatar);
        } else if (!TextUtils.isEmpty(localUrl)) {
            ImageLoader.displayImage(localUrl, userImage);
            userImageLayout.setVisibility(View.VISIBLE);
        } else {
            // 没有设置过本地头像
            userImageLayout.setVisibility(View.GONE);
        }

        // 两个头像不相同，且头像是系统图片
        if (!localUrl.equals(avatar) && SkinCache.getInstance().hasSkinWithImage(avatar)) {
            userImageMask.setVisibility(INVISIBLE);
        } else {
            userImageMask.setVisibility(View.VISIBLE);
            selectedBorder = userImageMask;
        }
    }

    /**
     * Displays the image at once, then uploads it behind a loading dialog; this is the only caller
     * that has the URL stored as the local avatar on success.
     */
    public void applyAvatar(String url) {
        ImageLoader.displayImage(url, userImage);
        saveAvatar(url, true, true);
    }

    /**
     * On success the preference is written only if saveLocal is set; on failure the message is
     * toasted. Both paths then redraw from UserStore, so a rejected choice has its marks moved
     * back to the saved avatar.
     */
    private void saveAvatar(final String url, final boolean saveLocal, boolean showLoading) {
        if (showLoading) {
            loadingHelper.show(context, null, false);
        }

        UserInfoApi.updateAvatar(url, new ProfileUpdateHandler.ProfileUpdateCallback() {
            @Override
            public void onSuccess() {
                loadingHelper.dismiss();

                if (saveLocal) {
                    UserPrefs.getInstance().putString("local_avatar_url", url);
                }

                // Must come before the redraw, since refreshLocalAvatar and onBindViewHolder both
                // compare against UserStore.getAvatar().
                UserStore.setAvatar(url);
                refreshLocalAvatar();
                skinAdapter.notifyDataSetChanged();

                ((HomeActivity) (context)).onUserChanged();
                //清空排行榜里客户端记录的时间
                FriendRankManager.getInstance().clearMyScoreCacheTime();
            }

            @Override
            public void onFailure(String msg) {
                loadingHelper.dismiss();
                ToastUtil.showToast(msg);

                refreshLocalAvatar();
                skinAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initSkinList() {
        skinRecycler = (RecyclerView) findViewById(R.id.avatar_system_recycler);
        skinRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        skinRecycler.setAdapter(skinAdapter = new SkinAdapter());

        skinRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int spacing = ScreenUtil.dpToPx(getContext(), 10);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Right spacing on every item but the last keeps gaps only between items: with
                // three items, positions 0 and 1 get 10 dp and position 2 gets none.
                if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                    outRect.right = spacing;
                }
            }
        });
        skinRecycler.addOnItemTouchListener(new com.talvavia.snake.widget.RecyclerItemClickListener(getContext()) {
            @Override
            public void onItemClick(View itemView, int position) {
                // The border is marked before the server answers; a failed save rebinds the list
                // and restores the saved selection.
                if (selectedBorder != null) {
                    selectedBorder.setVisibility(INVISIBLE);
                }
                selectedBorder = (ImageView) itemView.findViewById(R.id.user_avatar_border);
                selectedBorder.setVisibility(VISIBLE);

                previewAvatar(skinAdapter.getUrl(position));
            }
        });

        // The adapter constructor fills the list at once with the owned skins from the cache; this
        // fetch then replaces them with the head image URLs of the returned list.
        SkinCache.getInstance().fetchSkins(new SkinCache.SkinCallback() {
            @Override
            public void onSuccess(ArrayList<SkinConfig> skinList) {
                List<String> urls = new ArrayList<>();
                for (SkinConfig config : skinList) {
                    urls.add(config.headimgurl);
                }
                skinAdapter.setUrls(urls);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(getContext().getString(R.string.Failed_to_access_skins) + msg);
            }
        });
    }

    /**
     * 选中系统头像后直接提交，不记为本地头像
     */
    private void previewAvatar(String url) {
        saveAvatar(url, false, false);
    }

    /**
     * Static, so it holds no reference to the outer view.
     */
    private static class AvatarViewHolder extends RecyclerView.ViewHolder {
        ImageView borderImage;
        CircleImageView avatarImage;

        AvatarViewHolder(View itemView) {
            super(itemView);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.user_avatar_icon);
            borderImage = (ImageView) itemView.findViewById(R.id.user_avatar_border);
        }
    }

    class SkinAdapter extends RecyclerView.Adapter<AvatarViewHolder> {
        private ArrayList<String> urls = new ArrayList<>();

        public SkinAdapter() {
            super();
            for (SkinConfig config : SkinCache.getInstance().getOwnedSkins()) {
                urls.add(config.headimgurl);
            }
        }

        /**
         * While the RecyclerView is computing layout, the update is retried after 200 ms through
         * refreshUrls, which calls back here, until layout is idle. Passing the adapter's own list
         * only triggers a notify; passing null empties it.
         */
        void setUrls(final Collection<String> urls) {
            boolean computingLayout = skinRecycler.isComputingLayout();
            if (computingLayout) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshUrls(urls);
                    }
                }, 200);
            } else {
                if (urls != this.urls) {
                    this.urls.clear();
                    if (urls != null) {
                        this.urls.addAll(urls);
                    }
                }
                notifyDataSetChanged();
            }
        }

        private void refreshUrls(Collection<String> urls) {
            setUrls(urls);
        }

        @Override
        public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AvatarViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_avatar_modify, parent, false));
        }

        String getUrl(int index) {
            return urls.get(index);
        }

        @Override
        public void onBindViewHolder(AvatarViewHolder buttonViewHolder, int position) {

            String url = getUrl(position);
            ImageLoader.displayImage(url, buttonViewHolder.avatarImage);

            // Selection follows the saved avatar, not the last tap. The matching bound item
            // becomes selectedBorder, so a later tap can hide it.
            boolean isSelected = url.equals(UserStore.getAvatar());
            if (isSelected) {
                selectedBorder = buttonViewHolder.borderImage;
            }
            buttonViewHolder.borderImage.setVisibility(isSelected ? VISIBLE : INVISIBLE);
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }
    }

}
