/*
 * Builds the detail popup for one mail. The constructor inflates the layout into this container,
 * then fills the title, the body text, a horizontal strip of attachments and a single action
 * button, in that order. The body is hidden when the content is empty, and its line cap depends on
 * whether the mail has attachments. The button has three states, chosen from the attachment and
 * rewarded flags. Only the unclaimed state reaches back into the owning MailView to claim before
 * the dialog closes, and an inner adapter renders each attachment by its numeric type.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvavia.snake.base.DialogContainerView;
import com.talvavia.snake.helper.imageloader.ImageLoaderUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.helper.ui.SingleClickListener;
import com.talvavia.snake.module.net.entity.MailInfo;
import com.talvavia.snake.widget.TextDrawable;
import com.talvavia.snakeoff.R;

import java.util.List;

@SuppressLint("ViewConstructor")
public class MailDetailDialogView extends DialogContainerView {
    /**
     * The owner that performs the claim; only the receive button's click handler reads it.
     */
    private MailView mailView;

    public MailDetailDialogView(Context context, final MailInfo item, final MailView mailView) {
        super(context);

        LayoutInflater.from(context)
                .inflate(R.layout.view_mail_detail_dialog, this);

        // Must be assigned before initActionBt, because the receive listener reads this field
        // rather than the constructor parameter.
        this.mailView = mailView;
        initTitle(item.title);
        initMessage(item);
        initAnnex(item.annexs);
        initActionBt(item);
    }

    private void initTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.mail_dialog_title);
        textView.setText(title);
    }

    private void initMessage(MailInfo item) {
        TextView textView = (TextView) findViewById(R.id.mail_dialog_text);
        if (TextUtils.isEmpty(item.content)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(item.content);
        }

        // The cap is 3 lines with attachments and 8 without; the test here is hasAnnex, separate
        // from the null/empty list check that initAnnex uses.
        if (item.hasAnnex()) {
            textView.setMaxLines(3);
        } else {
            textView.setMaxLines(8);
        }
    }

    private void initAnnex(final List<MailInfo.Annex> annexList) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.mail_dialog_recycler);
        // A null or empty list hides the strip and returns before any layout manager, decoration
        // or adapter is attached.
        if (annexList != null && !annexList.isEmpty()) {
            recyclerView.setVisibility(VISIBLE);
        } else {
            recyclerView.setVisibility(RecyclerView.GONE);
            return;
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int space = ScreenUtil.dpToPx(getContext(), 20);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 20dp right gap to every item but the last, so gaps fall only between
                // items: with 3 attachments, positions 0 and 1 get the gap and position 2 gets
                // none.
                if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                    outRect.right = space;
                }
            }
        });
        // init adapter
        recyclerView.setAdapter(new RecyclerAdapter(annexList));
    }

    private void initActionBt(final MailInfo item) {
        TextView actBt = (TextView) findViewById(R.id.mail_dialog_action_bt);
        // No attachments gives a plain close; attachments not yet claimed give claim-then-close;
        // attachments already claimed give a grey close-only button.
        if (!item.hasAnnex()) {
            actBt.setText(R.string.I_know);
            actBt.setBackgroundResource(R.drawable.sel_ff5758_corners4);
            actBt.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    close();
                }
            });
        } else if (!item.rewarded) {
            actBt.setText(R.string.Receive);
            actBt.setBackgroundResource(R.drawable.sel_ff5758_corners4);
            actBt.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    // The claim is handed to MailView with null and false, and the dialog closes
                    // right after the call without waiting on any result.
                    mailView.rewardMail(item, null, false);
                    close();
                }
            });
        } else {
            actBt.setText(R.string.Received);
            actBt.setBackgroundResource(R.drawable.sel_d8d8d8_corners4);
            actBt.setOnClickListener(new SingleClickListener() {
                @Override
                public void onClicked(View v) {
                    close();
                }
            });
        }
    }

    private class RecyclerAdapter extends BaseQuickAdapter<MailInfo.Annex> {

        public RecyclerAdapter(List<MailInfo.Annex> data) {
            super(R.layout.item_mail_detail_dialog_recycler, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MailInfo.Annex item) {
            // Type 1 shows the coin image and count; type 3 shows a remote image with a text that
            // defaults to the skins string; any other type shows the error tile and the
            // unknown-type label.
            switch (item.type) {
                case 1: {
                    helper.setImageResource(R.id.item_mail_dialog_recycler_image, R.drawable.mail_default_coin_annex_image);
                    helper.setText(R.id.item_mail_dialog_recycler_image_text, String.valueOf(item.coin));
                    helper.setText(R.id.item_mail_dialog_recycler_description, String.format(getContext().getString(R.string.XX_gold), String.valueOf(item.coin)));
                }
                break;
                case 3: {
                    // With no URL the error tile is set directly; otherwise the loader is given
                    // both the placeholder tile and the error tile.
                    if (TextUtils.isEmpty(item.imageUrl)) {
                        ((ImageView) helper.getView(R.id.item_mail_dialog_recycler_image)).setImageDrawable(createErrorDrawable());
                    } else {
                        ImageLoaderUtil.loadNormalImage(item.imageUrl,
                                (ImageView) helper.getView(R.id.item_mail_dialog_recycler_image),
                                createPlaceHolderDrawable(),
                                createErrorDrawable());
                    }
                    String desp = getContext().getString(R.string.skins);
                    if (!TextUtils.isEmpty(item.description)) {
                        desp = item.description;
                    }
                    // The image text is cleared for non-coin items because recycled holders may
                    // still carry a coin count from an earlier binding.
                    helper.setText(R.id.item_mail_dialog_recycler_image_text, "");
                    helper.setText(R.id.item_mail_dialog_recycler_description, desp);
                }
                break;
                default: {
                    helper.setImageDrawable(R.id.item_mail_dialog_recycler_image, createErrorDrawable());
                    helper.setText(R.id.item_mail_dialog_recycler_image_text, "");
                    helper.setText(R.id.item_mail_dialog_recycler_description, getContext().getString(R.string.Unknown_Attachment_Type));
                }
            }
        }

        /**
         * Builds a fresh 70dp square tile on each call, with 10dp text in text_color over the
         * sk_white colour, 5dp rounded corners and the loading label; createErrorDrawable differs
         * only in its label.
         */
        private Drawable createPlaceHolderDrawable() {
            return TextDrawable.builder()
                    .beginConfig()
                    .width(ScreenUtil.dpToPx(getContext(), 70))
                    .height(ScreenUtil.dpToPx(getContext(), 70))
                    .fontSize(ScreenUtil.dpToPx(getContext(), 10))
                    .textColor(getResources().getColor(R.color.text_color))
                    .endConfig()
                    .buildRoundRect(getContext().getString(R.string.Loading_picture), getContext().getResources().getColor(R.color.sk_white)
                            , ScreenUtil.dpToPx(getContext(), 5));
        }

        private Drawable createErrorDrawable() {
            return TextDrawable.builder()
                    .beginConfig()
                    .width(ScreenUtil.dpToPx(getContext(), 70))
                    .height(ScreenUtil.dpToPx(getContext(), 70))
                    .fontSize(ScreenUtil.dpToPx(getContext(), 10))
                    .textColor(getResources().getColor(R.color.text_color))
                    .endConfig()
                    .buildRoundRect(getContext().getString(R.string.Loading_picture_failed), getContext().getResources().getColor(R.color.sk_white)
                            , ScreenUtil.dpToPx(getContext(), 5));
        }
    }
}
