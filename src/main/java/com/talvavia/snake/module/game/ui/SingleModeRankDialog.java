/*
 * Builds and shows a result panel with the player's final length, kill count and an upload-failure
 * message in one of two variants. The public show overload picks the variant: the one-listener
 * form passes isSysError true and the two-listener form passes false. showInternal then creates
 * the view, fills the texts and visibility through showResult, wraps the caller's listeners on the
 * three buttons, and hands the finished view to Dialogs.showView.
 */
package com.talvavia.snake.module.game.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvavia.snake.base.BaseFrameView;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.dialog.Dialogs;
import com.talvavia.snakeoff.R;

public class SingleModeRankDialog extends BaseFrameView {

    private TextView lengthTv;
    private TextView killTv;

    private TextView errorMsgTv;
    private TextView errorSolveTv;
    private TextView sysErrorBt;

    private View netErrorLay;
    private TextView netCancelBt;
    private TextView netAgainBt;

    public SingleModeRankDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.single_mode_rank_dialog, this);

        lengthTv = (TextView) findViewById(R.id.single_length_tv);
        killTv = (TextView) findViewById(R.id.single_kill_tv);

        errorMsgTv = (TextView) findViewById(R.id.single_error_msg_tv);
        errorSolveTv = (TextView) findViewById(R.id.single_error_solve_tv);
        sysErrorBt = (TextView) findViewById(R.id.single_sys_error_bt);

        netErrorLay = findViewById(R.id.single_net_error_lay);
        netCancelBt = (TextView) findViewById(R.id.single_net_cancel_bt);
        netAgainBt = (TextView) findViewById(R.id.single_net_again_bt);
    }

    /**
     * Fills both counts and switches the whole error section on isSysError. True shows the
     * system-error message and its single button. False shows the network message and the
     * cancel/retry layout.
     */
    private void showResult(int length, int kill, boolean isSysError) {
        lengthTv.setText(String.valueOf(length));
        killTv.setText(String.valueOf(kill));

        errorMsgTv.setText(isSysError ? getResources().getString(R.string.Failed_to_upload_the_result_due_to_system_error)
                : getResources().getString(R.string.Oops_failed_to_upload_the_result_due_to_network_connection_issue));
        // The chosen hint is wrapped in round brackets, so a hint H is displayed as (H).
        errorSolveTv.setText("("
                + (isSysError ? getResources().getString(R.string.If_you_have_any_question_feel_free_to_contact_us_at_Facebook_snakeoffgame)
                : getResources().getString(R.string.Please_check_your_network_and_try_again_later))
                + ")");

        // These two visibilities are always opposite, so only one button group is visible at a
        // time.
        sysErrorBt.setVisibility(isSysError ? VISIBLE : GONE);
        netErrorLay.setVisibility(isSysError ? GONE : VISIBLE);
    }

    /**
     * All three setters wrap the caller's listener the same way. The inherited refresh() runs
     * first on every tap, then the caller's listener runs if it is not null, so passing null still
     * gives a button that calls refresh().
     */
    private void setOnNetTryAgainBtClickListener(final SafeClickListener listener) {
        netAgainBt.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                refresh();
                if (listener != null) {
                    listener.onSafeClick(v);
                }
            }
        });
    }

    private void setOnNetCancelBtClickListener(final SafeClickListener listener) {
        netCancelBt.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                refresh();
                if (listener != null) {
                    listener.onSafeClick(v);
                }
            }
        });
    }

    private void setOnSysCancelBtClickListener(final SafeClickListener listener) {
        sysErrorBt.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                refresh();
                if (listener != null) {
                    listener.onSafeClick(v);
                }
            }
        });
    }

    /**
     * System-error variant: only sysCancelListener is used, and both network listeners are passed
     * as null.
     */
    public static void show(Context context, int length, int kill, SafeClickListener sysCancelListener) {
        showInternal(context, length, kill, true, sysCancelListener, null, null);
    }

    /**
     * Network-error variant: the system-cancel button gets a null listener.
     */
    public static void show(Context context, int length, int kill, SafeClickListener netCancelListener, SafeClickListener netAgainListener) {
        showInternal(context, length, kill, false, null, netCancelListener, netAgainListener);
    }

    private static void showInternal(Context context, int length, int kill, boolean isSysError,
                                     SafeClickListener sysCancelListener, SafeClickListener netCancelListener, SafeClickListener netAgainListener) {
        SingleModeRankDialog rankDialog = new SingleModeRankDialog(context);
        rankDialog.showResult(length, kill, isSysError);
        // Wrappers are installed on all three buttons in both variants; the buttons of the hidden
        // group receive a null caller listener.
        rankDialog.setOnSysCancelBtClickListener(sysCancelListener);
        rankDialog.setOnNetTryAgainBtClickListener(netAgainListener);
        rankDialog.setOnNetCancelBtClickListener(netCancelListener);
        // The view is handed over only after its content and listeners have been set.
        Dialogs.showView(context, rankDialog, 1);
    }
}
