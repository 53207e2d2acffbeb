/*
 * Home-screen mail panel: it shows the locally stored mails first, then the server list, and lets
 * the user open a mail, delete read mails, or claim attachments singly or all at once. The
 * adapter's list is what the screen shows and what gets saved; list replacements go through
 * showMails, which waits 200 ms while the RecyclerView is computing layout, and each removal also
 * writes the new list to MailStorage. A claim calls MailApi.claimMailCoins; on success it grants
 * coins, diamonds and skins and removes the mail. Claim-all keeps a queue and passes a
 * ClaimNextRunnable as each claim's callback, so the next claim starts when that callback runs.
 */
package com.talvavia.snake.module.home.mail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.entity.MailInfo;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.dialog.Dialogs;
import com.talvavia.snake.helper.dialog2.LoadingDialogHelper;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.prefs.MailStorage;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.module.api.endpoint.MailApi;
import com.talvavia.snake.module.e.b.mail.ClaimCallback;
import com.talvavia.snake.module.e.b.mail.CoinCallback;
import com.talvavia.snake.module.e.b.mail.MailCallback;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.manager.SkinCache;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.home.rank.InviteGiftRewardView;
import com.talvavia.snake.widget.RecyclerItemClickListener;
import com.talvavia.snake.widget.PlaceholderDrawable;
import com.talvavia.snakeoff.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MailView extends FrameLayout {
    private RecyclerView recyclerView;
    private MailAdapter adapter;
    /**
     * Placeholder shown in place of the list when the adapter has no mails; refreshButtons
     * switches between the two.
     */
    private View emptyView2;

    private TextView deleteReadButton, receiveAllButton;

    public MailView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Order matters: both buttons are looked up before setupList, because setupList shows mails,
     * which reaches refreshButtons and changes both buttons' backgrounds.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_mail, this);

        deleteReadButton = (TextView) findViewById(R.id.mail_delete_read);
        receiveAllButton = (TextView) findViewById(R.id.mail_receive_all);

        bindClickListeners();
        setupList();
        // Touches that no child handles stop at this panel.
        setOnTouchListener(ConsumeTouchListener.getInstance());
    }

    /**
     * Always returns true, which marks each touch event as handled.
     */
    static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    private void bindClickListeners() {
        deleteReadButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                deleteReadMails();
            }
        });
        receiveAllButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                claimAllAttachments();
            }
        });
        // The back button casts the context to HomeActivity, so this view must be created with a
        // HomeActivity as its context.
        findViewById(R.id.mail_back).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ((HomeActivity) getContext()).applyImmersiveMode();
            }
        });
    }

    private void setupList() {
        recyclerView = (RecyclerView) findViewById(R.id.mail_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Gap of 10 dp, converted to pixels once when the decoration is created.
            private int spacing = ScreenUtil.dpToPx(getContext(), 10);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds the bottom gap to every row but the last, so space appears only between
                // items; e.g. with 3 mails, rows 0 and 1 get it and row 2 does not.
                if(parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount()-1){
                    outRect.bottom = spacing;
                }
            }
        });
        // The adapter field is assigned here, and the item click listener and all later list
        // operations use it.
        recyclerView.setAdapter(adapter = new MailAdapter());
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext()) {
            @Override
            public void onItemClick(View view, int position) {
                // The position is an adapter index, so it maps directly onto the adapter's mail
                // list.
                openMail(adapter.getMail(position));
            }
        });

        // Empty-state drawable: a rounded 430 by 220 dp box in title_red with the Nothing_here
        // text in white.
        Drawable emptyDrawable = PlaceholderDrawable.getInstance().newBuilder()
                .width(ScreenUtil.dpToPx(getContext(), 430))
                .height(ScreenUtil.dpToPx(getContext(), 220))
                .radius(ScreenUtil.dpToPx(getContext(), 14))
                .backgroundColor(getContext().getResources().getColor(R.color.title_red))
                .build().text(getContext().getString(R.string.Nothing_here), getContext().getResources().getColor(R.color.sk_white), 0);
        emptyView2 = findViewById(R.id.mail_empty);
        emptyView2.setBackgroundDrawable(emptyDrawable);

        // The stored mails appear at once and are replaced when fetchMailList answers; a fetch
        // error only shows a toast and leaves the stored list on screen.
        showMails(MailStorage.getMails());
        MailApi.fetchMailList(new MailCallback.MailListener() {
            @Override
            public void onMails(@NonNull List<MailInfo> mailInfoList) {
                showMails(mailInfoList);
            }

            @Override
            public void onError(@NonNull String code) {
                ToastUtil.showToast(code);
            }
        });
    }

    /**
     * Runs after every adapter update. With zero mails the list gives way to the empty
     * placeholder; otherwise both buttons get their colored backgrounds and the list is shown.
     */
    private void refreshButtons() {
        // 邮件总数为0时, 修改按钮背景图
        if (adapter.getItemCount() == 0) {
            deleteReadButton.setBackgroundResource(R.drawable.sel_d8d8d8_corners4);
            receiveAllButton.setBackgroundResource(R.drawable.sel_d8d8d8_corners4);
            emptyView2.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        } else {
            deleteReadButton.setBackgroundResource(R.drawable.sel_f3d14b_corners4);
            receiveAllButton.setBackgroundResource(R.drawable.sel_ff5758_corners4);
            emptyView2.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
        }
    }

    /**
     * Always shows the detail dialog. Only on the first open does it mark the mail read, redraw,
     * possibly report the read to the server, and save the list.
     */
    private void openMail(@NonNull MailInfo mail) {
        MailDetailDialog dialog = new MailDetailDialog(getContext(), mail, this);
        Dialogs.showViewWithOutsideClick(getContext(), dialog, 1, DetailCloseCallback.create(dialog), null);
        if (!mail.read) {
            mail.read = true;
            refreshAllMails();
            if (mail.type == 1) {
                // A type 1 mail without attachments is reported only when it is newer than the
                // stored public read time; e.g. a stored time of 1000 with a mail timestamp of
                // 1200 sends the request, while 900 does not. Success does nothing here.
                if (!mail.hasAnnex() && MailStorage.getPublicMailReadTime() < mail.timestamp) {
                    MailApi.claimMailReward(1, mail.id, mail.timestamp, new ClaimCallback.ClaimListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(String message) {
                            ToastUtil.showToast(message);
                        }
                    });
                }
            } else if (mail.type == 2) {
                // A type 2 mail without attachments is reported, and once the server confirms, it
                // is removed from both the list and storage through removeMail.
                if (!mail.hasAnnex()) {
                    MailApi.claimMailReward(2, mail.id, mail.timestamp, new ClaimCallback.ClaimListener() {
                        @Override
                        public void onSuccess() {
                            removeMail(mail);
                        }

                        @Override
                        public void onError(String message) {
                            ToastUtil.showToast(message);
                        }
                    });
                }
            }
            // Saved right after the read flag changes and before any server reply, so the read
            // state persists even if the request fails.
            MailStorage.saveMails(adapter.getMails());
        }
    }

    /**
     * Builds a new list without every entry that is the target itself or simplifyEqual to it, then
     * shows and saves that list; beRemoved collects the mails that stay. A target that is not in
     * the list still leads to a rewrite of storage.
     */
    public void removeMail(MailInfo mailInfo) {
        List<MailInfo> beRemoved = new ArrayList<>();

        for (MailInfo info : adapter.getMails()) {
            if (info == mailInfo || info.simplifyEqual(mailInfo)) continue;
            beRemoved.add(info);
        }

        showMails(beRemoved);
        MailStorage.saveMails(beRemoved);
    }

    /**
     * Keeps only mails whose indicatorUnread is true, then shows and saves that list, so every
     * mail not flagged unread is dropped, with or without attachments.
     */
    private void deleteReadMails() {
        List<MailInfo> beRemoved = new ArrayList<>();

        for (MailInfo info : adapter.getMails()) {
            if (!info.indicatorUnread()) continue;
            beRemoved.add(info);
        }

        showMails(beRemoved);
        MailStorage.saveMails(beRemoved);
    }

    /**
     * RecyclerView does not allow adapter changes during a layout pass, so the update is posted
     * again via RefreshListRunnable 200 ms later, repeating until the pass is over.
     */
    private void showMails(List<MailInfo> mailInfoList) {
        if (recyclerView.isComputingLayout()) {
            postDelayed(RefreshListRunnable.create(this, mailInfoList), 200l);
        } else {
            adapter.setMails(mailInfoList);
        }
    }

    /**
     * NOTE: Only called by RefreshListRunnable
     */
    final void refreshList(List mailInfoList) {
        showMails(mailInfoList);
    }

    private void refreshAllMails() {
        // Passes the adapter's own list back in; setMails skips the copy for that same instance
        // and only redraws, which is how changed read or rewarded flags reach the screen.
        showMails(adapter.getMails());
    }

    // ---------------- 开始领取全部奖励 ----------------
    private void claimAllAttachments() {
        // Queues every mail that has an attachment and is not yet rewarded; an empty queue only
        // shows a toast.
        List<MailInfo> awaitClaim = new ArrayList<>();

        for (MailInfo info : adapter.getMails()) {
            if (!info.hasAnnex() || info.rewarded) continue;
            awaitClaim.add(info);
        }

        if (awaitClaim.isEmpty()) {
            ToastUtil.showToast(R.string.No_unclaimed_mail);
            return;
        }
        claimNext(awaitClaim);
    }

    /**
     * Takes mails off the front of the queue until it finds one still claimable, dropping any that
     * became rewarded meanwhile; e.g. a queue of A (rewarded), B and C drops A, takes B and leaves
     * C. An empty queue ends the chain.
     */
    private void claimNext(List<MailInfo> awaitClaim) {
        MailInfo info = null;
        for (Iterator<MailInfo> it = awaitClaim.iterator(); it.hasNext(); ) {
            MailInfo next = it.next();
            if (!next.hasAnnex() || next.rewarded) {
                it.remove();
                continue;
            }
            info = next;
            it.remove();
            break;
        }
        if (info != null) {
            // The queue itself is the runnable's payload, so each claim's callback continues with
            // the remaining mails; isClaimAll set to true keeps invite mails on the plain reward
            // dialog.
            claimAttachment(info, ClaimNextRunnable.create(this, awaitClaim), true);
        }
    }

    /**
     * NOTE: Only called by ClaimNextRunnable
     */
    void claimList(List mailInfoList) {
        claimNext(mailInfoList);
    }

    // ---------------- 开始领取单个邮件的奖励 ----------------
    public void claimAttachment(MailInfo clicked, @Nullable final Runnable callback, final boolean isClaimAll) {
        // Resolves the clicked mail to the adapter's own entry, first through contains (equals),
        // then through simplifyEqual, so the flags set below change the object the list shows.
        MailInfo mailInfo;

        //check is available
        if (!adapter.getMails().contains(clicked)) {
            mailInfo = null;
            for (MailInfo info : adapter.getMails()) {
                if (info.simplifyEqual(clicked)) {
                    mailInfo = info;
                    break;
                }
            }
        } else {
            mailInfo = clicked;
        }

        // Each early return still runs the callback, so a claim-all chain carries on past a
        // missing mail, a mail without attachments, or one already rewarded.
        if (mailInfo == null) {
            ToastUtil.showToast(R.string.Maillist_error_Requested_mail_doesnt_exist_in_this_list);
            if (callback != null) callback.run();
            return;//always decline a mail out of available list
        }
        if (!mailInfo.hasAnnex()) {
            ToastUtil.showToast(R.string.No_attachments);
            if (callback != null) callback.run();
            return;//always decline a mail without attachments
        } else if (mailInfo.rewarded) {
            ToastUtil.showToast(R.string.Received_attachment);
            if (callback != null) callback.run();
            return;//always decline a mail that has been rewarded
        }

        // Shown before the request and dismissed first in both listener methods.
        final LoadingDialogHelper loadingDialog = new LoadingDialogHelper();
        loadingDialog.show(getContext(), null, true);

        final MailInfo mail = mailInfo;

        CoinCallback.CoinListener coinListener = new CoinCallback.CoinListener() {
            @Override
            public void onRemainCoins(int remainCoins, int coinCount) {
                // remainCoins becomes the user's coin value through UserStore.setCoin rather than
                // being added; coinCount goes only to the invite-gift view.
                loadingDialog.dismiss();
                mail.rewarded = true;
                mail.read = true;

                // Only an invite mail claimed singly gets the invite-gift view; claim-all and all
                // other mails get MailRewardDialog. Either one is built with the callback.
                if (mail.isInvite() && !isClaimAll) {
                    InviteGiftRewardView mailRankDialog = new InviteGiftRewardView(getContext(), mail, coinCount, callback);
                    Dialogs.showViewWithOutsideClick(getContext(), mailRankDialog, 1,
                            RankCloseCallback.create(mailRankDialog), RankReceiveCallback.create(mailRankDialog));
                } else {
                    MailRewardDialog mailRewardDialog = new MailRewardDialog(getContext(), mail, true, null, callback);
                    Dialogs.showViewWithOutsideClick(getContext(), mailRewardDialog, 1,
                            RewardCloseCallback.create(mailRewardDialog), RewardReceiveCallback.create(mailRewardDialog));
                }

                // Rewards are applied and the mail is removed right after the dialog is shown,
                // without waiting for the user to close it.
                applyAttachments(mail, remainCoins);
                removeMail(mail);
            }

            @Override
            public void onError(final String msg, int code) {
                loadingDialog.dismiss();
                // Even on failure the mail is marked read, and a MailRewardDialog built with false
                // and the error message is shown along with the callback.
                mail.read = true;

                MailRewardDialog retryDialog = new MailRewardDialog(getContext(), mail, false, msg, callback);
                Dialogs.showViewWithOutsideClick(getContext(), retryDialog, 1,
                        RewardDismissCallback.create(retryDialog), RewardRetryCallback.create(retryDialog));

                // Codes 1 and 2 mark the mail rewarded and remove it, code 4 removes it without
                // that flag, and code 3 or any other code keeps it, redraws, and saves the read
                // flag.
                switch (code) {
                    case 1:
                        mail.rewarded = true;
                        removeMail(mail);
                        break;
                    case 2:
                        mail.rewarded = true;
                        removeMail(mail);
                        break;
                    case 3:
                        refreshAllMails();
                        MailStorage.saveMails(adapter.getMails());
                        break;
                    case 4:
                        removeMail(mail);
                        break;
                    default:
                        refreshAllMails();
                        MailStorage.saveMails(adapter.getMails());
                        break;
                }
            }
        };

        // The request uses the resolved mailInfo's type, id and timestamp, not those of the
        // clicked object.
        MailApi.claimMailCoins(
                mailInfo.type, mailInfo.id, mailInfo.timestamp, coinListener
        );
    }

    /**
     * Sets coins once to the server's total, then adds each annex's diamonds and skin in turn;
     * e.g. two annexes of 5 and 10 diamonds add 15 diamonds in all.
     */
    private void applyAttachments(MailInfo mailInfo, int currentCoins) {
        if (mailInfo.hasAnnex()) {
            //赠送金币
            grantCoins(currentCoins);
            //赠送砖石和皮肤
            for (MailInfo.Annex annex : mailInfo.annexs) {
                grantDiamonds(annex.diamond);
                grantSkin(annex.skinId);
            }
        } else {
            ToastUtil.showToast(R.string.Logistical_mail_system_error_Claim_function_triggered_without_attachment);
        }
    }

    private void grantCoins(int coin) {
        UserStore.setCoin(coin);
    }

    private void grantDiamonds(int diamond) {
        UserStore.addDiamond(diamond);
    }

    private void grantSkin(int skinId) {
        SkinCache.getInstance().addSkinId(skinId);
    }

    /**
     * Holds the four child views of item_mail_recycler, looked up once, so binding does not search
     * for them again.
     */
    static class MailViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView indicatorView;
        TextView timeView;
        ImageView iconView;

        MailViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_mail_recycler_title);
            indicatorView = (ImageView) itemView.findViewById(R.id.item_mail_recycler_title_left_indicator);
            timeView = (TextView) itemView.findViewById(R.id.item_mail_recycler_time);
            iconView = (ImageView) itemView.findViewById(R.id.item_mail_recycler_icon);
        }
    }

    /**
     * getMails returns the live backing list rather than a copy, so flags changed on its mails
     * show up on the next redraw.
     */
    class MailAdapter extends RecyclerView.Adapter<MailViewHolder> {
        private ArrayList<MailInfo> mails = new ArrayList<>();
        /**
         * Formats dates as year/month/day with Locale.CHINA; each mail's timestamp is read as
         * milliseconds by new Date.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);

        public MailAdapter() {
        }

        ArrayList<MailInfo> getMails() {
            return mails;
        }

        void setMails(List<MailInfo> mails) {
            // Same layout-pass guard as showMails, retried through AdapterRefreshRunnable.
            if (recyclerView.isComputingLayout()) {
                postDelayed(AdapterRefreshRunnable.create(this, mails), 200l);
            } else {
                // Clearing first would empty the source when the argument is this same list, so
                // for that case the copy is skipped and only the redraw follows; a null argument
                // leaves the list empty.
                if (mails != this.mails) {//防止传入自身
                    this.mails.clear();
                    if (mails != null) this.mails.addAll(mails);
                }
                notifyDataSetChanged();
                refreshButtons();
            }
        }

        /**
         * NOTE: Only called by AdapterRefreshRunnable
         */
        void setMailsDirect(List mails) {
            setMails(mails);
        }

        MailInfo getMail(int position) {
            return mails.get(position);
        }

        @Override
        public MailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MailViewHolder(
                    LayoutInflater.from(getContext()).inflate(R.layout.item_mail_recycler, parent, false)
            );
        }

        @Override
        public void onBindViewHolder(MailViewHolder holder, int position) {
            // Unread mails get a dark title and a visible dot, and read mails a grey title; the
            // annex icon sits right of the title only while an attachment is unclaimed.
            MailInfo mail = getMail(position);

            //set title
            holder.titleView.setTextColor(mail.indicatorUnread() ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            holder.titleView.setText(mail.title);
            //set title indicator
            holder.indicatorView.setVisibility(mail.indicatorUnread() ? View.VISIBLE : View.GONE);
            //set date text
            holder.timeView.setText(dateFormat.format(new Date(mail.timestamp)));
            //set mark annex
            if (!mail.hasAnnex() || mail.rewarded) {
                //without unclaimed annex
                holder.titleView.setCompoundDrawables(null, null, null, null);
            } else {
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.mail_indicator_has_annex);
                // setCompoundDrawables needs explicit bounds, so they are set here to the
                // drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.titleView.setCompoundDrawablePadding(ScreenUtil.dpToPx(getContext(), 5));
                holder.titleView.setCompoundDrawables(null, null, drawable, null);
            }
            //set head image
            if (TextUtils.isEmpty(mail.icon)) {
                // Without an icon URL, a local unread or read icon is used; otherwise the image
                // loads with the default head as both placeholder and error image.
                holder.iconView.setImageResource(mail.indicatorUnread() ? R.drawable.mail_icon_item_mail_recycler_unread : R.drawable.mail_icon_item_mail_recycler_read);
            } else {
                ImageLoader.displayImageWithResIds(mail.icon, holder.iconView, R.drawable.ic_head_default, R.drawable.ic_head_default);
            }
        }

        @Override
        public int getItemCount() {
            return mails.size();
        }
    }
}
