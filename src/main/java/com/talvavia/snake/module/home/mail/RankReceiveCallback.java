/*
 * Close callback paired with RankCloseCallback for the invite-gift reward view; on close it calls
 * the view's runCallback, and the view was built with the claim's callback.
 */
package com.talvavia.snake.module.home.mail;

import com.talvavia.snake.helper.dialog.Dialogs;
import com.talvavia.snake.module.home.rank.InviteGiftRewardView;

final class RankReceiveCallback implements Dialogs.DialogCallback {
    private final InviteGiftRewardView view;

    private RankReceiveCallback(InviteGiftRewardView view) {
        this.view = view;
    }

    public static Dialogs.DialogCallback create(InviteGiftRewardView view) {
        return new RankReceiveCallback(view);
    }

    @Override
    public void onClose() {
        view.runCallback();
    }
}
