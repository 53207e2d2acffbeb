/*
 * A centred, cancelable progress dialog built from a fixed layout that stays on screen for a
 * minimum time. show records when it appeared, and dismiss checks that time, putting off the close
 * through a Handler when it comes too soon. setMessage fills or hides the message view.
 */
package com.talvavia.snake.helper.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snakeoff.R;

/**
 * 自定义的进度条
 */

public class LoadingDialog extends Dialog {
    private long showTime = 0;
    private Handler handler;

    public LoadingDialog(Context context) {
        super(context, R.style.wp_dialog);
        setContentView(R.layout.myprogressdialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(true);
        // new Handler() binds to the Looper of the constructing thread, so that thread needs a
        // Looper, and the delayed dismiss runs on it.
        handler = new Handler();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    @Override
    public void show() {
        try {
            showTime = System.currentTimeMillis();
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 针对在show没多久就dismiss的进度条，延迟500ms后再关闭
     */
    @Override
    public void dismiss() {
        try {
            long duration = System.currentTimeMillis() - showTime;
            // Example: a dismiss 200 ms after show posts a retry 500 ms later; at about 700 ms
            // this check passes and the dialog closes. If show never ran, showTime is 0 and the
            // dialog closes at once.
            if (duration > 500) {
                super.dismiss();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LoadingDialog setMessage(String message) {
        TextView tv = (TextView) findViewById(R.id.id_tv_loadingmsg);
        // A null message hides the text view instead of showing empty text.
        if (message != null) {
            tv.setText(message);
        } else {
            tv.setVisibility(View.GONE);
        }
        return this;
    }
}
