/*
 * Sends an invite by nickname through GameApi.updateNickname and shows a reward popup based on the
 * returned type. The caller's callback is then notified on either outcome.
 */
package com.talvavia.snake.module.home.rank;

import android.app.Activity;
import android.content.Context;

import com.talvavia.snake.helper.dialog.Dialogs;
import com.talvavia.snake.helper.sdk.BiReport;
import com.talvavia.snake.module.api.GameApi;
import com.talvavia.snake.module.api.response.GameStateHandler.GameStateCallback;

public class InviteFriendHelper {

    /**
     * The context must be an Activity, because it is cast to one for the BiReport call on success.
     * The callback may be null.
     */
    public static void inviteByName(String name, final Context context, final GameStateCallback callback) {
        GameApi.updateNickname(name, new GameStateCallback() {
            @Override
            public void onSuccess(int coin, int type) {
                // Type 2 opens an InviteGiftRewardView that can be dismissed by an outside click,
                // wiring confirm and runCallback as its two handlers. Type 1 opens an
                // InviteCoinView that credits the coins when confirmed. Any other type shows no
                // popup.
                if (type == 2) {
                    InviteGiftRewardView view = new InviteGiftRewardView(context, coin, type, null);
                    Dialogs.showViewWithOutsideClick(context, view, 1, view::confirm, view::runCallback);
                } else if(type == 1){
                    InviteCoinView registView = new InviteCoinView(context);
                    registView.bindCoinReward(coin);
                    Dialogs.showView(context, registView, 1);
                }

                // The caller is told after the popup is shown, so a caller that refreshes in
                // onSuccess leaves the reward dialog on screen.
                if (callback != null) {
                    callback.onSuccess(coin, type);
                }

                BiReport.reportReserved((Activity) context, coin, 4);
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }
}
