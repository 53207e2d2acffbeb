/*
 * Base for the app's activities. It registers each instance with ActivityStack from onCreate to
 * onDestroy. On every resume it reapplies ImmersiveUtil.UI_FLAGS to this window and to the dialogs
 * registered in SkApplication, then locks the screen to sensor landscape. A system UI visibility
 * listener reposts the same flags whenever the bars change, so they hide again after the user
 * reveals them.
 */
package com.talvavia.snake.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.talvavia.snake.base.ActivityStack;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.utility.FrequencyLimiter;
import com.talvavia.snake.helper.utility.ImmersiveUtil;

/**
 * Activity基类
 */
public class BaseActivity extends Activity {
    /**
     * Main-looper handler, so the re-hide runs as a separate message after the visibility callback
     * returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    /**
     * 管理Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        applyImmersiveMode();
        SkApplication.getInstance().applySystemUiToDialogs();
        com.k.a.b_2.b(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);                    // 横屏
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records kept by FrequencyLimiter are dropped each time this activity leaves the screen.
        FrequencyLimiter.clearRecords();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.k.a.b_2.a(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }


    private void applyImmersiveMode() {
        // The flags are set here only from API 19 (KitKat) up, while the listener below is
        // installed on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(ImmersiveUtil.UI_FLAGS);
        }

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                scheduleHideUi(visibility);
            }
        });
    }

    private void scheduleHideUi(int visibility) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideSystemUi();
            }
        });
    }

    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(ImmersiveUtil.UI_FLAGS);
    }
}
