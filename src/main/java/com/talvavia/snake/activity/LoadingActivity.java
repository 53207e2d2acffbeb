/*
 * Shows the launch screen: after 1 s it swaps in a LoadingView, starts preloading and, when the
 * view reports loading done, opens HomeActivity and finishes itself. A launcher MAIN intent
 * arriving while this activity is not the task root just finishes the new instance. A "sid_error"
 * broadcast during loading triggers a guest login that ends in the same exit path.
 */
package com.talvavia.snake.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.module.api.endpoint.AccountApi;
import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.module.game.preload.PreloadManager;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.home.LoadingView;
import com.talvavia.snakeoff.R;

public class LoadingActivity extends BaseActivity {
    private Handler handler;
    private SidErrorReceiver receiver;
    /**
     * True between onStart and onStop; hideSystemUi opens HomeActivity only while it is true, so
     * loading that ends in the background finishes without opening home.
     */
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This early return happens before the handler and receiver exist, which is why onDestroy
        // checks receiver for null.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && intentAction.equals(Intent.ACTION_MAIN)) {
                Log.i("999", "----->LoadingActivity not root mainIntent return");
                finish();
                return;
            }
        }
        handler = new Handler();

        registerSidErrorReceiver();

        this.setContentView(R.layout.activity_loading);

        // The layout is shown for 1 s before the LoadingView replaces it.
        handler.postDelayed(() -> showSplash(), 1000);
    }

    final void showSplash() {
        LoadingView view = new LoadingView(this);
        setContentView(view);
        PreloadManager.getInstance().preload();
        // Preloading starts before the view's loading, and the callback ends this activity through
        // hideSystemUi.
        view.startLoading(() -> hideSystemUi());
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes in every case; reached from LoadingView's completion and from a successful guest
     * re-login.
     */
    final void hideSystemUi() {
        if (started) {
            startActivity(new Intent(LoadingActivity.this, HomeActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        finish();
    }

    private class SidErrorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("sid_error".equals(action)) {
                applyImmersiveMode();
            }
        }
    }

    private void registerSidErrorReceiver() {
        receiver = new SidErrorReceiver();
        IntentFilter sidFilter= new IntentFilter();
        sidFilter.addAction("sid_error");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, sidFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, sidFilter);
        }
    }

    /**
     * session 过期，重新登录
     */
    public void applyImmersiveMode() {
        // Toast first, then guest login; success takes the normal exit through hideSystemUi,
        // failure shows the error and finishes without opening home.
        ToastUtil.showToast(R.string.You_were_disconnected_from_the_game);
        AccountApi.loginGuest(new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                hideSystemUi();
            }

            @Override
            public void onLoginFailed(String errorMessage) {
                ToastUtil.showToast(errorMessage);
                finish();
            }
        });
    }
}
