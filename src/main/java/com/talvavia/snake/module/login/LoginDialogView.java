/*
 * Dialog content view that inflates its layout into itself and closes the dialog through the
 * callback the dialog host hands it when confirm is called.
 */
package com.talvavia.snake.module.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.talvavia.snake.helper.dialog.Dismissable;
import com.talvavia.snake.helper.dialog.DismissAware;
import com.talvavia.snakeoff.R;

public class LoginDialogView extends FrameLayout implements DismissAware {
    private Dismissable listener;

    public LoginDialogView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dialog_old_user_first_login, this);
    }

    @Override
    public void setDismissCallback(Dismissable listener) {
        this.listener = listener;
    }

    public void confirm() {
        // setDismissCallback must have run first, or listener is still null here.
        listener.dismiss();
    }
}
