/*
 * Renders one grid item in one of three states: a price for paid items, a free-ad badge while the
 * user still has free claims, or a countdown to the next local midnight when none remain. bind
 * stores the item and its flags, then refreshState picks the state and installs the matching click
 * handler. Attaching to a window re-runs refreshState, and detaching stops the countdown timer. A
 * free claim shows a loading dialog, plays an ad, then asks the server for the remaining count
 * before crediting the user and showing AppleBuySuccessView. A paid click starts ApplePurchaseFlow
 * and closes the panel once its payment dialog is dismissed.
 */
package com.talvavia.snake.module.applebuy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talvavia.snake.entity.AppleInfo;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.dialog.Dialogs;
import com.talvavia.snake.helper.dialog.Dismissable;
import com.talvavia.snake.helper.dialog2.LoadingDialogHelper;
import com.talvavia.snake.helper.sdk.AdManager;
import com.talvavia.snake.helper.sdk.BiReport;
import com.talvavia.snake.module.api.endpoint.AdApi;
import com.talvavia.snake.module.e.b.callback.CountCallback;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snake.module.purchase.callback.PurchaseCallback;
import com.talvavia.snake.module.purchase.flow.ApplePurchaseFlow;
import com.talvavia.snakeoff.R;

import java.util.Calendar;
import java.util.Timer;

public class AppleItemView extends LinearLayout {

    private Context context;

    /**
     * purchaseWithAd posts its server call through this handler, so the follow-up UI work,
     * including the success dialog, runs on the main looper whichever thread delivered the ad
     * reward.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private TextView countText;
    private ImageView iconImage;
    private TextView priceText;
    private boolean isFreeAd;
    private View freeAdContainer;
    private View freeAdBackground;
    private View freeCountdownContainer;
    private View freeCountdownBackground;

    /**
     * Overwritten in initViews with the value from the offline game config.
     */
    private int reliveNeedDiamond = 20;

    // 记录当前条目对应的商品信息
    private AppleInfo appleInfo;
    /**
     * Passed on to the success dialog and to the payment dialog, so either one can close the
     * enclosing panel. When it is null, the panel close is skipped.
     */
    private Dismissable closeListener;

    public AppleItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.buy_apple_item, this);
        countText = (TextView) findViewById(R.id.apple_item_count_tx);
        iconImage = (ImageView) findViewById(R.id.apple_item_icon_image);
        priceText = (TextView) findViewById(R.id.apple_item_price_tx);
        freeAdContainer = findViewById(R.id.apple_item_free_ad_container);
        freeAdBackground = findViewById(R.id.apple_item_free_ad_background);
        freeCountdownContainer = findViewById(R.id.apple_item_free_countdown_container);
        freeCountdownBackground = findViewById(R.id.apple_item_free_countdown_background);
        freeCountdownText = (TextView) findViewById(R.id.app_item_free_countdown_text);
        reliveNeedDiamond = ConfigManager.getInstance().getOfflineGameConfig().relive_need_diamond;
        // setBackground exists only from API 16; older devices use setBackgroundDrawable with the
        // same colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            freeAdBackground.setBackground(new ColorDrawable(Color.parseColor("#69c66d")));
            freeCountdownBackground.setBackground(new ColorDrawable(Color.parseColor("#b9b9b9")));
        }else {
            freeAdBackground.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#69c66d")));
            freeCountdownBackground.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b9b9b9")));
        }
    }

    /**
     * adPayType is first derived from type (-2 gives 3, anything else gives 2), so it is still set
     * when a remote image is used and the switch below is skipped. Example: type -2 with an imgurl
     * keeps adPayType 3 and loads the remote image. Type 5 with no imgurl shows the apple drawable
     * with adPayType 2.
     */
    public void bind(AppleInfo item, boolean recommend, boolean isFreeAd) {
        this.isFreeAd = isFreeAd;
        this.appleInfo = item;
        countText.setText(item.goods_name);

        priceText.setText("$" + item.goods_price);
        adPayType = item.type == -2 ? 3 : 2;
        if (TextUtils.isEmpty(item.imgurl)) {
            switch (item.type) {
                case -1:
                    iconImage.setImageResource(R.drawable.apple_buy_80);
                    adPayType = 2;
                    break;
                case -2:
                    iconImage.setImageResource(R.drawable.buy_coin_80);
                    adPayType = 3;
                    break;
                default:
                    iconImage.setImageResource(R.drawable.apple_buy_80);
                    break;
            }
        } else {
            // No fallback drawable is configured for an empty URI or a failed load. Loaded images
            // are cached both in memory and on disk.
            ImageLoader.getInstance().displayImage(item.imgurl,
                    iconImage,
                    new DisplayImageOptions.Builder()
                            .showImageForEmptyUri((android.graphics.drawable.Drawable) null)
                            .showImageOnFail((android.graphics.drawable.Drawable) null)
                            .cacheOnDisk(true).cacheInMemory(true)
                            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build());
        }
        // Called here and again on attach, because a reused view may already be attached when it
        // is rebound.
        refreshState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops the Timer thread from posting updates to a view that has left the
        // window.
        stopCountdown();
    }

    private void showPriceState() {
        priceText.setVisibility(VISIBLE);
        freeAdContainer.setVisibility(INVISIBLE);
        freeCountdownContainer.setVisibility(INVISIBLE);
    }

    private void showFreeAdState() {
        priceText.setVisibility(INVISIBLE);
        freeAdContainer.setVisibility(VISIBLE);
        freeCountdownContainer.setVisibility(INVISIBLE);
    }

    private void showCountdownState() {
        priceText.setVisibility(INVISIBLE);
        freeAdContainer.setVisibility(INVISIBLE);
        freeCountdownContainer.setVisibility(VISIBLE);
    }

    /**
     * Package-visible so that CountdownTask can write the formatted time into it.
     */
    TextView freeCountdownText;

    private Timer countdownTimer;
    private Calendar countdownNow;
    /**
     * Package-visible; CountdownTask reads it on the timer thread to work out the remaining time.
     */
    Calendar countdownTarget;

    /**
     * Every branch replaces the click listener, so a view reused for another item never keeps the
     * previous item's handler.
     */
    final void refreshState() {
        // 商品是免费广告
        if (isFreeAd) {
            /* 判断是否还有免费广告可用
             可用次数等于0，显示距离下次0点的倒计时
             可用次数大于0，正常观看领取福利币
             */
            if (UserStore.getRemainAdDiamond() > 0) {
                showFreeAdState();
                // Stops any countdown left over from an earlier zero-count state, for example
                // after CountdownTask has granted a claim.
                stopCountdown();
                setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        final LoadingDialogHelper helper = new LoadingDialogHelper();
                        // Shown before the ad is requested and dismissed on either reward or
                        // failure; onOpened leaves it showing.
                        helper.show(getContext(), null, true);
                        AdManager.getInstance().showAd(adPayType, new AdManager.AdCallback() {
                            @Override
                            public void onOpened(int code, String reason) {
                            }
                            @Override
                            public void onRewarded(int code, String info) {
                                helper.dismiss();
                                // The code delivered with the reward is passed on as the slot in
                                // the server request.
                                purchaseWithAd(appleInfo, code);
                            }
                            @Override
                            public void onFailed() {
                                helper.dismiss();
                            }
                        });
                    }
                });
            } else {
                showCountdownState();
                startCountdown();
                // Clearing the listener makes the item ignore taps until the countdown finishes
                // and refreshState runs again.
                setOnClickListener(null);
            }
        } else {
            showPriceState();
                stopCountdown();
                setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        buyWithAd(appleInfo);
                    }
                });
        }
    }

    // 倒计时到次日0点（本地时区）
    private void startCountdown() {
        // The old timer is stopped first, so repeated calls never leave two timers ticking.
        // Example: at 22:15 local time the target becomes tomorrow at 00:00:00.000; the task fires
        // at once and then every 1000 ms.
        stopCountdown();
        countdownTimer = new Timer();
        countdownNow = Calendar.getInstance();
        countdownTarget = Calendar.getInstance();
        countdownTarget.add(Calendar.DAY_OF_MONTH, 1);
        countdownTarget.set(Calendar.HOUR_OF_DAY, 0);
        countdownTarget.set(Calendar.MINUTE, 0);
        countdownTarget.set(Calendar.SECOND, 0);
        countdownTarget.set(Calendar.MILLISECOND, 0);
        countdownTimer.schedule(new CountdownTask(AppleItemView.this), 0, 1000);
    }

    /**
     * Accepts a null timer, so it can be called from every state and from detach. The field is
     * cleared after cancel because a cancelled java.util.Timer cannot be scheduled again, and
     * startCountdown creates a fresh one.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = null;
    }

    /**
     * Ad placement value passed to AdManager.showAd and AdApi.fetchAdConfig; bind resets it for
     * every item.
     */
    int adPayType = 2;

    /**
     * The server reply decides the grant, not the ad callback. Only onRemainCount stores the new
     * remaining count and credits the user; onError only shows a toast and credits nothing.
     */
    public void purchaseWithAd(final AppleInfo info, final int slot) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdApi.fetchAdConfig(adPayType, slot, new CountCallback.CountListener() {
                    @Override
                    public void onRemainCount(int count) {
                        UserStore.setRemainAdDiamond(count);
                        // Type -1 adds info.diamond as diamonds and reports the gain; -2 adds the
                        // same amount as coins. Any other type credits nothing but still shows the
                        // success dialog.
                        switch (info.type){
                            case -1:
                                UserStore.addDiamond(info.diamond);
                                // context is cast to Activity, so this view must be created with
                                // an Activity context.
                                BiReport.reportDiamondGain((Activity) context, info.diamond, 2, info.get_way);
                                break;
                            case -2:
                                UserStore.addCoin(info.diamond);
                                break;
                            default:
                                break;
                        }
                        AppleBuySuccessView successView = new AppleBuySuccessView(getContext());
                        successView.show(info);
                        // Passing on the panel's listener lets the success dialog's confirm also
                        // close the purchase panel.
                        successView.setCloseListener(closeListener);
                        Dialogs.showViewDialog(getContext(), successView, 1, null, false);
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtil.showToast(error);
                    }
                });
            }
        });
    }

    /**
     * Paid items go straight to ApplePurchaseFlow through requestAdBuy; no ad is involved on this
     * path.
     */
    private void buyWithAd(AppleInfo info) {
        requestAdBuy(info);
    }

    private void requestAdBuy(AppleInfo info) {
        ApplePurchaseFlow.pay(context, info, new PurchaseCallback() {
            @Override
            public void onPurchased(AppleInfo result) {
                // The panel closes only after the payment dialog is dismissed. A failed purchase
                // leaves the panel open and this class shows no message.
                ApplePurchaseFlow.showPaymentDialog(context, result, new Dismissable() {
                    @Override
                    public void dismiss() {
                        if (closeListener != null) {
                            closeListener.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onFailed(String msg) {

            }
        });

    }

    public void setCloseListener(Dismissable listener) {

        this.closeListener = listener;

    }
}
