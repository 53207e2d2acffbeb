/*
 * Dialog-style screen that shows an update description and two buttons; start launches it with the
 * description and a forced flag as extras. In forced mode back is ignored, and the user can only
 * open the market or quit the whole app. Otherwise the cancel button simply closes the screen. The
 * result is RESULT_CANCELED until the update button sets RESULT_OK.
 */
package com.talvavia.snake.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.base.ActivityStack;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.entity.UpdateInfo;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.utility.AppRater;
import com.talvavia.snakeoff.R;

public class UpdateActivity extends BaseActivity {

    private TextView descView, cancelButton, sureButton;
    private String description;                                                                      // 描述
    private boolean forced;                                                                          // 是否强制更新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        // 获取数据
        description = getIntent().getStringExtra("desc");
        // A missing extra counts as forced, so back is then ignored and the cancel button quits
        // the app.
        forced = getIntent().getBooleanExtra("force", true);

        // Binds the views and click handlers; it must run after setContentView and after
        // description and forced are read.
        applyImmersiveMode();
    }

    private void applyImmersiveMode() {

        descView = (TextView) findViewById(R.id.activity_dialog_desc_tx);
        cancelButton = (TextView) findViewById(R.id.activity_dialog_cancel_bt);
        sureButton = (TextView) findViewById(R.id.activity_dialog_sure_bt);

        // Lets long descriptions scroll inside the text view.
        descView.setMovementMethod(new ScrollingMovementMethod());
        descView.setText(description);

        if (forced) {
            cancelButton.setText(R.string.Quit_Program);
            sureButton.setText(R.string.Update_now);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quitApp(v);
                }
            });

            sureButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // In forced mode the screen stays open after the market opens, so returning to
                    // the app still shows the prompt.
                    AppRater.openMarket(SkApplication.getInstance());
                    setResult(RESULT_OK);
                }
            });
        } else {
            cancelButton.setText(R.string.Download_later);
            sureButton.setText(R.string.Update_now);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissOnClick(v);
                }
            });

            sureButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    AppRater.openMarket(SkApplication.getInstance());
                    setResult(RESULT_OK);

                    // Closes this screen with the scale animation once the market has been opened.
                    hideSystemUi();
                }
            });
        }

        // Default result for every exit path; either update button overwrites it with RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    final void quitApp(View view) {
        finish();

        // Finishes every activity on ActivityStack, this one included because it stays registered
        // until its onDestroy, then System.exit ends the process.
        ActivityStack.getInstance().finishAll();
        System.exit(0);
    }

    final void dismissOnClick(View view) {
        hideSystemUi();
    }

    private void hideSystemUi() {
        finish();

        // Animation pair applied to this finish.
        overridePendingTransition(R.anim.dialog_activity_scale_out, R.anim.dialog_activity_scale_in);
    }

    @Override
    public void onBackPressed() {
        if (!forced) {
            super.onBackPressed();
        }
    }

    public static void start(Activity activity, UpdateInfo update_info) {
        Intent intent = new Intent(activity, UpdateActivity.class);
        intent.putExtra("desc", update_info.update_description);
        intent.putExtra("force", update_info.update_forced);
        // Request code 104 identifies this screen's result in the caller's onActivityResult.
        activity.startActivityForResult(intent, 104);
    }
}
