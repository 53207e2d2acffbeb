/*
 * Shows the result of claiming a mail's attachments. On success it sets the received title, hides
 * the message text and lists the attachments horizontally; on failure it hides the list and shows
 * the given message. The action button calls confirm(), which runs refresh() and then the optional
 * callback. The callback runs at most once, whether through confirm() or runCallback(), because
 * both clear it after running. Binding a coin or diamond row also sends a report of that amount
 * through BiReport.
 */
package com.talvavia.snake.module.home.mail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import com.talvavia.snake.helper.sdk.BiReport;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.widget.PlaceholderDrawable;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 邮件奖励结果弹框
 */
@SuppressLint("ViewConstructor")
public class MailRewardDialog extends BaseFrameView {
    private TextView titleView;
    private TextView textView;
    private RecyclerView annexRecycler;
    /**
     * Optional action run after the result is acknowledged. It is null once it has run, or when
     * none was given.
     */
    private Runnable callback;

    public MailRewardDialog(Context context, MailInfo info, boolean success, String msg, @Nullable Runnable callback) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_mail_reward_dialog, this);

        titleView = findViewById(R.id.mail_dialog_title);
        textView = findViewById(R.id.mail_dialog_text);
        annexRecycler = findViewById(R.id.mail_dialog_recycler);
        this.callback = callback;

        // Only one of the two layouts is set up: a failed claim never creates the adapter, and a
        // successful one never sets the message text.
        if (success) {
            showReward(info);
        } else {
            showFailure(msg);
        }

        findViewById(R.id.mail_dialog_action_bt).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                confirm();
            }
        });
    }

    /**
     * Calls refresh() before the callback, so the callback runs after the base view has refreshed.
     * A second call still refreshes but runs nothing.
     */
    public void confirm() {
        refresh();
        if (callback != null) {
            callback.run();
            callback = null;
        }
    }

    /**
     * Runs the pending callback without refresh(). Clearing the field makes a later confirm() skip
     * it, so the callback runs once even if both methods are called.
     */
    public void runCallback() {
        if (callback != null) {
            callback.run();
            callback = null;
        }
    }

    private void showReward(MailInfo info) {
        titleView.setText(R.string.Received_successful);
        // On success the message text is hidden and the msg argument is not shown.
        textView.setVisibility(GONE);
        // 0 is LinearLayoutManager.HORIZONTAL. Unlike the failure path, this branch leaves the
        // recycler's visibility as the layout sets it.
        annexRecycler.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        annexRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int spacing = ScreenUtil.dpToPx(getContext(), 20.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int count = parent.getAdapter().getItemCount();
                // Every item except the last gets 20dp of right spacing; for example, with 2
                // attachments only position 0 gets the gap.
                if (position != count - 1) {
                    outRect.right = spacing;
                }
            }
        });

        // info.annexs may be null here. The adapter turns that into an empty list, so the row then
        // shows no items.
        AnnexAdapter adapter = new AnnexAdapter(info.annexs);
        annexRecycler.setAdapter(adapter);
    }

    private void showFailure(String msg) {
        titleView.setText(R.string.Received_failure);
        // This branch gives the recycler no adapter or layout manager; hiding it keeps the empty
        // row out of view.
        annexRecycler.setVisibility(GONE);
        textView.setText(msg);
    }

    private class AnnexAdapter extends RecyclerView.Adapter {
        /**
         * The adapter's own copy of the attachments, empty when the mail had none.
         */
        private ArrayList<MailInfo.Annex> annexes = new ArrayList<>();

        AnnexAdapter(List<MailInfo.Annex> list) {
            if (list != null) {
                annexes.addAll(list);
            }
        }

        MailInfo.Annex getAnnex(int position) {
            return annexes.get(position);
        }

        /**
         * Each call builds a new 70dp square placeholder with 10dp corners and the loading text.
         */
        private Drawable createLoadingDrawable() {
            return PlaceholderDrawable.getInstance().newBuilder()
                    .width(ScreenUtil.dpToPx(getContext(), 70.0F))
                    .height(ScreenUtil.dpToPx(getContext(), 70.0F))
                    .radius(ScreenUtil.dpToPx(getContext(), 10.0F))
                    .backgroundColor(getResources().getColor(R.color.text_color))
                    .build()
                    .text(getContext().getString(R.string.Loading_picture), getContext().getResources().getColor(R.color.sk_white), ScreenUtil.dpToPx(getContext(), 5.0F));
        }

        /**
         * Failure placeholder of the same shape, used for missing URLs, failed loads and unknown
         * types.
         */
        private Drawable createFailedDrawable() {
            return PlaceholderDrawable.getInstance().newBuilder()
                    .width(ScreenUtil.dpToPx(getContext(), 70.0F))
                    .height(ScreenUtil.dpToPx(getContext(), 70.0F))
                    .radius(ScreenUtil.dpToPx(getContext(), 10.0F))
                    .backgroundColor(getResources().getColor(R.color.text_color))
                    .build()
                    .text(getContext().getString(R.string.Loading_picture_failed), getContext().getResources().getColor(R.color.sk_white), ScreenUtil.dpToPx(getContext(), 5.0F));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // One layout for every row; the view type is not used.
            return createAnnexViewHolder(parent, type);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAnnex((AnnexViewHolder) holder, position);
        }

        public AnnexViewHolder createAnnexViewHolder(ViewGroup parent, int viewType) {
            return new AnnexViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_mail_reward_dialog_recycler,
                    parent, false));
        }


        public void bindAnnex(AnnexViewHolder holder, int position) {
            MailInfo.Annex annex = getAnnex(position);
            // Reset on every bind because holders are reused; only type 3 makes it visible again.
            holder.background.setVisibility(GONE);
            switch (annex.type) {
                // Coin rows show "x N" with the coin icon and then report the coin amount with
                // code 5. The report is sent each time RecyclerView binds this position, so a row
                // bound again reports again. The holder's context is cast to Activity, so the view
                // must live in an Activity.
                case 1:
                    holder.image.setImageResource(R.drawable.sign_in_coin);
                    holder.imageText.setText(String.format("x %s", String.valueOf(annex.coin)));
                    //bi
                    BiReport.reportReserved((Activity) holder.description.getContext(), annex.coin, 5);
                    break;
                // Diamond rows show the diamond count beside the apple icon and report it through
                // reportDiamondGain with the extra arguments 4 and 0. This also happens on every
                // bind and uses the same Activity cast.
                case 2:
                    holder.image.setImageResource(R.drawable.sign_in_apple);
                    holder.imageText.setText(String.format("x %s", String.valueOf(annex.diamond)));
                    //bi
                    BiReport.reportDiamondGain((Activity) holder.description.getContext(), annex.diamond,
                            4, 0);
                    break;

                case 3:
                    holder.background.setVisibility(VISIBLE);
                    holder.background.setImageResource(R.drawable.mail_skin_background);
                    // Skin rows load the remote image only when a URL is present; a null or empty
                    // URL shows the failure placeholder directly.
                    if (TextUtils.isEmpty(annex.imageUrl)) {
                        holder.image.setImageDrawable(createFailedDrawable());
                    } else {
                        ImageLoader.displayImageWithDrawables(annex.imageUrl, holder.image, createLoadingDrawable(), createFailedDrawable());
                    }

                    String skinTypeStr = getContext().getString(R.string.skins);
                    String skinNameStr = "";
                    if (!TextUtils.isEmpty(annex.description)) {
                        skinNameStr = annex.description;
                    }

                    // No count is shown for skins, so the caption is cleared.
                    holder.imageText.setText("");
                    break;

                // Unknown types get the failure image and a localized unknown-type description,
                // and no report is sent.
                default:
                    holder.image.setImageDrawable(createFailedDrawable());
                    holder.imageText.setText("");
                    holder.description.setText(getContext().getString(R.string.Unknown_Attachment_Type));
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at the size of the list copied in the constructor, or 0 when that list was
            // null.
            return annexes.size();
        }
    }

    /**
     * Holds the four views of one attachment row, looked up once when the row is inflated.
     */
    static class AnnexViewHolder extends RecyclerView.ViewHolder {
        TextView description;
        TextView imageText;
        ImageView image, background;

        public AnnexViewHolder(View itemView) {
            super(itemView);
            this.imageText = itemView.findViewById(R.id.item_mail_dialog_recycler_image_text);
            this.description = itemView.findViewById(R.id.item_mail_dialog_recycler_description);
            this.image = itemView.findViewById(R.id.item_mail_dialog_recycler_image);
            this.background = itemView.findViewById(R.id.item_mail_dialog_recycler_background);
        }
    }
}
