/*
 * Outside-click handler for the reward dialog shown after a failed claim; a tap outside calls the
 * dialog's confirm method, just as RewardCloseCallback does.
 */
package com.talvavia.snake.module.home.mail;

import com.talvavia.snake.helper.dialog.DialogContainer;

final class RewardDismissCallback implements DialogContainer.OutsideClickListener {
    private final MailRewardDialog dialog;

    private RewardDismissCallback(MailRewardDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogContainer.OutsideClickListener create(MailRewardDialog dialog) {
        return new RewardDismissCallback(dialog);
    }

    @Override
    public void onOutsideClick() {
        dialog.confirm();
    }
}
