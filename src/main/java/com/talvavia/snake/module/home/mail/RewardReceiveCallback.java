/*
 * Close callback for the reward dialog after a successful claim; on close it calls runCallback on
 * the dialog, which was built with the claim's callback.
 */
package com.talvavia.snake.module.home.mail;

import com.talvavia.snake.helper.dialog.Dialogs;

final class RewardReceiveCallback implements Dialogs.DialogCallback {
    private final MailRewardDialog dialog;

    private RewardReceiveCallback(MailRewardDialog dialog) {
        this.dialog = dialog;
    }

    public static Dialogs.DialogCallback create(MailRewardDialog dialog) {
        return new RewardReceiveCallback(dialog);
    }

    @Override
    public void onClose() {
        dialog.runCallback();
    }
}
