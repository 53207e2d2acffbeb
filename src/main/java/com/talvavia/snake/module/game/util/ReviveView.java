/*
 * Revive prompt that counts down from 5 and offers three ways out. Closing or timing out hides the
 * view and calls onClose or onTimeout. Paying apples goes through reviveByApples, after a purchase
 * flow when the balance is short. Watching an ad goes through AdManager and then reviveByAd, which
 * reports the reward to the server and calls onRevived. The countdown runs on a java.util.Timer
 * thread whose ticks are posted to the UI thread. timerPaused is the shared flag that pausing,
 * stopping and every tick consult.
 */
package com.talvavia.snake.module.game.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.talvavia.snake.activity.GameActivity;
import com.talvavia.snake.entity.AppleInfo;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.dialog2.LoadingDialogHelper;
import com.talvavia.snake.helper.progress.ProgressCircleView;
import com.talvavia.snake.helper.sdk.AdManager;
import com.talvavia.snake.helper.sdk.AdManager.AdCallback;
import com.talvavia.snake.helper.sdk.BiReport;
import com.talvavia.snake.module.api.endpoint.AdApi;
import com.talvavia.snake.module.api.endpoint.ItemApi;
import com.talvavia.snake.module.e.b.callback.CountCallback.CountListener;
import com.talvavia.snake.module.api.response.diamond.DiamondHandler.DiamondListener;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snake.module.purchase.callback.PurchaseCallback;
import com.talvavia.snake.module.purchase.flow.ApplePurchaseFlow;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snakeoff.R;

import java.util.Timer;
import java.util.TimerTask;

public class ReviveView extends LinearLayout {
    public interface ReviveListener {
        void onTimeout();

        void onRevived();

        void onClose();
    }

    private Context context;
    private TextView timerText;
    private TextView lengthText;
    private TextView remainTimeText;
    private LinearLayout timeLayout;
    private RelativeLayout buyLayout;
    private TextView appleText;
    private ImageView closeButton;
    private Timer countdownTimer;
    /**
     * Seconds left in the countdown; it is decremented on the Timer thread and read on the UI
     * thread.
     */
    private int countdown = 5;
    private boolean timerPaused = false;

    private ReviveListener listener;
    /**
     * Tells the delayed loading-dialog runnable whether the request is still running; each
     * response handler clears it.
     */
    private boolean loadingPending = true;
    private int reviveAppleCost = 20;
    public boolean reviveSucceeded = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressCircleView progressCircle;
    private View watchLayout;
    private Space watchSpace;

    public ReviveView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ReviveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.game_revive_view, this);

        progressCircle = (ProgressCircleView) findViewById(R.id.game_revive_timer_progress);
        timerText = (TextView) findViewById(R.id.game_revive_timer_tx);
        lengthText = (TextView) findViewById(R.id.game_revive_length_tx);
        remainTimeText = (TextView) findViewById(R.id.game_revive_remain_time_tx);
        timeLayout = (LinearLayout) findViewById(R.id.game_revive_time_lay);
        buyLayout = (RelativeLayout) findViewById(R.id.game_revive_buy_lay);
        appleText = (TextView) findViewById(R.id.game_revive_apple_tx);
        closeButton = (ImageView) findViewById(R.id.game_revive_close_bt);
        watchLayout = findViewById(R.id.game_revive_watch_lay);
        watchSpace = (Space) findViewById(R.id.game_revive_watch_space_1);

        // The apple cost is read from the offline game config at construction and replaces the
        // field's default.
        reviveAppleCost = ConfigManager.getInstance().getOfflineGameConfig().relive_need_diamond;
        appleText.setText(String.format(getResources().getString(R.string.xX_Apples), String.valueOf(reviveAppleCost)));
    }

    public void bindData(int length, String remainTime, int gameMode) {
        // The remaining-time row is shown only for gameMode 2.
        timeLayout.setVisibility(gameMode == 2 ? VISIBLE : GONE);
        lengthText.setText(String.valueOf(length));
        remainTimeText.setText(String.valueOf(remainTime));

        // Listeners are installed again on every bindData call. setOnClickListener replaces the
        // previous listener, so repeated binds do not stack handlers.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        buyLayout.setOnClickListener(new SafeClickListener(1000) {
            @Override
            public void onSafeClick(View v) {
                final int diamond = UserStore.getDiamond();
                // With enough apples the revive starts immediately. Otherwise the countdown is
                // paused while the purchase flow runs, so the prompt cannot time out during the
                // purchase.
                if (diamond >= reviveAppleCost) {
                    reviveByApples();
                } else {
                    pauseTimer();
                    ApplePurchaseFlow.showRetryDialog(context, new PurchaseCallback() {
                        @Override
                        public void onPurchased(AppleInfo info) {
                            int after = UserStore.getDiamond();
                            // The balance is checked again after the purchase. For example, with a
                            // cost of 20, a balance still below 20 after buying resumes the
                            // countdown instead of reviving.
                            if (after >= reviveAppleCost) {
                                stopCountdown();
                                reviveByApples();
                            } else {
                                resumeTimer();
                            }
                        }

                        @Override
                        public void onFailed(String err) {
                            ToastUtil.showToast(err);
                        }
                    });
                }
            }
        });

        watchLayout.setOnClickListener(new SafeClickListener() {

            @Override
            public void onSafeClick(View v) {
                // The countdown is stopped rather than paused, so an ad failure restarts it from 5
                // through startCountdown.
                stopCountdown();
                final LoadingDialogHelper helper = new LoadingDialogHelper();
                helper.show(getContext(), null, true, false);
                AdManager.getInstance().showAd(1, new AdCallback() {
                    @Override
                    public void onOpened(int i, String s) {

                    }

                    @Override
                    public void onRewarded(int i, String s) {
                        helper.dismiss();
                        reviveByAd(i);
                    }

                    @Override
                    public void onFailed() {
                        helper.dismiss();
                        startCountdown();
                    }
                });
            }
        });

        // The ad option appears only when ad_relive_state is 1, an ad is ready, and the user has
        // ad revives left. For example, remainAdRelive 0 hides it even when an ad is ready.
        // isSatisfied already includes isOpen.
        int remainAdRelive = UserStore.getRemainAdRelive();
        boolean isOpen = ConfigManager.getInstance().getAdConfig().ad_relive_state == 1;
        boolean isSatisfied = isOpen && AdManager.getInstance().isAdReady();
        if (isOpen && isSatisfied && remainAdRelive > 0) {
            watchSpace.setVisibility(VISIBLE);
            watchLayout.setVisibility(VISIBLE);
        } else {
            watchSpace.setVisibility(GONE);
            watchLayout.setVisibility(GONE);
        }
    }

    public void reviveByAd(final int scene) {
        // Posting to the main looper makes the view changes below run on the UI thread, whichever
        // thread delivers the reward callback.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final LoadingDialogHelper loadingDialogHelper = new LoadingDialogHelper();
                loadingPending = true;
                // The loading dialog appears only if the request has not answered within 1000 ms.
                // A faster reply clears loadingPending first, so no dialog is shown.
                buyLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPending) {
                            loadingDialogHelper.show(context, null, true);
                        }
                    }
                }, 1000);

                // The view is hidden before the server call. On success the listener is notified;
                // on error, showError restarts the countdown and shows the message.
                ReviveView.this.hide();

                AdApi.fetchAdConfig(1, scene, new CountListener() {

                    @Override
                    public void onRemainCount(int count) {
                        loadingPending = false;
                        loadingDialogHelper.dismiss();

                        // The server's count of remaining ad revives replaces the stored one, and
                        // bindData reads it to decide whether to offer the ad option next time.
                        UserStore.setRemainAdRelive(count);
                        reviveSucceeded = true;
                        if (listener != null) {
                            listener.onRevived();
                        }
                    }

                    @Override
                    public void onError(String err) {
                        loadingPending = false;
                        loadingDialogHelper.dismiss();
                        showError(err);
                    }
                });
            }
        });
    }

    public void showError(String error) {
        startCountdown();
        ToastUtil.showToast(error);
    }

    public void setListener(ReviveListener listener) {
        this.listener = listener;
    }

    private void reviveByApples() {

        final LoadingDialogHelper loadingDialogHelper = new LoadingDialogHelper();
        loadingPending = true;
        buyLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingPending) {
                    loadingDialogHelper.show(context, null, true);
                }
            }
        }, 1000);

        // Pausing keeps the current count, while a failure below restarts the countdown from 5
        // through startCountdown.
        pauseTimer();
        ItemApi.fetchItemList(new DiamondListener() {
            @Override
            public void onDiamondUpdated(int remainDiamond) {

                loadingPending = false;
                loadingDialogHelper.dismiss();

                // On success, the remaining balance returned by the server replaces the stored
                // one.
                UserStore.setDiamond(remainDiamond);
                reviveSucceeded = true;

                ((GameActivity) context).hideSystemUi();

                // context must be a GameActivity for the hideSystemUi cast above and this Activity
                // cast to succeed.
                BiReport.reportAppleConsume((Activity) context, reviveAppleCost, remainDiamond, 2, String.valueOf(reviveAppleCost),2);
            }

            @Override
            public void onFailed(String err) {
                loadingPending = false;
                ToastUtil.showToast(err);
                startCountdown();
                loadingDialogHelper.dismiss();
            }
        });

    }

    private void pauseTimer() {
        // The Timer keeps firing while paused; each tick returns early without decrementing.
        timerPaused = true;
        progressCircle.stopProgress();
    }

    private void resumeTimer() {
        timerPaused = false;
        // The circle restarts from its saved remainingTime, and the numeric countdown continues
        // from its current value on the next tick.
        progressCircle.startProgress(progressCircle.remainingTime);

    }

    public void startCountdown() {
        // Cancels any earlier Timer first, so only one countdown thread runs at a time.
        stopCountdown();
        countdownTimer = new Timer();

        progressCircle.resetProgress();
        progressCircle.startProgress(5000L);

        timerPaused = false;
        countdown = 5;
        timerText.setText(String.valueOf(countdown));
        // The first tick comes after 1000 ms and then one every 1000 ms. The display shows 5 at
        // once, 4 at 1 s, and 0 at 5 s, when the view hides and onTimeout fires, in step with the
        // 5000 ms progress circle.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (timerPaused) {
                    return;
                }

                countdown--;
                ReviveView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread because a pause or stop can happen
                        // between the decrement and this posted update.
                        if (timerPaused) {
                            return;
                        }

                        timerText.setText(String.valueOf(countdown));
                        if (countdown <= 0) {
                            stopCountdown();
                            hide();
                            if (listener != null) {
                                listener.onTimeout();
                            }
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    public void stopCountdown() {
        // Setting timerPaused also cancels the effect of updates that the old Timer has already
        // posted.
        timerPaused = true;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = null;
        progressCircle.stopProgress();
    }

    private void hide() {
        // Stops the countdown before hiding, so no further ticks fire while the view is hidden.
        stopCountdown();
        setVisibility(GONE);
    }
}
