/*
 * Builds the home screen: name and avatar, two game-mode buttons whose images get their titles
 * drawn on at runtime, a friend rank strip, unread badges for mail and friends, and buttons that
 * hand off to HomeActivity or open panels through Dialogs. Construction runs each setup step once,
 * showing cached data first and replacing it as network fetches return. Badges are recomputed from
 * locally held counts, never from callback arguments. A separate dialog chain starts with
 * scheduleRankRefresh: the last endless rank dialog, then the sign-in panel if today is not
 * marked, then a promotion dialog.
 */
package com.talvavia.snake.module.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvavia.snake.activity.GameActivity;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.entity.MailInfo;
import com.talvavia.snake.entity.RankFriendInfo;
import com.talvavia.snake.entity.RankRewardInfo;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.dialog.Dialogs;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.prefs.MailStorage;
import com.talvavia.snake.helper.utility.AppInfoUtil;
import com.talvavia.snake.module.api.endpoint.MailApi;
import com.talvavia.snake.module.api.response.ActivityHandler;
import com.talvavia.snake.module.e.b.friend.FriendApplyCallback;
import com.talvavia.snake.module.e.b.friend.FriendListCallback;
import com.talvavia.snake.module.e.b.mail.MailCallback;
import com.talvavia.snake.module.api.response.rank.RankHandler;
import com.talvavia.snake.module.game.GameSettings;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.module.home.friend.FriendManager;
import com.talvavia.snake.module.home.friend.FriendRequestManager;
import com.talvavia.snake.module.home.planning.PlanningDialog;
import com.talvavia.snake.module.home.rank.RankHeadListView;
import com.talvavia.snake.module.home.settings.SettingView;
import com.talvavia.snake.module.home.sharegain.ShareGainView;
import com.talvavia.snake.module.home.signin.SignInManager;
import com.talvavia.snake.module.home.signin.SignInView;
import com.talvavia.snake.module.manager.FriendRankManager;
import com.talvavia.snake.module.manager.NoticeManager;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.widget.BadgeDrawable;
import com.talvavia.snake.widget.HeadIconView;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Both constructors run initViews, so the view works whether it is built in code or inflated from
 * XML.
 */
public class HomeView extends FrameLayout {
    private HeadIconView userIcon;
    private TextView nameView;

    private RankHeadListView rankHeadView;

    /**
     * Several handlers cast this to HomeActivity, so the view must be hosted by that activity.
     */
    private Context context;

    public HomeView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public HomeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.home_view, this);
        userIcon = (HeadIconView) findViewById(R.id.home_user_icon);
        nameView = (TextView) findViewById(R.id.home_user_name);
        rankHeadView = (RankHeadListView) findViewById(R.id.home_rank_head_view);
        TextView versionName = (TextView) findViewById(R.id.version_name);
        String version = "V" + AppInfoUtil.getVersionName();
        versionName.setText(version);
        //设置按钮的图片
        initModeButtons();

        // refreshUserInfo already shows the cached rank; refreshRank shows it again and then
        // starts the fetch that replaces it.
        refreshUserInfo();
        initClickListeners();
        refreshRank();
        subscribeBadgeUpdates();
        updateRankLayout();
    }

    /**
     * Each mode button gets a StateListDrawable of two labelled bitmaps. The pressed entry is
     * added before the empty state set, because StateListDrawable uses the first entry that
     * matches and an empty set matches every state.
     */
    private void initModeButtons() {
        //设置按钮的图片
        StateListDrawable limitStateDrawable = new StateListDrawable();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_icon_time_mode_pressed);
        Bitmap addLabel = addLabel(bitmap, getResources().getString(R.string.time_mode));

        limitStateDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(addLabel));
        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.home_icon_time_mode_normal);

        Bitmap addLabel2 = addLabel(bitmap2, getResources().getString(R.string.time_mode));

        limitStateDrawable.addState(new int[]{}, new BitmapDrawable(addLabel2));
        ImageView limitImageView = (ImageView) findViewById(R.id.home_limit_image);
        limitImageView.setImageDrawable(limitStateDrawable);


        StateListDrawable picStateDrawable = new StateListDrawable();
        Bitmap pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_icon_endless_mode_pressed);

        Bitmap bitmap1 = addLabel(pressedBitmap, getResources().getString(R.string.endless_mode));
        picStateDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(bitmap1));
        Bitmap normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_icon_endless_mode_normal);

        Bitmap bitmap3 = addLabel(normalBitmap, getResources().getString(R.string.endless_mode));
        picStateDrawable.addState(new int[]{}, new BitmapDrawable(bitmap3));
        ImageView picImageView = (ImageView) findViewById(R.id.home_endless_image);
        picImageView.setImageDrawable(picStateDrawable);

        // Rechecked after every layout of the endless button, so both buttons keep the image's
        // aspect ratio whenever their height changes.
        findViewById(R.id.home_endless_bt).addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                onEndlessLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            }
        });
    }

    /**
     * inJustDecodeBounds reads only the image size, without decoding pixels, and the width that
     * matches the current height is derived from it. Example: a 300x200 image in a button 150 px
     * tall gives 300*150/200 = 225 px. The change is posted rather than made inside the layout
     * callback, and only when the widths differ, so the resulting layout finds them equal and the
     * loop stops.
     */
    final void onEndlessLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //确认两个按钮宽度一致:保持layout的比例与背景的比例一致
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.home_icon_endless_mode_normal, options);
        int buttonWidth = options.outWidth * (bottom - top) / options.outHeight;
        if (right - left != buttonWidth) {
            post(() -> setButtonWidth(buttonWidth));
        }
    }

    /**
     * The time-mode button copies the width computed for the endless button, so the two stay
     * equal.
     */
    void setButtonWidth(int buttonWidth) {
        View endlessLayout = findViewById(R.id.home_endless_bt);
        ViewGroup.LayoutParams layoutParams = endlessLayout.getLayoutParams();
        layoutParams.width = buttonWidth;
        endlessLayout.setLayoutParams(layoutParams);

        View limitlessLayout = findViewById(R.id.home_limit_bt);
        ViewGroup.LayoutParams limitParams = limitlessLayout.getLayoutParams();
        limitParams.width = buttonWidth;
        limitlessLayout.setLayoutParams(limitParams);
    }

    /**
     * 在图片上绘制居中的标题文字
     */
    public Bitmap addLabel(@NonNull Bitmap bitmap, String title) {
        // Text wraps within the bitmap width minus 8 dp per side, centred, at 20 dp size, and is
        // drawn starting 8 dp in from the left and top. Drawing happens on a mutable ARGB_8888
        // copy, so the source bitmap is left as it was. Example: a 400 px bitmap at density 1
        // gives a 384 px text area.
        int padding = ScreenUtil.dpToPx(context, 8);
        int bitmapWidth = bitmap.getWidth() - padding * 2;
        int sideLeftPadding = padding;
        int sidePadding = ScreenUtil.dpToPx(context, 8);
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ScreenUtil.dpToPx(context, 20));
        StaticLayout layout = new StaticLayout(title, textPaint, bitmapWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, false);

        //以拿到的bitmap为底板
        Bitmap baseBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        //创建画布
        Canvas canvas = new Canvas(baseBitmap);
        // save and restore keep the translate limited to the text draw.
        canvas.save();
        canvas.translate(sideLeftPadding, sidePadding);
        layout.draw(canvas);
        canvas.restore();
        return baseBitmap;
    }

    /**
     * Every button goes through SafeClickListener. Screen switches are delegated to HomeActivity;
     * the share, sign-in and setting panels are built fresh on each tap and shown through
     * Dialogs.showView.
     */
    private void initClickListeners() {
        findViewById(R.id.home_user_container).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ((HomeActivity) context).showUserView();
            }
        });
        findViewById(R.id.home_share_bt).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ShareGainView shareGainView = new ShareGainView(context);
                Dialogs.showView(context, shareGainView, 1);
            }
        });
        findViewById(R.id.home_sign_in_bt).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                SignInView signInView = new SignInView(context);
                Dialogs.showView(getContext(), signInView, 1);
            }
        });
        findViewById(R.id.home_setting_bt).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                SettingView settingView = new SettingView(context);
                Dialogs.showView(context, settingView, 1);
            }
        });
        findViewById(R.id.home_limit_bt).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The mode is stored in GameSettings before launch; GameActivity.start receives
                // only the context.
                GameSettings.setGameType(2);
                startGame();
            }
        });
        findViewById(R.id.home_endless_bt).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                GameSettings.setGameType(1);
                startGame();
            }
        });
        findViewById(R.id.home_rule_bt).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ((HomeActivity) context).showSettingsView();
            }
        });
        findViewById(R.id.home_skin_bt).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ((HomeActivity) context).showShopView();
            }
        });
        findViewById(R.id.home_skin_invite).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ((HomeActivity) context).showRankDialog();
            }
        });
        findViewById(R.id.home_activity_planning_bt).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ((HomeActivity) context).showImageUpload();
            }
        });
        findViewById(R.id.home_mail_bt).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ((HomeActivity) getContext()).showMailView();
            }
        });
        findViewById(R.id.home_friend_bt).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ((HomeActivity) getContext()).showFriendView();
            }
        });
        findViewById(R.id.home_facebook_bt).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openFacebookPage();
            }
        });
    }


    /**
     * Uses the smaller of screen width and height. After 135 dp is reserved, if at least 200 dp
     * remains, the 184 dp content is centred in it and shifted 60 dp down; otherwise the top is
     * fixed at 66 dp. Example at density 1 with a 360 px short side: 225 px remain, so top = (225
     * - 184) / 2 + 60 = 80 px, with integer division dropping the half.
     */
    public void updateRankLayout() {
        if (rankHeadView != null) {
            int screenHeight = ScreenUtil.getScreenHeight() > ScreenUtil.getScreenWidth() ? ScreenUtil.getScreenWidth() : ScreenUtil.getScreenHeight();
            int expectContentHeight = ScreenUtil.dpToPx(200);

            int contentHeight = ScreenUtil.dpToPx(184);
            int freeHeight = screenHeight - ScreenUtil.dpToPx(135);
            int centerY = ScreenUtil.dpToPx(60);
            int rankTop;
            if (freeHeight >= expectContentHeight) {
                rankTop = (freeHeight - contentHeight) / 2 + centerY;
                Log.i("111", "run: >  y = " + rankTop);
            } else {
                rankTop = ScreenUtil.dpToPx(66);
                Log.i("111", "run: <  y = " + rankTop);
            }

            rankHeadView.setY(rankTop);
        }
    }

    /**
     * Cached ranks are shown at once and then replaced when the fetch returns; both lists are
     * sorted the same way first. A failed fetch leaves the cached list in place.
     */
    public void refreshRank() {
        showCachedRank();
        FriendRankManager.getInstance().fetchFriendRanks(new RankHandler.RankListener() {
            @Override
            public void onRankLoaded(List<RankFriendInfo> rankFriendInfos, RankRewardInfo jsonElement, @Nullable JsonObject getBonus) {
                FriendRankManager.sortRanks(rankFriendInfos, 1);
                rankHeadView.setRankList(rankFriendInfos);
            }

            @Override
            public void onFailed(String errMsg) {

            }
        });
    }

    /**
     * A null or empty cache changes nothing, so any list already shown stays.
     */
    private void showCachedRank() {
        List<RankFriendInfo> list = FriendRankManager.getInstance().getFriendRankList();
        if (list != null && list.size() != 0) {
            FriendRankManager.sortRanks(list, 1);
            rankHeadView.setRankList(list);
        }
    }


    /**
     * Launches with only the context, so the mode must already be in GameSettings.
     */
    private void startGame() {
        GameActivity.start(context);
    }

    /**
     * Rebuilds name, avatar, cached rank and mail badge; it starts no fetch, and the friend badge
     * is left to subscribeBadgeUpdates.
     */
    public void refreshUserInfo() {
        //刷新头像
        UserInfo userInfo = UserStore.loadUser();
        nameView.setText(userInfo.nickname);
        userIcon.showAvatar(userInfo.avatar);
        showCachedRank();
        //更新小红点
        refreshMailBadge();
    }

    /**
     * Starts the dialog chain 1.5 s after the call, through this view's message queue: checkSignIn
     * shows the rank dialog, and closing it leads to the sign-in check.
     */
    public void scheduleRankRefresh() {
        postDelayed(() -> checkSignIn(), 1500L);
    }

    final void checkSignIn() {
        requestDailyCheck(new Dialogs.DialogCallback() {
            @Override
            public void onClose() {
                checkSignInStatus();
            }
        });
    }

    /**
     * The chain continues only if FriendRankManager calls onClose on this callback.
     */
    private void requestDailyCheck(Dialogs.DialogCallback rankCallback) {
        FriendRankManager.getInstance().showLastEndlessRankDialog(getContext(), rankCallback);
    }

    /**
     * If today's day of year is already marked, the promotion comes next. Otherwise the day is
     * marked before the panel is built, and then the panel is shown; closing it in any way leads
     * on to the promotion.
     */
    private void checkSignInStatus() {
        int nowDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (SignInManager.getInstance().isSignedOn(nowDate)) {
            showPromoDialog();
        } else {
            SignInManager.getInstance().markSignedToday();
            //弹出签到面板
            SignInView signInView = new SignInView(getContext());
            signInView.setCallback(new SignInView.SignInViewCallback() {
                @Override
                public void onDismiss() {
                    showPromoDialog();
                }
            });
            // The dialog callback covers closing with back or an outside tap, which skip
            // SignInView's own callback; a second showPromoDialog stops at PlanningDialog.initialized.
            Dialogs.showViewWithCallback(getContext(), signInView, 1, () -> showPromoDialog());
        }
    }

    /**
     * The promotion dialog opens only when PlanningDialog.initialized is false and the notice
     * state is 1 or 2. A failed fetch ends the chain quietly.
     */
    private void showPromoDialog() {
        NoticeManager.getInstance().fetchNotice(new ActivityHandler.ActivityCallback() {
            @Override
            public void onSuccess(String s, ActivityHandler.ActivityInfo t) {
                if (PlanningDialog.initialized) {
                    return;
                }
                if (t.state == 1 || t.state == 2) {
                    PlanningDialog planningDialog = new PlanningDialog(context);
                    planningDialog.setInfo(t);
                    Dialogs.showView(getContext(), planningDialog, 1);
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Starts three independent fetches. Each success recomputes a badge from stored counts rather
     * than from the callback arguments, and both friend fetches update the same badge, so
     * whichever finishes last draws it. Errors are ignored and leave the badge unchanged.
     */
    public void subscribeBadgeUpdates() {
        MailApi.fetchMailList(new MailCallback.MailListener() {
            @Override
            public void onMails(@NonNull List<MailInfo> mailInfos) {
                refreshMailBadge();
            }

            @Override
            public void onError(@NonNull String errMsg) {

            }
        });
        FriendManager.getInstance().fetchFriends(new FriendListCallback.FriendListListener() {

            @Override
            public void onFriendList(ArrayList<UserInfo> userInfos, int totalSize) {
                refreshFriendBadge();

            }

            @Override
            public void onError(String msg) {

            }
        });
        FriendRequestManager.getInstance().refreshFriends(new FriendApplyCallback.FriendApplyListener() {

            @Override
            public void onFriendApplies(ArrayList<UserInfo> reqList) {
                refreshFriendBadge();

            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

    /**
     * Counts mails whose indicatorUnread() is true and caps the total at 99; zero hides the
     * indicator, and any other count is drawn as white 8 dp text on a red badge. Example: 120
     * unread mails show 99.
     */
    private void refreshMailBadge() {
        //未读邮件
        int result = 0;
        List<MailInfo> mails = MailStorage.getMails();
        for (MailInfo mailInfo : mails) {
            result += mailInfo.indicatorUnread() ? 1 : 0;
        }
        if (result < 0) {
            result = 0;
        }
        if (result >= 99) {
            result = 99;
        }

        ImageView imageView = (ImageView) findViewById(R.id.home_mail_indicator);
        if (result == 0) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            // A new BadgeDrawable is built on every refresh, with the count as its text.
            Drawable reddot = BadgeDrawable.builder()
                    .beginConfig()
                    .fontSize(ScreenUtil.dpToPx(getContext(), 8))
                    .textColor(getResources().getColor(R.color.sk_white))
                    .endConfig()
                    .build(String.valueOf(result), getResources().getColor(R.color.title_red));
            imageView.setImageDrawable(reddot);
        }
    }

    public void refreshFriendBadge() {
        Log.i("999", "------>homeView refreshFriendBtInner");
        // Unread friends plus unread requests, capped at 99 like the mail badge: 3 and 2 show 5,
        // while 80 and 40 show 99.
        int result = FriendManager.getInstance().getUnreadCount() + FriendRequestManager.getInstance().getUnreadCount();
        if (result < 0) {
            result = 0;
        }
        if (result >= 99) {
            result = 99;
        }

        ImageView imageView = (ImageView) findViewById(R.id.home_friend_indicator);
        if (result == 0) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            Drawable reddot = BadgeDrawable.builder()
                    .beginConfig()
                    .fontSize(ScreenUtil.dpToPx(getContext(), 8))
                    .textColor(getResources().getColor(R.color.sk_white))
                    .endConfig()
                    .build(String.valueOf(result), getResources().getColor(R.color.title_red));
            imageView.setImageDrawable(reddot);
        }
    }

    /**
     * Tries the app page URI first; if no installed activity resolves it, the same intent is
     * pointed at the web page address instead. NEW_TASK lets startActivity run from a context that
     * is not an activity.
     */
    private void openFacebookPage() {
        String facebookUrl = "https://www.facebook.com/examplepage";
        //打开facebook
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + "1234567890"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        // Zero matching activities means the page URI scheme is not handled on this device.
        if (list.size() == 0) {
            String fbUrl = facebookUrl;
            intent.setData(Uri.parse(fbUrl));
        }
        context.startActivity(intent);
    }

}
