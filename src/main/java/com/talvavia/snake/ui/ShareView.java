/*
 * Offers sharing through a dialog with one button per supported share app that is installed, plus
 * a general button, or shares directly when no such app is present. The static shareNormal and
 * shareScore entry points decide with ifNeedUi. On the dialog path they build the view with a
 * type, set the optional share info and the score, and hand it to DialogUtil. Each button listener
 * reads shareType, score and userShareInfo at click time to pick a ShareUtil call, then closes the
 * dialog. Both the general button and the no-dialog path call the same ShareUtil general methods.
 */
package com.talvavia.snake.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.talvavia.snake.base.DialogContainerView;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.dialog.DialogUtil;
import com.talvavia.snake.helper.share.ShareUtil;
import com.talvavia.snake.helper.ui.SingleClickListener;
import com.talvavia.snake.module.net.entity.UserShareInfo;
import com.talvavia.snakeoff.R;

import java.util.List;

/**
 * The only constructor takes a type argument, so the view cannot be inflated from XML; the
 * annotation silences the lint warning about the missing standard constructors.
 */
@SuppressLint("ViewConstructor")
public class ShareView extends DialogContainerView {
    private Context mContext;
    private View facebookBt;
    private View messengerBt;
    private View twitterBt;
    private View lineBt;
    private View moreBt;

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SCORE = 2;
    /**
     * Stays 0 until the constructor sets TYPE_NORMAL or TYPE_SCORE. Any value other than
     * TYPE_SCORE shares as normal.
     */
    private int shareType = 0;

    /**
     * Read only for TYPE_SCORE; setScore must run before a click, or 0 is shared.
     */
    private int score = 0;
    private UserShareInfo userShareInfo;


    /**
     * Private, so instances come only from shareNormal and shareScore.
     */
    private ShareView(Context context, int type) {
        super(context);
        this.mContext = context;
        this.shareType = type;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.share_view, this);
        facebookBt = findViewById(R.id.share_intent_facebook);
        messengerBt = findViewById(R.id.share_intent_messenger);
        twitterBt = findViewById(R.id.share_intent_twitter);
        lineBt = findViewById(R.id.share_intent_line);
        moreBt = findViewById(R.id.share_intent_copy);
        // All app buttons start hidden while moreBt stays visible, so the dialog always offers at
        // least one choice.
        facebookBt.setVisibility(GONE);
        messengerBt.setVisibility(GONE);
        twitterBt.setVisibility(GONE);
        lineBt.setVisibility(GONE);
        moreBt.setVisibility(VISIBLE);
        // Listeners are attached to every button before the visibility loop runs; a button that
        // stays hidden keeps its listener but cannot be tapped.
        initCLick();

        // Show only the buttons whose apps are installed
        final List<ApplicationInfo> applicationInfos = getContext().getPackageManager().getInstalledApplications(0);
        // Each installed package that matches one of the four names makes its button visible;
        // other packages are ignored.
        for (ApplicationInfo applicationInfo : applicationInfos) {
            if (applicationInfo.packageName.equals("com.facebook.katana")) {
                facebookBt.setVisibility(VISIBLE);
            }else if (applicationInfo.packageName.equals("com.facebook.orca")) {
                messengerBt.setVisibility(VISIBLE);
            }else if (applicationInfo.packageName.equals("com.twitter.android")) {
                twitterBt.setVisibility(VISIBLE);
            }else if (applicationInfo.packageName.equals("jp.naver.line.android")) {
                lineBt.setVisibility(VISIBLE);
            }

        }
    }

    // True if at least one of the supported share apps is installed
    public static boolean ifNeedUi() {
        // Matches the same four package names that init checks. Each package appears at most once
        // in the list, so count ranges from 0 to 4, and only zero changes the result. Example:
        // with only the Line package installed, count is 1, so the dialog shows lineBt and moreBt.
        int count = 0;
        // Uses the application instance instead of an Activity, so the check works before any view
        // exists.
        final List<ApplicationInfo> applicationInfos = SkApplication.getInstance().getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo applicationInfo : applicationInfos) {
            if (applicationInfo.packageName.equals("com.facebook.katana")) {
                count++;
            }else if (applicationInfo.packageName.equals("com.facebook.orca")) {
                count++;
            }else if (applicationInfo.packageName.equals("com.twitter.android")) {
                count++;
            }else if (applicationInfo.packageName.equals("jp.naver.line.android")) {
                count++;
            }
        }
        return count != 0;
    }

    public static void shareNormal(@NonNull Activity context, @Nullable UserShareInfo info){
        // With no supported app installed, the dialog is skipped and ShareUtil.shareNormal runs
        // directly with the same info.
        if (ifNeedUi()) {
            ShareView shareView = new ShareView(context, ShareView.TYPE_NORMAL);
            shareView.setUserShareInfo(info);
            DialogUtil.showCommonView(context, shareView, 2);
        } else {
            ShareUtil.shareNormal(context,info);
        }
    }

    public static void shareScore(@NonNull Activity context,int score, @Nullable UserShareInfo info){
        if (ifNeedUi()) {
            // The score is set after construction but before display, so the listeners read it
            // when clicked.
            ShareView shareView = new ShareView(context, ShareView.TYPE_SCORE);
            shareView.setUserShareInfo(info);
            shareView.setScore(score);
            DialogUtil.showCommonView(context, shareView, 2);
        } else {
            ShareUtil.shareScore(context, score,info);
        }
    }

    private void initCLick() {
        // A tap on the root area rather than on a button closes the dialog without sharing.
        findViewById(R.id.share_view_root).setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                close();
            }
        });
        // Each app listener picks the score or normal variant from shareType and casts
        // getContext() to Activity. The cast holds because both entry points pass an Activity.
        // close() runs after the share call.
        facebookBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (shareType == TYPE_SCORE) {
                    ShareUtil.shareScoreToFacebook((Activity) getContext(), score, userShareInfo);
                } else {
                    ShareUtil.shareNormalToFacebook((Activity) getContext(), userShareInfo);
                }
                close();
            }
        });

        messengerBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (shareType == TYPE_SCORE) {
                    ShareUtil.shareScoreToMessenger((Activity) getContext(), score, userShareInfo);
                } else {
                    ShareUtil.shareNormalToMessenger((Activity) getContext(), userShareInfo);
                }
                close();
            }
        });

        twitterBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (shareType == TYPE_SCORE) {
                    ShareUtil.shareScoreToTwitter((Activity) getContext(), score, userShareInfo);
                } else {
                    ShareUtil.shareNormalToTwitter((Activity) getContext(), userShareInfo);
                }
                close();
            }
        });

        lineBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (shareType == TYPE_SCORE) {
                    ShareUtil.shareScoreToLine((Activity) getContext(), score, userShareInfo);
                } else {
                    ShareUtil.shareNormalToLine((Activity) getContext(), userShareInfo);
                }
                close();
            }
        });

        // moreBt calls the same ShareUtil methods that the entry points use when ifNeedUi is
        // false.
        moreBt.setOnClickListener(new SingleClickListener() {
            @Override
            public void onClicked(View v) {
                if (shareType == TYPE_SCORE) {
                    ShareUtil.shareScore((Activity) getContext(), score, userShareInfo);
                } else {
                    ShareUtil.shareNormal((Activity) getContext(), userShareInfo);
                }
                close();
            }
        });

    }


    public void setScore(int score) {
        this.score = score;
    }

    public void setUserShareInfo(UserShareInfo userShareInfo) {
        this.userShareInfo = userShareInfo;
    }
}
