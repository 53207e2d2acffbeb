/*
 * Builds the invite-reward popup: a title, a message, an invite-friends share button and a
 * horizontal list of reward attachments. The first constructor takes its attachments from a
 * MailInfo. The second builds a single coin attachment from a coin count. Both pass their data to
 * setupView, which inflates the layout and attaches a RewardAdapter. An optional Runnable fires
 * once, through either confirm or runCallback.
 */
package com.talvavia.snake.module.home.rank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.base.BaseFrameView;
import com.talvavia.snake.entity.MailInfo;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.share.ShareHelper;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.widget.PlaceholderDrawable;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Description 邀请礼物奖励界面
 */
@SuppressLint("ViewConstructor")
public class InviteGiftRewardView extends BaseFrameView {

    /**
     * Nulled after it runs, so confirm and runCallback together invoke it at most once.
     */
    private Runnable callback;

    /**
     *
     * 邮件邀请领取奖励界面
     */
    public InviteGiftRewardView(Context context, MailInfo mailInfo, int coin, @Nullable Runnable callback) {
        super(context);
        this.callback = callback;
        // The mail's attachments are shown as they are, while the message quotes only the coin
        // argument.
        setupView(mailInfo.annexs,
                String.format(getContext().getString(R.string.have_XX_gold_to_get_by_invite_friends), String.valueOf(coin)),
                getContext().getString(R.string.receive_reward));
    }

    /**
     * 邀请结果界面
     *
     * @param coin 收到的金币数
     * @param inviteType
     * - 1: 领取奖励
     * - 2: 邀请礼物
     */
    public InviteGiftRewardView(Context context, final int coin, int inviteType, @Nullable Runnable callback) {
        super(context);
        this.callback = callback;
        // A single coin attachment (type 1) is created, so the list shows exactly one coin item
        // with this amount.
        List<MailInfo.Annex> annexes = new ArrayList<>();
        MailInfo.Annex annex = new MailInfo.Annex();
        annex.coin = coin;
        annex.type = 1;
        annexes.add(annex);

        String title = "";
        String text = "";
        // An inviteType other than 1 or 2 leaves both the title and the text as empty strings.
        if (inviteType == 1) {
            title = getContext().getString(R.string.receive_reward);
            text = String.format(getContext().getString(R.string.have_XX_gold_to_get_by_invite_friends), String.valueOf(coin));
        }else if(inviteType == 2){
            title = getContext().getString(R.string.invite_gift);
            text = String.format(getContext().getString(R.string.the_extra_XX_gold_to_get), String.valueOf(coin));
        }

        setupView(annexes, text, title);
    }

    /**
     * Calls refresh first and then the pending callback, if there is one.
     */
    public void confirm() {
        refresh();

        if (callback != null) {
            callback.run();
            callback = null;
        }
    }

    /**
     * Runs the pending callback without calling refresh. InviteFriendHelper uses it as the second
     * handler for the outside-click dialog.
     */
    public void runCallback() {
        if (callback != null) {
            callback.run();
            callback = null;
        }
    }

    private void setupView(@NonNull List<MailInfo.Annex> annexes, String infoText, String titleText) {
        LayoutInflater.from(getContext()).inflate(R.layout.invite_gift_reward, this);

        TextView textView = (TextView) findViewById(R.id.invite_gift_text);
        textView.setText(infoText);

        TextView titleView = (TextView) findViewById(R.id.invite_gift_title);
        titleView.setText(titleText);

        View inviteFriendButton = findViewById(R.id.invite_gift_friend);
        inviteFriendButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // getContext must be an Activity here, because it is cast before sharing.
                ShareHelper.inviteFriends((Activity) getContext());
            }
        });



        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.invite_gift_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Adds 20dp of right spacing between items but not after the last one. With 3 items,
        // positions 0 and 1 get 20dp and position 2 gets 0.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int spacing = ScreenUtil.dpToPx(getContext(), 20);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int viewPos = parent.getChildAdapterPosition(view);
                //最后一个没有右边距
                if (viewPos != parent.getAdapter().getItemCount() - 1) {
                    outRect.right = spacing;
                }
            }
        });
        recyclerView.setAdapter(new RewardAdapter(annexes));
    }

    /**
     * 奖励适配器类
     */
    private class RewardAdapter extends RecyclerView.Adapter {

        /**
         * The adapter keeps its own list, filled in the constructor, so later changes to the
         * caller's list do not reach it.
         */
        private ArrayList<MailInfo.Annex> annexes = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAnnex((RewardViewHolder) holder, position);
        }

        RewardAdapter(List<MailInfo.Annex> annexes) {
            // A null list gives an empty adapter with 0 items.
            if (annexes != null) {
                this.annexes.addAll(annexes);
            }
        }

        MailInfo.Annex getAnnex(int position) {
            return this.annexes.get(position);
        }

        /**
         * 加载图标占位图
         */
        private Drawable loadingPlaceholder() {
            // A 70dp square with 10dp rounded corners, labelled with the loading text, shown while
            // an image URL is downloading.
            return PlaceholderDrawable.getInstance().newBuilder()
                    .width(ScreenUtil.dpToPx(getContext(), 70))
                    .height(ScreenUtil.dpToPx(getContext(), 70))
                    .radius(ScreenUtil.dpToPx(getContext(), 10))
                    .backgroundColor(getResources().getColor(R.color.text_color))
                    .build()
                    .text(getContext().getString(R.string.Loading_picture),getContext().getResources().getColor(R.color.sk_white), ScreenUtil.dpToPx(getContext(), 5));
        }

        /**
         * 加载失败图标占位图
         */
        private Drawable failedPlaceholder() {
            // Same shape as the loading placeholder but labelled with the failure text. It is used
            // for empty URLs, failed loads and unknown attachment types.
            return PlaceholderDrawable.getInstance().newBuilder()
                    .width(ScreenUtil.dpToPx(getContext(), 70))
                    .height(ScreenUtil.dpToPx(getContext(), 70))
                    .radius(ScreenUtil.dpToPx(getContext(), 10))
                    .backgroundColor(getResources().getColor(R.color.text_color))
                    .build()
                    .text(getContext().getString(R.string.Loading_picture_failed),getContext().getResources().getColor(R.color.sk_white), ScreenUtil.dpToPx(getContext(), 5));
        }

        public RewardViewHolder createHolder(ViewGroup parent, int viewType) {
            return new RewardViewHolder(
                    LayoutInflater.from(getContext()).inflate(R.layout.item_invite_gift_reward_recycler, parent, false));
        }

        @Override
        public int getItemCount() {
            return this.annexes.size();
        }

        public void bindAnnex(RewardViewHolder vh, int position) {
            MailInfo.Annex annex = getAnnex(position);
            // The background is hidden first because holders are recycled. Only a type 3 item
            // shows it again, so a reused holder never keeps the skin frame.
            vh.backgroundView.setVisibility(View.GONE);
            switch (annex.type) {
                case 1:
                    vh.imageView.setImageResource(R.drawable.sign_in_coin);
                    // The count is shown as "x N", so a coin annex of 500 reads "x 500".
                    vh.imageText.setText(String.format("x %s", String.valueOf(annex.coin)));
                    break;
                case 2:
                    // Type 2 reads annex.diamond, not annex.coin.
                    vh.imageView.setImageResource(R.drawable.sign_in_apple);
                    vh.imageText.setText(String.format("x %s", String.valueOf(annex.diamond)));
                    break;
                case 3:
                    vh.backgroundView.setVisibility(View.VISIBLE);
                    vh.backgroundView.setImageResource(R.drawable.mail_skin_background);
                    // An empty URL skips the loader and shows the failure placeholder straight
                    // away.
                    if (TextUtils.isEmpty(annex.imageUrl)) {
                        vh.imageView.setImageDrawable(failedPlaceholder());
                    } else {
                        ImageLoader.displayImageWithDrawables(annex.imageUrl, vh.imageView, loadingPlaceholder(), failedPlaceholder());
                    }
                    String name = getContext().getString(R.string.skins);
                    if (!TextUtils.isEmpty(annex.description)) {
                        name = annex.description;
                    }
                    vh.imageText.setText("");
                    break;
                // Unknown types show the failure placeholder, an empty count and the
                // unknown-attachment text in the description view.
                default:
                    vh.imageView.setImageDrawable(failedPlaceholder());
                    vh.imageText.setText("");
                    vh.descriptionView.setText(getContext().getString(R.string.Unknown_Attachment_Type));
                    break;
            }
        }

    }

    /**
     * ViewHolder 查找控件ID
     */
    static class RewardViewHolder extends RecyclerView.ViewHolder {

        TextView imageText;

        TextView descriptionView;

        ImageView imageView;

        ImageView backgroundView;

        /**
         * Resolves the four child views of item_invite_gift_reward_recycler once per holder, so
         * bindAnnex does no lookups.
         */
        public RewardViewHolder(View itemView) {
            super(itemView);
            imageText = (TextView) itemView.findViewById(R.id.item_invite_gift_reward_recycler_image_text);
            descriptionView = (TextView) itemView.findViewById(R.id.item_invite_gift_reward_recycler_description);
            imageView = (ImageView) itemView.findViewById(R.id.item_invite_gift_reward_recycler_image);
            backgroundView= (ImageView) itemView.findViewById(R.id.item_invite_gift_reward_recycler_background);
        }

    }
}
