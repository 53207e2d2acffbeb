/*
 * A centered loading dialog that, once shown, stays up for at least about half a second. show
 * records the time it was shown, and dismiss either closes the dialog at once or reposts itself
 * through a Handler until enough time has passed. Exceptions from showing or dismissing are
 * printed, not thrown.
 */
package com.talvavia.snake.helper.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvavia.snakeoff.R;

public class ProgressDialog extends Dialog {
    private long mTimeStamp = 0;
    private Handler mHandler;

    public ProgressDialog(Context context) {
        super(context, R.style.wp_dialog);
        setContentView(R.layout.myprogressdialog);
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.gravity = Gravity.CENTER;
        setCancelable(true);
        // The Handler is bound to the looper of the thread that builds the dialog, so delayed
        // dismiss retries run on that thread.
        mHandler = new Handler();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    public void show() {
        try {
            mTimeStamp = System.currentTimeMillis();
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            long duration = System.currentTimeMillis() - mTimeStamp;
            // For example, dismiss called 200 ms after show schedules a retry at about 700 ms. By
            // then the duration is over 500, so the dialog closes.
            if (duration > 500) {
                super.dismiss();
            } else {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        dismiss();
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ProgressDialog setMessage(String message) {
        TextView msg = (TextView) findViewById(R.id.id_tv_loadingmsg);
        if (message != null) {
            msg.setText(message);
        } else {
            // A null message hides the text view rather than showing empty text.
            msg.setVisibility(View.GONE);
        }
        return this;
    }

    public ProgressDialog setMessage(int stringRes) {
        TextView msg = (TextView) findViewById(R.id.id_tv_loadingmsg);
        // Unlike the String overload, this never hides the view, so a view hidden by an earlier
        // null message stays hidden.
        msg.setText(stringRes);
        return this;
    }
}
