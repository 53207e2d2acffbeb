/*
 * Outside-click handler for the invite-gift reward view shown after a successful single claim; a
 * tap outside calls the view's confirm method.
 */
package com.talvavia.snake.module.home.mail;

import com.talvavia.snake.helper.dialog.DialogContainer;
import com.talvavia.snake.module.home.rank.InviteGiftRewardView;

final class RankCloseCallback implements DialogContainer.OutsideClickListener {
    private final InviteGiftRewardView view;

    private RankCloseCallback(InviteGiftRewardView view) {
        this.view = view;
    }

    public static DialogContainer.OutsideClickListener create(InviteGiftRewardView view) {
        return new RankCloseCallback(view);
    }

    @Override
    public void onOutsideClick() {
        view.confirm();
    }
}
