/*
 * Requests an invite reward for a nickname over HTTP and, on success, shows a dialog that matches
 * the returned state before passing the result on to the caller. State 2 shows a gift reward view
 * with confirm and cancel actions. State 1 shows a coin view refreshed with the remaining coin
 * count, and any other state shows nothing. On failure no dialog is shown and only the message is
 * forwarded.
 */
package com.talvavia.snake.module.home.rank;

import android.content.Context;

import com.talvavia.snake.helper.dialog.DialogUtil;
import com.talvavia.snake.module.net.HttpUtil;
import com.talvavia.snake.module.net.handler.InviteRewardHandler;

public class InviteRewardManage {

    private final static int STATE_COIN = 1;//纯金币
    private final static int STATE_INVITE = 2;//邀请奖励


    /**
     * @param callback 邀请结果回调
     */
    public static void getInviteReward(String nickname, final Context context , final InviteRewardHandler.Callback callback){
        HttpUtil.inviteReward(nickname, new InviteRewardHandler.Callback() {
            @Override
            public void onSuccess(final int remainCoin,final int state) {
                //领取邀请奖励
                if(state== STATE_INVITE){
                    final InviteGiftRewardView inviteGiftRewardView = new InviteGiftRewardView(context,remainCoin,state,null);
                    // The confirm and cancel lambdas call this same gift view's actionBt and
                    // onCancel, so the dialog's buttons act on the view it displays.
                    DialogUtil.showCommonView(context,inviteGiftRewardView, 1, () -> inviteGiftRewardView.actionBt(), () ->  inviteGiftRewardView.onCancel());
                }
                //补偿金币
                else if(state == STATE_COIN){

                    InviteCoinView inviteCoinView = new InviteCoinView(context);

                    inviteCoinView.refresh(remainCoin);

                    DialogUtil.showCommonView(context,inviteCoinView,1);
                }



                // The caller's callback is optional and runs after any dialog is shown, for every
                // state including unrecognised ones.
                if(callback!=null){
                    callback.onSuccess(remainCoin,state);
                }
            }

            @Override
            public void onFailure(String msg) {
                if(callback!=null){
                    callback.onFailure(msg);
                }
            }
        });
    }
}
