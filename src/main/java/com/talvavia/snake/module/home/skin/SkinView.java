/*
 * Shows the skin shop: a grid of skins with the user's gold and apple balances, plus buttons to
 * earn gold or buy apples. It fills the grid from ConfigManager's skin list and SkinCache's cached
 * owned list, then asks SkinCache for a fresh owned list and redraws when it arrives. Tapping an
 * owned skin toggles whether it is in use; tapping any other skin opens SkinPurchaseDialog, whose
 * buttons check the locally stored balance and either buy through SkinCache or offer a way to get
 * more. A successful purchase marks the skin in use and owned, redraws the grid, reports the spend
 * and refetches the user to update the balances.
 */
package com.talvavia.snake.module.home.skin;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.entity.AppleInfo;
import com.talvavia.snake.entity.SkinConfig;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.dialog.ConfirmCallback;
import com.talvavia.snake.helper.dialog.Dialogs;
import com.talvavia.snake.helper.dialog2.LoadingDialogHelper;
import com.talvavia.snake.helper.sdk.BiReport;
import com.talvavia.snake.module.api.endpoint.UserInfoApi;
import com.talvavia.snake.module.api.response.EmptyResponseHandler;
import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snake.module.manager.SkinCache;
import com.talvavia.snake.module.purchase.flow.ApplePurchaseFlow;
import com.talvavia.snake.module.purchase.callback.PurchaseCallback;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.home.sharegain.ShareGainView;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;

public class SkinView extends FrameLayout {

    /**
     * Cast to HomeActivity and Activity below, so the view must be built inside a HomeActivity.
     */
    private Context context;

    private GridView gridView;
    private SkinAdapter adapter;

    private TextView coinTx;
    private TextView appleTx;

    /**
     * Ids of owned skins; isOwned scans this list and purchases append to it.
     */
    ArrayList<SkinConfig> ownedSkins = new ArrayList<>();
    /**
     * The skins the grid shows, which the adapter reads by position.
     */
    ArrayList<SkinConfig> displaySkins = new ArrayList<>();

    /**
     * Created on first use and then reused for every purchase.
     */
    private LoadingDialogHelper loadingDialog = null;
    /**
     * Built once and shown again on later taps, so its state lasts between openings.
     */
    private ShareGainView dialog;

    public SkinView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.skin_view,this);
        gridView = (GridView)findViewById(R.id.skin_list_view);

        coinTx = (TextView)findViewById(R.id.skin_coin_tx);
        appleTx = (TextView)findViewById(R.id.skin_apple_tx);

        findViewById(R.id.skin_back_bt).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ((HomeActivity)context).applyImmersiveMode();
            }
        });

        findViewById(R.id.skin_share_bt).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openFreeGoldDialog();
            }
        });

        findViewById(R.id.skin_coin_lay).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openFreeGoldDialog();
            }
        });

        findViewById(R.id.skin_apple_lay).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openAppleDialog();
            }
        });

        // Reads the balances from the stored user at once, before any network refresh.
        refreshBalance();

        loadSkins();
    }

    private void refreshBalance() {
        coinTx.setText(String.valueOf(UserStore.loadUser().coin));
        appleTx.setText(String.valueOf(UserStore.loadUser().diamond));
    }

    /**
     * The adapter is attached before the lists are filled, so notifyDataSetChanged is needed to
     * draw the first content.
     */
    private void loadSkins() {
        adapter = new SkinAdapter();
        gridView.setAdapter(adapter);
        displaySkins.addAll(ConfigManager.getInstance().getSkinInfos());
        ownedSkins.addAll(SkinCache.getInstance().getOwnedSkins());

        filterSkins();
        adapter.notifyDataSetChanged();

        // When the fresh owned list arrives it replaces the cached one, and the grid is filtered
        // and redrawn again; on error the cached list stays and a toast shows.
        SkinCache.getInstance().fetchSkins(new SkinCache.SkinCallback() {
            @Override
            public void onSuccess(ArrayList<SkinConfig> list) {
                ownedSkins.clear();
                ownedSkins.addAll(list);

                filterSkins();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String err) {
                ToastUtil.showToast(err);
            }
        });
    }

    /**
     * Rewrites displaySkins in place, so a later call only sees skins that passed earlier calls.
     */
    private void filterSkins() {
        // keep skins that are opened, not for sale, or already owned
        ArrayList<SkinConfig> visibleSkins = new ArrayList<>();
        for (int i = 0, size = displaySkins.size(); i < size; i++) {
            SkinConfig skinInfo = displaySkins.get(i);
            if (skinInfo.isOpened() || skinInfo.isNotSell() || isOwned(skinInfo.skin_id)) {
                visibleSkins.add(skinInfo);
            }
        }
        displaySkins.clear();
        displaySkins.addAll(visibleSkins);
    }

    private void buyWithDiamond(SkinConfig item){
        // Equal balance is enough; a shortfall opens the apple purchase flow instead of buying.
        if(UserStore.loadUser().diamond >= item.cost_diamond){
            purchaseWithDiamond(item);
        }else {
            openAppleDialog();
        }
    }

    private void buyWithCoin(SkinConfig item){
        // Uses the stored coin balance; a shortfall offers free gold instead of buying.
        if(UserStore.loadUser().coin >= item.cost) {
            purchaseWithCoin(item);
        }else {
            showNotEnoughGoldDialog();
        }

    }
    private void showNotEnoughGoldDialog(){
        Dialogs.showTwoButtonDialog(getContext(),getContext().getString(R.string.Not_enough_Gold_Get_free_Gold_now),getContext().getString(R.string.Free_Gold),getContext().getString(R.string.No_thanks),new ConfirmCallback() {
            @Override
            public void onPositive() {
                openFreeGoldDialog();
            }

            @Override
            public void onNegative() {

            }
        });
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogHelper();
        }
        // Shown as non-cancelable with no message, so only hideLoading removes it.
        loadingDialog.show(getContext(), null,false);
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void refreshUser(){
        // On success only the balance labels change; a failure leaves the old numbers shown.
        UserInfoApi.refreshUserInfo(new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo loginUser) {
                refreshBalance();
            }

            @Override
            public void onLoginFailed(String msg) {

            }
        });
    }

    private void openFreeGoldDialog() {
        if (dialog == null) {
            dialog = new ShareGainView(context);
        }
        Dialogs.showView(context, dialog, 1);
    }

    private void openAppleDialog() {
        // A completed apple purchase reloads the balances from the stored user; a failure shows
        // its message.
        ApplePurchaseFlow.showRetryDialog(context, new PurchaseCallback() {
            @Override
            public void onPurchased(AppleInfo appleInfo) {
                refreshBalance();
            }

            @Override
            public void onFailed(String errMsg) {
                ToastUtil.showToast(errMsg);
            }
        });
    }

    /**
     * Built over displaySkins; getItem returns null, so item data is read from displaySkins
     * directly.
     */
    class SkinAdapter extends BaseAdapter {

        private SkinAdapter() {}

        @Override
        public int getCount() {
            return displaySkins.size();
        }

        @Override
        public Object getItem(int position) {
            return  null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            // Reuses convertView when the grid offers one and builds a new cell only otherwise.
            if (view == null) {
                view = new SkinCellView(context);
            }
            final SkinCellView cell = (SkinCellView)view;

            final SkinConfig config = displaySkins.get(position);
            cell.bind(config,isOwned(config.skin_id));
            // The listener is replaced on each bind so a reused cell acts on its current skin, not
            // the one it showed before.
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(config, v);
                }
            });
            return view;
        }

        void onItemClick(final SkinConfig item, View view){
            int skinId = item.skin_id;
            if (isOwned(skinId)) {      //已经购买了皮肤
                if (item.isSkinInUse()) {   //此皮肤已穿戴
                    item.setSkinUsed(false);
                }else {
                    item.setSkinUsed(true);
                }
                // A full redraw makes every visible cell bind again and show the new in-use label
                // and border.
                adapter.notifyDataSetChanged();
            } else {
                SkinPurchaseDialog.show(context, item,new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        buyWithCoin(item);
                    }
                },new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        buyWithDiamond(item);
                    }
                });
            }
        }
    }

    /**
     * Linear scan by skin_id; an empty owned list means nothing counts as owned.
     */
    private boolean isOwned(int skinId){
        for (SkinConfig item:ownedSkins) {
            if(item.skin_id == skinId) {
                return  true;
            }
        }
        return false;
    }

    private void purchaseWithDiamond(final SkinConfig item) {
        showLoading();
        SkinCache.getInstance().buySkinWithDiamond(item, new EmptyResponseHandler.EmptyResponseCallback() {
            @Override
            public void onSuccess() {
                hideLoading();

                ToastUtil.showToast(R.string.Congrats_Purchase_successful);
                // The new skin is marked in use and added to ownedSkins before the redraw, so its
                // tile shows as deployed at once.
                item.setSkinUsed(true);
                ownedSkins.add(item);
                adapter.notifyDataSetChanged();

                // Remaining apples are worked out from the stored balance before refreshUser
                // fetches the new one; for example 50 stored and a cost of 20 reports 30.
                BiReport.reportAppleConsume((Activity) getContext(), item.cost_diamond, UserStore.getDiamond() - item.cost_diamond, item.skin_id, String.valueOf(item.cost_diamond), 1);
                refreshUser();
            }

            @Override
            public void onFailure(String err) {
                // On failure nothing is marked owned; the loading dialog closes and the error is
                // shown.
                hideLoading();

                ToastUtil.showToast(err);
            }
        });
    }

    private void purchaseWithCoin(final SkinConfig item) {
        showLoading();
        SkinCache.getInstance().buySkin(item, new EmptyResponseHandler.EmptyResponseCallback() {
            @Override
            public void onSuccess() {
                hideLoading();

                ToastUtil.showToast(R.string.Congrats_Purchase_successful);
                item.setSkinUsed(true);
                ownedSkins.add(item);
                adapter.notifyDataSetChanged();

                // Remaining gold is worked out the same way from the stored coin balance, before
                // refreshUser runs.
                BiReport.reportGoldConsume((Activity) getContext(), item.cost, UserStore.loadUser().coin - item.cost, item.skin_id, String.valueOf(item.cost));
                refreshUser();
            }
            @Override
            public void onFailure(String err) {
                hideLoading();

                ToastUtil.showToast(err);
            }
        });
    }
}
