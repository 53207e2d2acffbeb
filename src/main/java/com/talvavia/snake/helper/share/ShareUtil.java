/*
 * Draws a score or rank picture onto a bundled background, saves it as a file, adds it to the
 * media store, and shares it with a title and link. Each share method first checks whether any
 * activity in the Facebook app package accepts the send. If none does, the package is cleared and
 * a system chooser opens. Otherwise portrait orientation is requested and a Facebook ShareDialog
 * is shown; for score and rank images this happens only after the saved image is uploaded through
 * QiniuUpload and its URL is returned. inviteFriend uses AppInviteDialog when it can be shown and
 * a plain-text chooser when it cannot.
 */
package com.talvavia.snake.helper.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.did.FileConfig;
import com.talvavia.snake.helper.imageloader.ImageLoaderUtil;
import com.talvavia.snake.helper.other.DoDotUtils;
import com.talvavia.snake.helper.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.helper.upload.QiniuUpload;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snake.module.net.entity.UserShareInfo;
import com.talvavia.snakeoff.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享工具
 */
public class ShareUtil {

    /**
     * File name used both for the saved image under FileConfig.IMG_BASE_FOLDER and as the title
     * passed to MediaStore; every score or rank share writes to this one path, so each new share
     * overwrites the previous picture.
     */
    private static final String SHARE_PIC_NAME = "share.jpg";

    /**
     * share to facebook
     */
    private static final String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
    private static final String TARGET_NAME_FACEBOOK = "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias";

    /**
     * share to twitter
     */
    private static final String PACKAGE_NAME_TWITTER = "com.twitter.android";
    private static final String TARGET_NAME_TWITTER = "com.twitter.android.composer.ComposerActivity";
    private static final String PACKAGE_NAME_LINE = "jp.naver.line.android";
    private static final String PACKAGE_NAME_MESSENGER = "com.facebook.orca";
    private static final String TARGET_NAME_LINE = "jp.naver.line.android.activity.selectchat.SelectChatActivity";

    /**
     * 分享分数
     */
    public static void shareScore(@NonNull final Activity activity, int score, String rank, @Nullable UserShareInfo userShareInfo) {
        // 1.生成分数图片并保存sd
        String sharePath = saveBitmap(makeScoreBitmap(score, rank), SHARE_PIC_NAME); // 分数图保存的路径

        // 2.将分享的图片存到系统
        String newSharePath = insertImageToSystem(activity, sharePath);

        // 3.分享链接
        String shareUrl ;
        // The intent is first pinned to the Facebook app package so that the activity query below
        // shows whether that app is installed and accepts an image send.
        String package_name = PACKAGE_NAME_FACEBOOK;

        // A per-user share link takes priority; with no UserShareInfo the configured default share
        // URL is used.
        if(userShareInfo != null) {
            shareUrl = userShareInfo.share_link;
        } else {
            shareUrl = ConfigManager.getInstance().getShareUrl();
        }

        // Title and URL are joined with two spaces into the text extra; only the chooser branch
        // uses this text, since the Facebook branch builds its own ShareLinkContent.
        String facebookShareTitle = ConfigManager.getInstance().getShareTitle() + "  " + shareUrl;


        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.putExtra(Intent.EXTRA_TEXT, facebookShareTitle);
        // The media-store content URI is preferred; when insertImageToSystem returned null or an
        // empty string, the file path from saveBitmap is parsed instead.
        share_intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(TextUtils.isEmpty(newSharePath) ? sharePath : newSharePath));
        share_intent.setType("image/*");
        share_intent.setPackage(package_name);

        // Counts activities inside the Facebook package that accept this image send; zero means
        // the app is absent or cannot take it.
        int size = activity.getPackageManager().queryIntentActivities(share_intent, 0).size();

        if (size == 0) { // 如果没有安装facebook，则直接弹出选择框
            // Clearing the package lets the chooser offer any app that accepts an image send, not
            // just Facebook.
            share_intent.setPackage(null);
            activity.startActivity(Intent.createChooser(share_intent, ConfigManager.getInstance().getShareDesc()));
            DoDotUtils.doDotAction("Share-Show-Off-to-Other");
        } else {


            // 设置竖屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            // The loading dialog stays up until the upload reports back; both onSuccess and onFail
            // hide it, so any new callback path must do the same.
            final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();
            progressDialogUtil.showLoading(activity, null, true);


            // The share dialog needs an image URL rather than a local file, so the saved file
            // (sharePath, not the media-store URI) is uploaded first and the dialog is built only
            // inside the callback from the returned img_url.
            updateShareGradeToQiNiu(sharePath, new QiniuUpload.Callback() {
                @Override
                public void onSuccess(String img_key, String img_url) {
                    progressDialogUtil.hideLoading();

                    // The content link is the configured app link URL, not the shareUrl chosen
                    // above; the uploaded picture becomes the preview image.
                    ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(ConfigManager.getInstance().getAppLinkUrl()))
                    .setContentTitle("Snake Off")
                    .setContentDescription(ConfigManager.getInstance().getShareTitle())
                    .setImageUrl(Uri.parse(img_url))
                    .setRef("Achievement")
                    .build();
                    ShareDialog.show(activity, content);

                    DoDotUtils.doDotAction(" Share-Show-Off-to-Facebook");
                }

                @Override
                public void onFail(String error_msg) {
                    progressDialogUtil.hideLoading();

                    // Only the failure path asks for landscape again, undoing the portrait request
                    // made before the upload; the success path leaves portrait requested.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);


                    ToastUtil.show(R.string.Upload_Failed);


                    DoDotUtils.doDotAction("Share-Upload-Image-Failed");
                }
            });
        }
    }

    /**
     * 分享带link用户的信息（如邀请好友）
     *
     */
    public static void shareUserLink(@NonNull final Activity activity, @Nullable UserShareInfo userShareInfo) {
        // Picks the link the same way as shareScore, but the send carries text only, so no picture
        // is drawn, saved or uploaded.
        String share_url;
        String package_name = PACKAGE_NAME_FACEBOOK;

        if(userShareInfo != null) {
            share_url = userShareInfo.share_link;
        } else {
            share_url = ConfigManager.getInstance().getShareUrl();
        }

        String facebookShareTitle = ConfigManager.getInstance().getShareTitle() + "  " + share_url;


        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.putExtra(Intent.EXTRA_TEXT, facebookShareTitle);
        // With a text/plain type the Facebook check asks whether the app accepts a text send,
        // which can differ from the image-send check in the score path.
        share_intent.setType("text/plain");
        share_intent.setPackage(package_name);

        int size = activity.getPackageManager().queryIntentActivities(share_intent, 0).size();

        if (size == 0) { // 如果没有安装facebook，则直接弹出选择框

            // Clearing the package widens the chooser to every app that accepts a plain-text send.
            share_intent.setPackage(null);

            activity.startActivity(Intent.createChooser(share_intent, ConfigManager.getInstance().getShareDesc()));

            DoDotUtils.doDotAction("Share-Share-Link-to-Other");
        } else {

            // 设置竖屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            // With no upload, the dialog can open at once: the chosen share_url is the link, a
            // configured cover URL is the preview, and the ref "Link" distinguishes it from the
            // "Achievement" shares.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(share_url))
                    .setContentTitle("Snake Off")
                    .setContentDescription(ConfigManager.getInstance().getShareTitle())
                    .setImageUrl(Uri.parse(ConfigManager.getInstance().getShareCardCoverUrl()))
                    .setRef("Link")
                    .build();

            ShareDialog.show(activity, content);

            DoDotUtils.doDotAction("Share-Share-Link-to-Facebook");
        }
    }

    /**
     * 分享结算排名信息
     */
    public static void shareRank(@NonNull final Activity activity, int score, String text, @Nullable UserShareInfo userShareInfo) {
        // 1.生成分数图片并保存sd
        String sharePath = saveBitmap(makeRankBitmap(score, text), SHARE_PIC_NAME); // 分数图保存的路径 makeRankBitmap

        // 2.将分享的图片存到系统
        String newSharePath = insertImageToSystem(activity, sharePath);

        // 3.分享链接
        String shareUrl ;
        // Follows the same flow as shareScore step for step; only the picture differs, coming from
        // makeRankBitmap with the rank description text.
        String package_name = PACKAGE_NAME_FACEBOOK;

        if(userShareInfo != null) {
            shareUrl = userShareInfo.share_link;
        } else {
            shareUrl = ConfigManager.getInstance().getShareUrl();
        }

        String facebookShareTitle = ConfigManager.getInstance().getShareTitle() + "  " + shareUrl;


        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        share_intent.putExtra(Intent.EXTRA_TEXT, facebookShareTitle);
        share_intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(TextUtils.isEmpty(newSharePath) ? sharePath : newSharePath));
        share_intent.setType("image/*");
        share_intent.setPackage(package_name);

        int size = activity.getPackageManager().queryIntentActivities(share_intent, 0).size();

        if (size == 0) { // 如果没有安装facebook，则直接弹出选择框
            share_intent.setPackage(null);
            activity.startActivity(Intent.createChooser(share_intent, ConfigManager.getInstance().getShareDesc()));
            DoDotUtils.doDotAction("Share-Show-Off-to-Other");
        } else {
            // 设置竖屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();
            progressDialogUtil.showLoading(activity, null, true);

            // As in shareScore, the saved file rather than the media-store URI is uploaded, and
            // the dialog opens only once the image URL comes back.
            updateShareGradeToQiNiu(sharePath, new QiniuUpload.Callback() {
                @Override
                public void onSuccess(String img_key, String img_url) {
                    progressDialogUtil.hideLoading();

                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(ConfigManager.getInstance().getAppLinkUrl()))
                            .setContentTitle("Snake Off")
                            .setContentDescription(ConfigManager.getInstance().getShareTitle())
                            .setImageUrl(Uri.parse(img_url))
                            .setRef("Achievement")
                            .build();
                    ShareDialog.show(activity, content);

                    DoDotUtils.doDotAction(" Share-Show-Off-to-Facebook");
                }

                @Override
                public void onFail(String error_msg) {
                    progressDialogUtil.hideLoading();

                    // Failure restores landscape, since the dialog that would have used portrait
                    // never opens.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                    ToastUtil.show(R.string.Upload_Failed);
                    DoDotUtils.doDotAction("Share-Upload-Image-Failed");
                }
            });
        }
    }

    /**
     * 邀请好友
     *
     */
    public static void inviteFriend(@NonNull final Activity activity) {
        String appLinkUrl = ConfigManager.getInstance().getAppLinkUrl();
        String previewImageUrl = ConfigManager.getInstance().getAppImgPreviewUrl();
        // Portrait is requested only when the invite dialog can be shown; the fallback chooser
        // leaves the orientation unchanged and always uses the default share URL, never a per-user
        // link.
        if (AppInviteDialog.canShow()) {

            // 设置竖屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            AppInviteDialog.show(activity, content);
        } else {
            String shareUrl;
            shareUrl = ConfigManager.getInstance().getShareUrl();

            String facebookShareTitle = ConfigManager.getInstance().getShareTitle() + "  " + shareUrl;


            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);
            share_intent.putExtra(Intent.EXTRA_TEXT, facebookShareTitle);
            share_intent.setType("text/plain");

            // No package is set here, so the chooser lists every app that accepts a text send.
            activity.startActivity(Intent.createChooser(share_intent, ConfigManager.getInstance().getShareDesc()));
        }
    }

    /**
     * 根据分数生成分享用的bitmap
     */
    private static Bitmap makeScoreBitmap(int score) {

        // 1.读取score背景图
        Bitmap bg_bitmap = ImageLoaderUtil.loadDrawableBitmap(R.drawable.show_score);

        // 2. 创建一个空Bitmap（最终的分数图），大小为bg大小
        Bitmap scoreBitmap = Bitmap.createBitmap(bg_bitmap.getWidth(),//
                bg_bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // 4. 初始化画布绘制的图像到scoreBitmap上
        Canvas canvas = new Canvas(scoreBitmap);

        // 5.设置画布抗锯齿和位图过滤
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // 6. canvas.drawBitmap(Bitmap bitmap, float left, float top, Paint paint)
        canvas.drawBitmap(bg_bitmap, 0, 0, null);

        // 7.添加分数
        Paint scorePaint = new Paint();
        scorePaint.setAntiAlias(true); // 设置抗锯齿

        scorePaint.setColor(Color.parseColor("#ff5758"));
        scorePaint.setTextAlign(Paint.Align.CENTER);
        scorePaint.setTextSize(100); // （单位像素）

        // Text is centred horizontally with its baseline at 270/600 of the height; a 600-px
        // background puts it at y=270 and a 1200-px one at y=540. Multiplying before dividing
        // keeps integer division from dropping the fraction to zero.
        canvas.drawText(score + "", canvas.getWidth() / 2, canvas.getHeight() * 270 / 600, scorePaint);

        return scoreBitmap;
    }

    /**
     * 根据分数排名文本生成分享用的bitmap
     */
    private static Bitmap makeScoreBitmap(int score, String score_rank) {

        // A null rank string falls back to the one-line picture with a 100-px score; otherwise
        // three lines are drawn on the same background.
        Bitmap score_bitmap;
        if(score_rank == null) {
            score_bitmap = makeScoreBitmap(score);
        } else {
            // 1.读取score背景图
            Bitmap bg_bitmap = ImageLoaderUtil.loadDrawableBitmap(R.drawable.show_score);

            // 2. 创建一个空Bitmap（最终的分数图），大小为bg大小
            score_bitmap = Bitmap.createBitmap(bg_bitmap.getWidth(), bg_bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            // 4. 初始化画布绘制的图像到scoreBitmap上
            Canvas canvas = new Canvas(score_bitmap);

            // 5.设置画布抗锯齿和位图过滤
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            // 6. canvas.drawBitmap(Bitmap bitmap, float left, float top, Paint paint)
            canvas.drawBitmap(bg_bitmap, 0, 0, null);

            // 7.添加分数
            Paint scorePaint = new Paint();
            scorePaint.setAntiAlias(true); // 设置抗锯齿

            scorePaint.setColor(Color.parseColor("#ff5758"));
            scorePaint.setTextAlign(Paint.Align.CENTER);
            scorePaint.setTextSize(42); // （单位像素）
            String score_title = SkApplication.getInstance().getString(R.string.Your_score);
            // Lines sit at baselines of 224/600, 380/600 and 472/600 of the height: the localized
            // title, the bold 144-px score, then the rank text. For a 600-px background these are
            // y=224, 380 and 472.
            canvas.drawText(score_title, canvas.getWidth() / 2, canvas.getHeight() * 224 / 600, scorePaint);

            scorePaint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体为DEFAULT_BOLD（加粗）
            scorePaint.setTextSize(144); // （单位像素）
            canvas.drawText(score + "", canvas.getWidth() / 2, canvas.getHeight() * 380 / 600, scorePaint);

            // The same Paint is reused, so bold must be switched off and the size reset before the
            // rank line or it would inherit the score's style.
            scorePaint.setTypeface(Typeface.DEFAULT); // 设置字体为DEFAULT（取消加粗）
            scorePaint.setTextSize(42); // （单位像素）
            canvas.drawText(score_rank, canvas.getWidth() / 2, canvas.getHeight() * 472 / 600, scorePaint);
        }
        return score_bitmap;
    }

    /**
     * 生成分数榜排名分享bitmap
     */
    private static Bitmap makeRankBitmap(int score, String rankDesc) {
        // 1.读取底图
        Bitmap bg_bitmap = ImageLoaderUtil.loadDrawableBitmap(R.drawable.show_rank);
        // If ImageLoaderUtil returns null, the background is decoded straight from the resource so
        // that createBitmap below has a source.
        if (bg_bitmap == null) {
            bg_bitmap = android.graphics.BitmapFactory.decodeResource(SkApplication.getInstance().getResources(), R.drawable.show_rank);
        }

        // 2. 创建一个空Bitmap（最终的分数图），大小为bg大小
        Bitmap scoreBitmap = Bitmap.createBitmap(bg_bitmap.getWidth(), bg_bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // 3. 初始化画布绘制的图像到scoreBitmap上
        Canvas canvas = new Canvas(scoreBitmap);

        // 4.设置画布抗锯齿和位图过滤
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // 5. canvas.drawBitmap(Bitmap bitmap, float left, float top, Paint paint)
        canvas.drawBitmap(bg_bitmap, 0, 0, null);

        // 6. 添加排名文本描述
        int reward_leading_margin = 20;
        // Sizes in pixels: the layout wraps rankDesc at 640, the cap is 100 wider on each side and
        // 40 taller than the text, and the text starts 20 below the cap top, which leaves 20 of
        // padding above and below the text.
        int cap_margin = 40;
        int cap_leading_margin = 100;
        int reward_max_width = 640;

        TextPaint paintForLayout = new TextPaint();
        paintForLayout.setTextSize(42);
        paintForLayout.setColor(Color.parseColor("#FFF302"));

        // StaticLayout wraps the text into centred lines no wider than 640 px; getWidth returns
        // that 640 regardless of text length, so the cap below is always 840 px wide and only its
        // height varies with line count.
        StaticLayout layout = new StaticLayout(rankDesc, paintForLayout, reward_max_width, Layout.Alignment.ALIGN_CENTER,
                1f, 1f, false);

        Drawable capDrawable = SkApplication.getInstance().getResources().getDrawable(R.drawable.rank_reward_cap);

        capDrawable.setBounds(0, 0, layout.getWidth() + cap_leading_margin * 2, layout.getHeight() + cap_margin);


        // The cap is centred horizontally with its top at 200/630 of the canvas height; save and
        // restore keep this translation from shifting the layout and score drawn afterwards.
        canvas.save();
        canvas.translate((canvas.getWidth() - capDrawable.getBounds().width()) / 2,
                (canvas.getHeight() * 200 / 630));
        capDrawable.draw(canvas);
        canvas.restore();


        canvas.save();
        // The layout is centred the same way and offset by reward_leading_margin, so for a 630-px
        // image the text block starts at y=220 inside a cap that starts at y=200.
        canvas.translate((canvas.getWidth() - layout.getWidth())/2,
                (canvas.getHeight() * 200 / 630 + reward_leading_margin));
        layout.draw(canvas);
        canvas.restore();



        // 7.添加我的分数

        int y_offset = canvas.getHeight() * 200 / 630 + capDrawable.getBounds().height();

        // The title and score baselines are 60/630 and 200/630 of the height below the cap's
        // bottom edge (y_offset). With a 630-px image and one 42-px text line giving roughly a
        // 90-px cap, y_offset is about 290, so the title lands near 350 and the score near 490.
        Paint scorePaint = new Paint();
        scorePaint.setAntiAlias(true); // 设置抗锯齿

        // 底部提示文本
        scorePaint.setColor(Color.parseColor("#ff5758"));
        scorePaint.setTextAlign(Paint.Align.CENTER);
        scorePaint.setTextSize(42); // （单位像素）
        String score_title = SkApplication.getInstance().getString(R.string.Your_score);
        canvas.drawText(score_title, canvas.getWidth() / 2, canvas.getHeight() *  60/ 630 + y_offset, scorePaint);

        // 我的分数

        scorePaint.setTextSize(144); // （单位像素）
        // Bold is set after the title is drawn, so only the score uses DEFAULT_BOLD.
        scorePaint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体为DEFAULT_BOLD（加粗）
        canvas.drawText(score + "", canvas.getWidth() / 2, canvas.getHeight() * 200 / 630 + y_offset, scorePaint);

        return scoreBitmap;
    }

    /**
     * 保存图片到本地
     *
     * @return 本地图片路径
     */
    private static String saveBitmap(Bitmap bm, String picName) {
        try {

            // Builds the absolute target path; each call with the same picName writes to the same
            // file.
            String path = FileConfig.IMG_BASE_FOLDER + picName;
            File f = new File(path);
            Log.i("999", "---->path=" + path);

            // mkdirs creates any missing parent folders before the file is created; an existing
            // file is truncated by FileOutputStream instead.
            if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(f);

            // PNG is a lossless format, so the quality value 90 does not change the output.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);

            out.flush();
            out.close();
            Log.i("999", "保存成功：path=" + path);

            // On success, returns the absolute path that callers parse as the share URI or pass to
            // the upload.
            return f.getAbsolutePath();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty string is returned when any file step throws; the share methods still carry on
        // with it.
        return "";
    }

    /**
     * 使用系统的工具类抽图片存储到系统中
     */
    private static String insertImageToSystem(Context context, String sharePath) {
        // Starts empty, so a FileNotFoundException from the insert yields "" rather than null.
        String newSharePath = "";
        try {
            // insertImage copies the file into the system image store under the given title and
            // description, and returns the new content URI as a string, or null if the insert
            // fails; callers treat null and "" alike through TextUtils.isEmpty.
            newSharePath = MediaStore.Images.Media.insertImage(context.getContentResolver(), sharePath, SHARE_PIC_NAME,
                    ConfigManager.getInstance().getShareDesc());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return newSharePath;
    }


    /**
     * 将分数图上传至七牛
     */
    private static void updateShareGradeToQiNiu(String sharePath, QiniuUpload.Callback callback) {
        // Sends the current uid and sid from LoginHelper with the file path; the result arrives
        // only through the callback, which the share methods use to hide the loading dialog and
        // show or skip the Facebook dialog.
        String uid = LoginHelper.getUid();
        String sid = LoginHelper.getSid();
        QiniuUpload.getInstance().upload(uid, sid, sharePath, callback);
    }


}
