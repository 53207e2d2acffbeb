/*
 * Close callback for the reward dialog after a failed claim; on close it calls the dialog's
 * runCallback, and the dialog was built with the claim's callback.
 */
package com.talvavia.snake.module.home.mail;

import com.talvavia.snake.helper.dialog.Dialogs;

final class RewardRetryCallback implements Dialogs.DialogCallback {
    private final MailRewardDialog dialog;

    private RewardRetryCallback(MailRewardDialog dialog) {
        this.dialog = dialog;
    }

    public static Dialogs.DialogCallback create(MailRewardDialog dialog) {
        return new RewardRetryCallback(dialog);
    }

    @Override
    public void onClose() {
        dialog.runCallback();
    }
}
