/*
 * Outside-click handler for the reward dialog shown after a successful claim; a tap outside calls
 * the dialog's confirm method.
 */
package com.talvavia.snake.module.home.mail;

import com.talvavia.snake.helper.dialog.DialogContainer;

final class RewardCloseCallback implements DialogContainer.OutsideClickListener {
    private final MailRewardDialog dialog;

    private RewardCloseCallback(MailRewardDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogContainer.OutsideClickListener create(MailRewardDialog dialog) {
        return new RewardCloseCallback(dialog);
    }

    @Override
    public void onOutsideClick() {
        dialog.confirm();
    }
}
