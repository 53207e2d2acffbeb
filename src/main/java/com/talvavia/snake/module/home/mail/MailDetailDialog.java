/*
 * Shows one mail as a view. The constructor inflates the layout and then fills in the title, the
 * body text, a horizontal row of attachments and one action button, in that order, all from the
 * given MailInfo. The body is hidden when it is empty, and it is capped at fewer lines when the
 * mail has attachments. An inner adapter draws the attachments from its own copy of the list and
 * picks an icon and caption for each attachment type. The button's text, background and click
 * handling depend on whether the mail has attachments and whether they were already rewarded; only
 * the unclaimed case calls the MailView listener before the base refresh().
 */
package com.talvavia.snake.module.home.mail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.widget.PlaceholderDrawable;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 邮件详情弹框
 */
@SuppressLint("ViewConstructor")
public class MailDetailDialog extends BaseFrameView {
    /**
     * Receives the claim request from the action button. It is set once in the constructor and
     * used only when the mail has unclaimed attachments.
     */
    private MailView listener;

    public MailDetailDialog(Context context, MailInfo info, MailView listener) {
        super(context);

        // Inflation must come first, because every bind method below looks up its views with
        // findViewById on this view.
        LayoutInflater.from(context).inflate(R.layout.view_mail_detail_dialog, this);
        this.listener = listener;

        bindTitle(info.title);
        bindText(info);
        bindAnnexes(info.annexs);
        bindActionButton(info);
    }

    private void bindTitle(String title) {
        TextView tv = findViewById(R.id.mail_dialog_title);
        tv.setText(title);
    }

    private void bindText(MailInfo info) {
        TextView tv = findViewById(R.id.mail_dialog_text);
        if (TextUtils.isEmpty(info.content)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(info.content);
        }

        // The line cap is chosen independently of visibility, so it is set even when the text is
        // hidden: with attachments the body shows at most 3 lines, without them 8.
        if (info.hasAnnex()) {
            tv.setMaxLines(3);
        } else {
            tv.setMaxLines(8);
        }
    }

    private void bindAnnexes(List<MailInfo.Annex> list) {
        RecyclerView recyclerView = findViewById(R.id.mail_dialog_recycler);
        // A null or empty list hides the row and returns before any layout manager, decoration or
        // adapter is set, so the adapter constructor below never sees null.
        if (null == list || list.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            return;
        }

        recyclerView.setVisibility(View.VISIBLE);
        // 0 is LinearLayoutManager.HORIZONTAL, so attachments are laid out sideways in their list
        // order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // 20dp is converted to pixels once, when the decoration is created, and reused for
            // every item.
            private int spacing = ScreenUtil.dpToPx(getContext(), 20.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int count = parent.getAdapter().getItemCount();
                // Every item except the last gets right-hand spacing. With 3 attachments,
                // positions 0 and 1 get the 20dp gap and position 2 gets none, so no gap trails
                // the row. A view with no adapter position (-1) also gets the gap.
                if (position != count - 1) {
                    outRect.right = spacing;
                }
            }
        });

        AnnexAdapter adapter = new AnnexAdapter(list);
        recyclerView.setAdapter(adapter);
    }

    private void bindActionButton(final MailInfo info) {
        TextView actionButton = findViewById(R.id.mail_dialog_action_bt);

        // There are three button states. No attachments shows the acknowledge text. Attachments
        // not yet rewarded show the receive text and claim them. Already rewarded ones show the
        // received text on a different background. Both non-claim branches only call refresh().
        if (!info.hasAnnex()) {
            actionButton.setText(R.string.I_know);
            actionButton.setBackgroundResource(R.drawable.sel_ff5758_corners4);
            actionButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    refresh();
                }
            });
        } else if (!info.rewarded) {
            actionButton.setText(R.string.Receive);
            actionButton.setBackgroundResource(R.drawable.sel_ff5758_corners4);
            actionButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The claim goes to the listener with a null second argument and false, before
                    // refresh(). Because info is final, the click handler sees the same mail that
                    // was bound.
                    listener.claimAttachment(info, null, false);
                    refresh();
                }
            });
        } else {
            actionButton.setText(R.string.Received);
            actionButton.setBackgroundResource(R.drawable.sel_d8d8d8_corners4);
            actionButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    refresh();
                }
            });
        }
    }


    private class AnnexAdapter extends RecyclerView.Adapter {
        /**
         * The adapter's own copy of the attachments, filled once in the constructor, so later
         * changes to the caller's list do not change what the adapter reports.
         */
        private ArrayList<MailInfo.Annex> annexes = new ArrayList<>();

        AnnexAdapter(List<MailInfo.Annex> list) {
            annexes.addAll(list);
        }

        MailInfo.Annex getAnnex(int position) {
            return annexes.get(position);
        }

        /**
         * Builds a new 70dp square placeholder with 10dp corners and the loading text. A fresh
         * drawable is made on every call, so each bound row gets its own instance.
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
         * Same shape as the loading placeholder but with the failure text. It is used as the
         * loader's error image, and directly when a type 3 attachment has no URL or the type is
         * unknown.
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
            // The view type is ignored; every row uses the same layout.
            return createAnnexViewHolder(parent, type);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates AnnexViewHolder.
            bindAnnex((AnnexViewHolder) holder, position);
        }

        public AnnexViewHolder createAnnexViewHolder(ViewGroup parent, int viewType) {
            return new AnnexViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_mail_detail_dialog_recycler,
                    parent, false));
        }


        public void bindAnnex(AnnexViewHolder holder, int position) {
            MailInfo.Annex annex = getAnnex(position);
            // RecyclerView reuses holders, so the skin background is hidden first and only type 3
            // turns it back on. Without this reset, a reused row could keep an earlier skin
            // background.
            holder.background.setVisibility(GONE);
            // Type 1 shows the coin icon with the coin count, and type 2 the apple icon with the
            // diamond count, both as "x N"; for example, coin 50 shows "x 50". Type 3 shows a
            // remote image over the skin background with an empty caption. Any other type shows
            // the failure placeholder and an unknown-type description.
            switch (annex.type) {
                case 1:
                    holder.image.setImageResource(R.drawable.sign_in_coin);
                    holder.imageText.setText(String.format("x %s", String.valueOf(annex.coin)));
                    break;
                case 2:
                    holder.image.setImageResource(R.drawable.sign_in_apple);
                    holder.imageText.setText(String.format("x %s", String.valueOf(annex.diamond)));
                    break;
                case 3:
                    holder.background.setVisibility(VISIBLE);
                    holder.background.setImageResource(R.drawable.mail_skin_background);
                    // A null or empty URL skips the loader and shows the failure placeholder at
                    // once. Otherwise the loader gets fresh loading and failure placeholders.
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

                    // Skin rows show no count, so the caption is cleared.
                    holder.imageText.setText("");
                    break;

                default:
                    holder.image.setImageDrawable(createFailedDrawable());
                    holder.imageText.setText("");
                    holder.description.setText(getContext().getString(R.string.Unknown_Attachment_Type));
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at the size of the list copied in the constructor.
            return annexes.size();
        }
    }

    /**
     * Holds the four views of one attachment row, looked up once when the row is inflated so
     * binding does not search the view tree again.
     */
    static class AnnexViewHolder extends RecyclerView.ViewHolder {
        TextView description;
        TextView imageText;
        ImageView image, background;

        AnnexViewHolder(View itemView) {
            super(itemView);
            this.imageText = itemView.findViewById(R.id.item_mail_dialog_recycler_image_text);
            this.image = itemView.findViewById(R.id.item_mail_dialog_recycler_image);
            this.background = itemView.findViewById(R.id.item_mail_dialog_recycler_background);
            this.description = itemView.findViewById(R.id.item_mail_dialog_recycler_description);
        }
    }

}
