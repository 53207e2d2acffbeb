/*
 * A loading screen that fetches the remote config, preloads skin images while a progress bar
 * moves, then logs the user in as a guest or refreshes their user info before telling a
 * LoadingCallback it is done. startLoading drives the flow: once the config is parsed, the skin
 * list goes to SkinImagePreloader, and initUserInfo is triggered after the last image, on a
 * preload failure, or by a 4-second timer; the initialized flag lets only the first of these
 * proceed. A 20 ms handler loop animates the bar until stopProgress sets finished. Failures swap
 * in an error container whose confirm button finishes the hosting Activity, which is why the
 * context must be an Activity.
 */
package com.talvavia.snake.module.home;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvavia.snake.config.Config;
import com.talvavia.snake.entity.SkinConfig;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.sdk.BiReport;
import com.talvavia.snake.helper.loader.ConfigFetcher;
import com.talvavia.snake.helper.loader.SkinImagePreloader;
import com.talvavia.snake.helper.progress.NumberProgressBar;
import com.talvavia.snake.module.api.endpoint.AccountApi;
import com.talvavia.snake.module.api.endpoint.UserInfoApi;
import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;

public class LoadingView extends FrameLayout implements View.OnClickListener {
    /**
     * Counts and preloads the skin images; created in initViews and reused by every startLoading
     * call.
     */
    SkinImagePreloader configLoader;
    private LoadingCallback callback;
    private TextView descriptionText;
    private View normalContainer;
    private View errorContainer;
    /**
     * Bound to the main looper, so progress ticks and the delayed finish always run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Time origin for the exponential curve in updateProgress; each startProgress resets it.
     */
    private long startTime;
    /**
     * Once true, the next pending tick returns without rescheduling, which ends the animation
     * loop.
     */
    private boolean finished = false;
    /**
     * Set by the first initUserInfo call so the timer, the last-image path and the failure path
     * start login only once per load; onParsed resets it.
     */
    boolean initialized = false;
    NumberProgressBar progressBar;

    public LoadingView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_loading, this);

        normalContainer = findViewById(R.id.loading_normal_container);
        descriptionText = (TextView) findViewById(R.id.loading_description);
        progressBar = (NumberProgressBar) findViewById(R.id.loading_progress);

        errorContainer = findViewById(R.id.loading_error_container);

        findViewById(R.id.loading_confirm).setOnClickListener(this);
        configLoader = new SkinImagePreloader();
    }

    /**
     * first display  loading progress
     * on success display  loading data
     * on error show the error container
     */
    public void startLoading(LoadingCallback call) {
        callback = call;
        /** loading data **/
        normalContainer.setVisibility(VISIBLE);
        errorContainer.setVisibility(GONE);

        descriptionText.setText(R.string.Connecting_to_server);
        startProgress();
        ConfigFetcher.ConfigListener listener = new ConfigFetcher.ConfigListener() {
            @Override
            public void onParsed(String json, Config config) {
                // Halts the time-based animation so the bar now reflects how many images have
                // loaded.
                stopProgress();

                ArrayList<SkinConfig> infos = ConfigManager.getInstance().getSkinInfos();

                final int total = configLoader.countImages(infos);
                // Resetting both counters lets a repeated startLoading count images from zero and
                // log in again.
                loadedCount = 0;
                initialized = false;
                // continue with the login even if the images are still loading
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initUserInfo();
                    }
                }, 4 * 1000);
                // The 4 s timer above is not cancelled; if images finish first, its later
                // initUserInfo call hits the initialized guard and does nothing.
                configLoader.preload(infos, new SkinImagePreloader.LoadCallback() {
                    @Override
                    public void onLoaded() {
                        loadedCount++;
                        // Float arithmetic gives a percentage, e.g. 3 of 12 images loaded gives
                        // 3*100/12 = 25.
                        progressBar.setProgress((int) (loadedCount * 1.0f * 100 / total));
                        if (loadedCount >= total) {
                            Log.i("999", "------>LoadingView initConfig end totalCount=" + total);
                            initUserInfo();
                        }
                    }

                    @Override
                    public void onFailed() {
                        // A single failed image ends the wait and goes straight to login instead
                        // of waiting for the timer.
                        initUserInfo();
                    }
                });
            }

            @Override
            public void onJson(String json) {
                // Receiving raw JSON without a parsed config takes the same path as a failed
                // fetch.
                onConfigFailed();
            }
        };
        ConfigManager.getInstance().fetchConfig(listener);
    }

    int loadedCount = 0;

    final void onConfigFailed() {
        // showError never reads its argument, so the error container looks the same whatever text
        // is passed.
        String text = null;
        showError(text);
    }

    final void initUserInfo() {
        if (initialized) {
            Log.i("999", "----->LoadingView doInitUserInfo have init, return");
            return;
        }
        initialized = true;
        // Restarts the animated bar, since onParsed stopped it, while the login request is
        // outstanding.
        descriptionText.setText(R.string.Connecting_to_server);
        startProgress();
        // No stored uid means guest login; otherwise the existing user's info is requested. Both
        // branches share the delayed-finish success path and the error-view failure path.
        if (TextUtils.isEmpty(UserStore.getUid())) {
            AccountApi.loginGuest(new LoginListener() {
                @Override
                public void onLoginSuccess(UserInfo userInfo) {
                    scheduleFinish();
                }

                @Override
                public void onLoginFailed(String description) {
                    showError(description);
                }
            });
        } else {
            UserInfoApi.requestUserInfo(new LoginListener() {
                @Override
                public void onLoginSuccess(UserInfo userInfo) {
                    scheduleFinish();
                }

                @Override
                public void onLoginFailed(String description) {
                    showError(description);
                }
            });
        }
    }

    private void scheduleFinish() {
        // Posting through the main-looper handler runs onDataSynced on the UI thread 400 ms later,
        // whatever thread the login listener reported on.
        handler.postDelayed(() -> onDataSynced(), 400);
    }

    final void onDataSynced() {
        // Stops the animation loop first so a pending tick cannot overwrite the final 100.
        stopProgress();
        descriptionText.setText(R.string.Data_synced_Logged_in);
        progressBar.setProgress(100);
        // The cast throws ClassCastException unless the view was created with an Activity context.
        BiReport.reportOrder((Activity) getContext());
        if (callback != null) {
            callback.onLoaded();
        }
    }


    /**
     * loading error, show the error container
     */
    private void showError(String text) {
        // Ends the progress loop before hiding the normal container so no ticks keep updating a
        // hidden bar.
        stopProgress();
        normalContainer.setVisibility(GONE);
        errorContainer.setVisibility(VISIBLE);
    }


    public void startProgress() {
        finished = false;
        startTime = System.currentTimeMillis();
        updateProgress();
    }

    public void stopProgress() {
        finished = true;
    }

    private void updateProgress() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }
                long now = System.currentTimeMillis();
                // approaches 100% asymptotically while waiting
                double progress = 1 - Math.exp((startTime - now) / 1000.0);
                progressBar.setProgress((int) (progress * 100));
                // Each tick schedules the next, forming a loop of roughly 20 ms steps until
                // finished is set.
                updateProgress();
            }
        }, 20);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loading_confirm:
                ((Activity) getContext()).finish();
                break;
        }
    }

    /**
     * Implemented by the host; called from onDataSynced after login or user info succeeds.
     */
    public interface LoadingCallback {
        void onLoaded();
    }
}
