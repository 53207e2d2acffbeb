/*
 * Runs the home screen: onCreate sets up LongtuUtil, ads, the match server and staggered startup
 * checks, and panels are shown by making a container layout over the HomeView visible at full
 * alpha and passing a view to HomeContainerView.showView. applyImmersiveMode hides the container
 * and refreshes user info, which is how back press, RuleView's callback and a sid_error re-login
 * return home. Login paths (LongtuUtil.loginWithFacebook, account binding, guest login after a
 * "sid_error" broadcast) end in onUserChanged and handleLoginCallback, which clear caches and
 * refresh views. EventBus events refresh friend data or reconnect the match server; onDestroy
 * tears everything down and ends the process.
 */
package com.talvavia.snake.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talvavia.snake.base.HomeContainerView;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.entity.UserInfo;
import com.talvavia.snake.helper.clip.HeadImagePicker;
import com.talvavia.snake.helper.debounce.SafeClickListener;
import com.talvavia.snake.helper.dialog.ConfirmCallback;
import com.talvavia.snake.helper.dialog.Dialogs;
import com.talvavia.snake.helper.dialog2.LoadingDialogHelper;
import com.talvavia.snake.helper.sdk.AdManager;
import com.talvavia.snake.helper.sdk.BiReport;
import com.talvavia.snake.helper.sdk.LongtuUtil;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.helper.update.UpdateChecker;
import com.talvavia.snake.helper.utility.AppInfoUtil;
import com.talvavia.snake.helper.utility.VoiceManager;
import com.talvavia.snake.module.api.endpoint.AccountApi;
import com.talvavia.snake.module.api.endpoint.UserInfoApi;
import com.talvavia.snake.module.api.match.MatchServerManager;
import com.talvavia.snake.module.api.response.ActivityHandler;
import com.talvavia.snake.module.api.response.CoinRewardHandler;
import com.talvavia.snake.module.e.b.friend.FriendApplyCallback;
import com.talvavia.snake.module.e.b.friend.FriendListCallback;
import com.talvavia.snake.module.login.LoginDialogView;
import com.talvavia.snake.module.login.LoginListener;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.manager.FriendRankManager;
import com.talvavia.snake.module.manager.NoticeManager;
import com.talvavia.snake.module.manager.ShareInfoCache;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.home.AvatarModifyView;
import com.talvavia.snake.module.home.HomeView;
import com.talvavia.snake.module.home.NicknameModifyView;
import com.talvavia.snake.module.home.RuleView;
import com.talvavia.snake.module.home.friend.FriendManager;
import com.talvavia.snake.module.home.friend.FriendRequestManager;
import com.talvavia.snake.module.home.friend.FriendTabView;
import com.talvavia.snake.module.home.friend.VisitorFriendView;
import com.talvavia.snake.module.home.mail.MailView;
import com.talvavia.snake.module.home.planning.PlanningDialog;
import com.talvavia.snake.module.home.rank.InviteCoinView;
import com.talvavia.snake.module.home.rank.InviteGiftView;
import com.talvavia.snake.module.home.rank.RankView;
import com.talvavia.snake.module.home.skin.SkinView;
import com.talvavia.snake.module.home.user.UserMainView;
import com.talvavia.snake.online.data.ApiCommandEvent;
import com.talvavia.snake.online.data.CorrectMatchConfigEvent;
import com.talvavia.snakeoff.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {
    private RelativeLayout containerLayout;
    private HomeContainerView container;

    private HomeView homeView;
    private UserMainView userView;
    private RankView rankView;
    private FriendTabView friendView;
    /**
     * Holds the NicknameModifyView opened by showNoticeView; each call replaces it with a new
     * instance.
     */
    private NicknameModifyView taskView;
    /**
     * Last AvatarModifyView opened by showPhotoView; onImageUploaded applies uploaded avatar URLs
     * to it and does nothing while it is null.
     */
    private AvatarModifyView photoView;

    /**
     * Bound to the main looper, so every delayed step posted through it runs on the UI thread.
     */
    private Handler handler2 = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LongtuUtil.init(this);

        this.setContentView(R.layout.activity_home);

        homeView = (HomeView) findViewById(R.id.activity_home_main_view);
        containerLayout = (RelativeLayout) findViewById(R.id.activity_home_container_lay);
        container = (HomeContainerView) findViewById(R.id.activity_home_container);
        // Built once here and reused by every hideSystemUi call, unlike the other panels, which
        // are rebuilt each time.
        rankView = new RankView(this);

        // Starts with the container hidden at alpha 1 and the HomeView showing current user info.
        applyImmersiveMode();
        // Paired with unregister in onDestroy; the two @Subscribe methods receive events only
        // while registered.
        EventBus.getDefault().register(this);
        registerAuthReceiver();

        MatchServerManager.getInstance().fetchServerAndConnect();

        // Startup steps are staggered: BI start report after 1 s, update check after 1.5 s and,
        // only when UpdateChecker reports no new version, the login check after 2 s. With a new
        // version, the login check is posted instead from onActivityResult for request code 104.
        handler2.postDelayed(() -> checkPermission(), 1000);
        handler2.postDelayed(() -> checkUpdate(), 1500);
        if (!UpdateChecker.hasNewVersion()) {
            handler2.postDelayed(() -> checkLoginState(), 2000);
        }

        AdManager.getInstance().init(this);

        Log.i("999", "---->HomeActivity onCreate channel=" + AppInfoUtil.getChannel());
    }

    /**
     * Only sends the BI start report.
     */
    final void checkPermission() {
        BiReport.reportStart(this);
    }

    final void checkUpdate() {
        UpdateChecker.showUpdateIfNeeded(this);
    }


    /**
     * Dispatches by request code: 100 to 102 go to HeadImagePicker, which hands the uploaded URL
     * to onImageUploaded; 104 schedules the login check after 1 s only if UpdateChecker still
     * reports a new version; 103 goes to the friend tab if it was created; every other code goes
     * to LongtuUtil.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //头像上传
        if (requestCode == 100 || requestCode == 101 || requestCode == 102) {
            HeadImagePicker.onActivityResult(this,
                    true,
                    requestCode,
                    resultCode, data, url -> onImageUploaded(url));
        } else if (requestCode == 104) {
            if (UpdateChecker.hasNewVersion()) {
                handler2.postDelayed(() -> checkLoginState(), 1000);
            }
        } else if (requestCode == 103) {
            if (friendView != null) {
                friendView.onActivityResult(resultCode, data);
            }
        } else {
            LongtuUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    void onImageUploaded(String url) {
        Log.i("999", "----->onImageUploaded url=" + url);
        if (photoView != null) {
            photoView.applyAvatar(url);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        LongtuUtil.login(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LongtuUtil.openForum(this);

        AdManager.getInstance().resumeAd();

        Log.i("resume", UserStore.getCommentState() + "/t status:" + UserPrefs.getInstance().getBoolean("evaluate_pressed", false));
        // The reward is requested only while the comment state is 0 and "evaluate_pressed" is
        // true. Success clears the flag and sets the state to 1, so later resumes skip it; failure
        // changes neither, so the next resume retries after 500 ms.
        if (UserStore.getCommentState() == 0 && UserPrefs.getInstance().getBoolean("evaluate_pressed", false)) {
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserInfoApi.requestCoinReward(new CoinRewardHandler.CoinRewardCallback() {
                        @Override
                        public void onSuccess(int retCode, int quantity) {
                            UserPrefs.getInstance().putBoolean("evaluate_pressed", false);
                            UserStore.setCommentState(1);
                            InviteCoinView view = new InviteCoinView(HomeActivity.this);
                            view.bindCoinRewardWithType(retCode, quantity);
                            Dialogs.showView(HomeActivity.this, view, 1);
                            // Reports the granted amount to BI with type 8 after the reward dialog
                            // is shown.
                            BiReport.reportReserved(HomeActivity.this, quantity, 8);
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            ToastUtil.showToast(errorMsg);
                        }
                    });
                }
            }, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        LongtuUtil.openUserCenter(this);

        AdManager.getInstance().pauseAd();
    }

    @Override
    protected void onStop() {
        super.onStop();

        LongtuUtil.openPayPage(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LongtuUtil.openCustomerService(this);

        // Teardown undoes onCreate: sound pool, receiver, match server, EventBus and ad listener
        // are all released before the process ends.
        VoiceManager.getInstance().releaseSoundPool();

        unregisterAuthReceiver();

        MatchServerManager.getInstance().stop();

        EventBus.getDefault().unregister(this);

        AdManager.getInstance().clearListener();

        // System.exit(0) ends the whole process, so static state such as GameActivity's first-game
        // cache is dropped and read again from prefs on the next launch.
        System.exit(0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LongtuUtil.logout(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("999", "---->HomeActivity onConfigurationChanged newConfig=" + newConfig);
    }

    /**
     * Returns to the home view: hides the container, resets its alpha to 1 for the next panel and
     * refreshes the HomeView user info.
     */
    public void applyImmersiveMode() {
        Log.i("999", "------>showHomeView");
        containerLayout.setVisibility(View.GONE);
        containerLayout.setAlpha(1f);

        homeView.refreshUserInfo();
    }

    /**
     * Changes only the container alpha; visibility stays as is, and the next panel or
     * applyImmersiveMode puts alpha back to 1.
     */
    public void setHomeAlpha(float alpha) {
        containerLayout.setAlpha(alpha);
    }

    /**
     * Shows the container with the RankView built in onCreate and calls show() on it each time.
     */
    public void hideSystemUi() {
        containerLayout.setAlpha(1f);
        containerLayout.setVisibility(View.VISIBLE);
        container.showView(rankView);
        rankView.show();
    }

    /**
     * Shows an InviteGiftView as a dialog and leaves the container untouched.
     */
    public void showRankDialog() {
        InviteGiftView view = new InviteGiftView(this);
        Dialogs.showView(this, view, 1);
    }

    /**
     * Opens a new RuleView in the container; its callback closes it through applyImmersiveMode.
     */
    public void showSettingsView() {
        containerLayout.setAlpha(1f);
        containerLayout.setVisibility(View.VISIBLE);
        RuleView view = new RuleView(this);
        view.setCallBackListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                applyImmersiveMode();
            }
        });
        container.showView(view);
    }

    /**
     * Each call builds a new MailView, so no panel state survives between openings.
     */
    public void showMailView() {
        containerLayout.setAlpha(1f);
        containerLayout.setVisibility(View.VISIBLE);
        MailView mailView = new MailView(this);
        container.showView(mailView);
    }

    /**
     * Each call builds a new SkinView in the container.
     */
    public void showShopView() {
        containerLayout.setAlpha(1f);
        containerLayout.setVisibility(View.VISIBLE);
        SkinView skinView = new SkinView(this);
        container.showView(skinView);
    }

    /**
     * Keeps the new UserMainView in userView so onUserChanged can refresh it after an account
     * switch.
     */
    public void showUserView() {
        containerLayout.setAlpha(1f);
        containerLayout.setVisibility(View.VISIBLE);
        userView = new UserMainView(HomeActivity.this);
        container.showView(userView);
    }

    /**
     * Opens a new NicknameModifyView in the container; loadVisitorData calls this after a bind
     * with sync set to 1.
     */
    public void showNoticeView() {
        containerLayout.setAlpha(1f);
        containerLayout.setVisibility(View.VISIBLE);
        taskView = new NicknameModifyView(this);
        container.showView(taskView);
    }

    /**
     * Makes the container visible but shows the AvatarModifyView as a dialog rather than in the
     * container, clearing the friend rank cache time first.
     */
    public void showPhotoView() {
        containerLayout.setAlpha(1f);
        containerLayout.setVisibility(View.VISIBLE);
        photoView = new AvatarModifyView(HomeActivity.this);
        FriendRankManager.getInstance().clearFriendRankCacheTime();
        Dialogs.showView(this, photoView, 1);
    }

    /**
     * Shows a loading dialog, fetches from NoticeManager and on success shows the result in a
     * PlanningDialog; the loading dialog is dismissed on both outcomes so it never outlives the
     * request.
     */
    public void showImageUpload() {
        final LoadingDialogHelper dialog = new LoadingDialogHelper();
        dialog.show(this, null, true);
        NoticeManager.getInstance().fetchNotice(new ActivityHandler.ActivityCallback() {
            @Override
            public void onSuccess(String token, ActivityHandler.ActivityInfo act) {
                dialog.dismiss();
                final PlanningDialog view = new PlanningDialog(HomeActivity.this);
                view.setInfo(act);
                Dialogs.showView(HomeActivity.this, view, 1);
            }

            @Override
            public void onFailure(String errorMsg) {
                dialog.dismiss();
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * Under the default login a VisitorFriendView dialog is shown instead. Otherwise the
     * FriendTabView is created once, kept in friendView for result and event callbacks, and
     * refreshed on every opening.
     */
    public void showFriendView() {
        if (!UserStore.isDefaultLogin()) {
            containerLayout.setAlpha(1f);
            containerLayout.setVisibility(View.VISIBLE);
            if (friendView == null) {
                friendView = new FriendTabView(this);
            }
            container.showView(friendView);
            friendView.refreshAll();
        } else {
            VisitorFriendView view = new VisitorFriendView(this);
            Dialogs.showView(this, view, 1);
        }
    }


    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // Back first closes any open panel; only with the container hidden does the 2000 ms
        // double-press rule apply, and the second press runs the default back handling.
        if (containerLayout.isShown()) {
            applyImmersiveMode();
        } else {
            long currentBackPressTime = System.currentTimeMillis();
            if (currentBackPressTime - lastBackPressTime > 2000) {
                Toast.makeText(SkApplication.getInstance(), R.string.click_again_to_log_out, Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentBackPressTime;
            } else {
                super.onBackPressed();
            }
        }
    }


    AuthReceiver authReceiver;
    /**
     * The filter also lists "wx_auth_success", but only "sid_error" triggers anything here; other
     * actions are ignored.
     */
    class AuthReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("sid_error".equals(action)) {
                onSidError();
            }
        }
    }

    /**
     * On API 33 and later the receiver is registered as not exported, so broadcasts from other
     * apps cannot reach it; older versions use the two-argument form, where that flag is not
     * available.
     */
    private void registerAuthReceiver() {
        authReceiver = new AuthReceiver();
        IntentFilter authfilter = new IntentFilter();
        authfilter.addAction("wx_auth_success");
        authfilter.addAction("sid_error");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(authReceiver, authfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(authReceiver, authfilter);
        }
    }

    /**
     * Any exception, such as the receiver not being registered, is printed and swallowed so
     * onDestroy can finish its teardown.
     */
    private void unregisterAuthReceiver() {
        try {
            unregisterReceiver(authReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Non-guests, and guests whose SDK friend data is marked updated, only get a rank refresh.
     * Otherwise a full-screen LoginDialogView is shown, showingDialog is set so
     * handleLoginCallback refreshes the rank later, and loadUserInfo starts 2 s afterwards.
     */
    final void checkLoginState() {
        if (!UserStore.isGuestLogin()) {
            homeView.scheduleRankRefresh();
        } else {
            if (UserPrefs.getInstance().isSdkFriendUpdated()) {
                homeView.scheduleRankRefresh();
            } else {
                showingDialog = true;
                LoginDialogView loginDialog = new LoginDialogView(this);
                Dialogs.showStyledViewDialog(this, loginDialog, 1, R.style.dialog_full_9c_tran);
                handler2.postDelayed(() -> loadUserInfo(loginDialog), 2000);
            }
        }
    }

    /**
     * Closes the login dialog with confirm() on both outcomes; success continues in
     * onLoginSuccess, and failure shows the error and still refreshes the rank so the home view is
     * not left stale.
     */
    void loadUserInfo(final LoginDialogView loginDialog) {
        LongtuUtil.loginWithFacebook(this, new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                loginDialog.confirm();
                HomeActivity.this.onLoginSuccess(userInfo);
            }

            @Override
            public void onLoginFailed(String errorMessage) {
                loginDialog.confirm();
                ToastUtil.showToast(errorMessage);
                homeView.scheduleRankRefresh();
            }
        });

    }

    /**
     * Same LongtuUtil.loginWithFacebook call as loadUserInfo, but behind a loading dialog and with
     * no rank refresh on failure.
     */
    public void loginAsGuest() {
        final LoadingDialogHelper dialog = new LoadingDialogHelper();
        dialog.show(this, null, true);
        LongtuUtil.loginWithFacebook(this, new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                dialog.dismiss();
                HomeActivity.this.onLoginSuccess(userInfo);
            }

            @Override
            public void onLoginFailed(String errorMessage) {
                dialog.dismiss();
                ToastUtil.showToast(errorMessage);
            }
        });
    }

    /**
     * A null userInfo asks whether to load visitor data and passes the answer to loadVisitorData;
     * a non-null one reconnects the match server and runs onUserChanged and handleLoginCallback.
     * The BI order report is sent in both cases, before the question is answered when userInfo is
     * null.
     */
    public void onLoginSuccess(UserInfo userInfo) {

        if (userInfo == null) {
            Dialogs.showTwoButtonDialog(HomeActivity.this, getString(R.string.Do_you_want_to_load_the_visitor_data), getString(R.string.Yes), getString(R.string.No_thanks), new ConfirmCallback() {
                                            @Override
                                            public void onPositive() {
                                                loadVisitorData(true);
                                            }

                                            @Override
                                            public void onNegative() {
                                                loadVisitorData(false);
                                            }
                                        }
            );
        } else {
            MatchServerManager.getInstance().fetchServerAndConnect();
            onUserChanged();
            handleLoginCallback();
        }

        BiReport.reportOrder(this);
    }

    /**
     * For guests whose SDK friend data is not yet updated, syncs user ids through LongtuUtil; the
     * rank refresh follows the sync only when checkLoginState had shown its login dialog.
     * showingDialog is cleared on every call, guest or not.
     */
    private void handleLoginCallback() {
        //游客登录店后需要刷新好友排行榜
        if (UserStore.isGuestLogin()) {
            if (!UserPrefs.getInstance().isSdkFriendUpdated()) {
                if (showingDialog) {
                    LongtuUtil.syncUserIdsThen(() -> refreshHomeView());
                } else {
                    LongtuUtil.syncUserIdsThen(null);
                }
            }
        }
        showingDialog = false;
    }

    final void refreshHomeView() {
        homeView.scheduleRankRefresh();
    }


    /**
     * Binds with 1 when sync is true and 0 otherwise. On success the match server reconnects, then
     * sync true opens the nickname panel while false runs onUserChanged, and both run
     * handleLoginCallback; failure only shows a toast.
     */
    private void loadVisitorData(boolean sync) {
        final boolean flag = sync;
        AccountApi.bindAccount(sync ? 1 : 0, new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                MatchServerManager.getInstance().fetchServerAndConnect();
                if (flag) {
                    showNoticeView();
                } else {
                    onUserChanged();
                }
                handleLoginCallback();
            }

            @Override
            public void onLoginFailed(String errorMessage) {
                ToastUtil.showToast(errorMessage);
            }
        });
    }

    /**
     * Runs after every account switch; the null checks let it run before the user panel or home
     * view exists.
     */
    public void onUserChanged() {
        Log.i("111", "doUserChange: ");
        // 清除排行榜缓存的昵称和用户信息
        FriendRankManager.getInstance().clearFriendRankCacheTime();

        // 清楚分享缓存
        ShareInfoCache.getInstance().clearShareCacheTime();

        // 清楚活动缓存
        NoticeManager.getInstance().resetFetchTime();

        // 登录切换
        FriendManager.getInstance().loadLocalData();

        // Request list is reloaded after the friend list, matching the order used in onApiCommend.
        FriendRequestManager.getInstance().loadLocalData();

        if (userView != null) {
            userView.refresh();
        }

        if (homeView != null) {
            homeView.refreshUserInfo();
            homeView.subscribeBadgeUpdates();
            homeView.refreshRank();
        }

    }

    public void refreshFriends() {
        homeView.refreshFriendBadge();
    }

    /**
     * Reached from AuthReceiver on "sid_error": logs in as guest again; success refreshes state
     * and returns home, failure finishes the activity.
     */
    public void onSidError() {
        ToastUtil.showToast(R.string.You_were_disconnected_from_the_game);
        AccountApi.loginGuest(new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                onUserChanged();
                applyImmersiveMode();
            }

            @Override
            public void onLoginFailed(String errorMessage) {
                ToastUtil.showToast(errorMessage);
                finish();
            }
        });
    }


    /**
     * Delivered on the main thread by EventBus. Type 1 refetches friends, removes them from
     * FriendRequestManager and refreshes badges and both lists; type 2 refetches only friend
     * requests. Other types and fetch errors are ignored, and views not yet created are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiCommend(final ApiCommandEvent event) {
        Log.i("666", "----->HomeActivity onApiCommend: " + event.type);
        if (event.type == 1) {
            FriendManager.getInstance().fetchFriends(new FriendListCallback.FriendListListener() {
                @Override
                public void onFriendList(ArrayList<UserInfo> friends, int total) {
                    FriendRequestManager.getInstance().removeFriends(friends);
                    if (homeView != null) {
                        homeView.refreshFriendBadge();
                    }
                    if (friendView != null) {
                        friendView.updateListBadge();
                        friendView.updateRequestBadge();

                        friendView.refreshFriendList();
                        friendView.refreshRequestList();
                    }
                }

                @Override
                public void onError(String errTip) {

                }
            });
        } else if (event.type == 2) {
            FriendRequestManager.getInstance().refreshFriends(new FriendApplyCallback.FriendApplyListener() {
                @Override
                public void onFriendApplies(ArrayList<UserInfo> userInfos) {
                    if (homeView != null) {
                        homeView.refreshFriendBadge();
                    }
                    if (friendView != null) {
                        friendView.updateRequestBadge();
                        friendView.refreshRequestList();
                    }
                }

                @Override
                public void onError(String errTip) {

                }
            });
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCorrectMatchConfig(CorrectMatchConfigEvent event) {
        Log.i("666", "onCorrectMatchConfig: " + event.host + "  " + event.port);
        // Reconnects the match server to the host and port carried by the event.
        MatchServerManager.getInstance().connectTo(event.host, event.port);
    }

    /**
     * Set only by checkLoginState when it opens the login dialog; handleLoginCallback reads it and
     * clears it.
     */
    private boolean showingDialog = false;

}
