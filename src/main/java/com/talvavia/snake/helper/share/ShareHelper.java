/*
 * Builds share images and share intents for scores, ranks, links and invites. The image flows draw
 * a bitmap over a drawable template, save it to one fixed file and register it with the media
 * store. They then check whether the Facebook app package handles ACTION_SEND. If it does, the
 * image is uploaded through QiniuUpload while a loading dialog shows, and the returned URL goes
 * into a Facebook ShareDialog. If not, a system chooser gets the local image. The activity is set
 * to portrait before Facebook flows and set back to landscape only when an upload fails.
 */
package com.talvavia.snake.helper.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.entity.UserShareInfo;
import com.talvavia.snake.helper.storage.StoragePaths;
import com.talvavia.snake.helper.dialog2.LoadingDialogHelper;
import com.talvavia.snake.helper.image.ImageLoader;
import com.talvavia.snake.helper.upload.QiniuUpload;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snake.module.manager.ConfigManager;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.helper.utility.SdkTrackerUtil;
import com.talvavia.snakeoff.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 分享相关
 */
public class ShareHelper {

    /**
     * show off
     *
     * @param activity activity
     * @param score    score
     * @param nickName 昵称
     */
    public static void shareShowOff(@NonNull final Activity activity,
                                    int score, String nickName,
                                    @Nullable UserShareInfo userShareInfo) {
        // Any exception thrown while building or launching this share is printed and swallowed;
        // shareRank has no such guard.
        try {
            // 保存图片至本地
            Bitmap scoreBitmap = createScoreBitmapWithText(score, nickName);
            // Every share reuses the same file name, so each call overwrites the previous image.
            // saveBitmap returns an empty string on failure, and the next check turns that into an
            // upload-failed toast.
            final String imgPath = saveBitmap(scoreBitmap, "share.jpg");
            if (TextUtils.isEmpty(imgPath)) {
                ToastUtil.showToast(R.string.Upload_Failed);
            } else {
                //将图片数据同步刷新到系统媒体文件数据库中
                String uri = insertImageToMedia(activity, imgPath);
                // The per-user link from userShareInfo is used first; when userShareInfo is null,
                // the configured share URL is used.
                String shareLink;
                if (userShareInfo != null) {
                    shareLink = userShareInfo.share_link;
                } else {
                    shareLink = ConfigManager.getInstance().getShareUrl();
                }

                // The stream extra holds the media store URI when insertion returned one; on null
                // or empty it falls back to the raw file path.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The text is the configured title, two spaces, then the link.
                intent.putExtra(Intent.EXTRA_TEXT, ConfigManager.getInstance().getShareTitle() + "  " + shareLink);
                // 传入图片的Uri
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(TextUtils.isEmpty(uri) ? imgPath : uri));
                intent.setType("image/*");
                //判断是否安装Facebook
                intent.setPackage("com.facebook.katana");
                // setPackage above limits the lookup to the Facebook app package, so a non-empty
                // result means that app is installed and accepts an image ACTION_SEND. Here the
                // intent only serves this check, because the Facebook path shares link content
                // instead.
                List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(intent, 0);
                if (!resInfo.isEmpty()) {
                    // Portrait is requested before the Facebook dialog opens; only onFail sets
                    // landscape again.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    // 没有初始化的时候，进行初始化
                    if (!FacebookSdk.isInitialized()) {
                        // The SDK is initialised once, with the application context, before any
                        // ShareDialog call.
                        FacebookSdk.sdkInitialize(activity.getApplicationContext());
                    }

                    // A new helper is made for each share, and the callback captures it, so both
                    // outcomes dismiss the same dialog. A null message hides the dialog text; with
                    // cancelable true, back closes the dialog but does not stop the upload.
                    final LoadingDialogHelper loadingDialog = new LoadingDialogHelper();
                    loadingDialog.show(activity, null, true);

                    uploadAndShare(imgPath, new QiniuUpload.Callback() {
                        // On success the uploaded image URL becomes the share image, not the local
                        // file, and the content link is the app link URL, not shareLink.
                        @Override
                        public void onSuccess(String imgPath, final String imgUrl) {
                            loadingDialog.dismiss();
                            ShareLinkContent content = new ShareLinkContent.Builder()
                                    .setContentUrl(Uri.parse(ConfigManager.getInstance().getAppLinkUrl()))
                                    .setContentTitle("Snake Off")
                                    .setContentDescription(ConfigManager.getInstance().getShareTitle())
                                    .setImageUrl(Uri.parse(imgUrl))
                                    .setRef("Achievement")
                                    .build();
                            // shareRank sends the same event names.
                            ShareDialog.show(activity, content);
                            SdkTrackerUtil.trackEvent(" Share-Show-Off-to-Facebook");
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            loadingDialog.dismiss();
                            // Failure restores landscape, undoing the portrait request made before
                            // the upload.
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            ToastUtil.showToast(R.string.Upload_Failed);
                            SdkTrackerUtil.trackEvent("Share-Upload-Image-Failed");
                        }
                    });
                } else {
                    // Clearing the package lets the chooser list every app that accepts an image
                    // ACTION_SEND.
                    intent.setPackage(null);
                    activity.startActivity(Intent.createChooser(intent, ConfigManager.getInstance().getShareText()));
                    SdkTrackerUtil.trackEvent("Share-Show-Off-to-Other");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 分享 share link
     *
     * @param activity      activity
     * @param userShareInfo 分享信息
     */
    public static void shareLink(@NonNull Activity activity, @Nullable UserShareInfo userShareInfo) {
        // shareUrl
        String shareLink;
        // Picks the link the same way as the image flows: the per-user link if given, otherwise
        // the configured share URL.
        if (userShareInfo != null) {
            shareLink = userShareInfo.share_link;
        } else {
            shareLink = ConfigManager.getInstance().getShareUrl();
        }

        // 先判断是否安装Facebook
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                ConfigManager.getInstance().getShareTitle() + "  " + shareLink);
        // Only text is shared, so this flow saves and uploads no image.
        shareIntent.setType("text/plain");
        shareIntent.setPackage("com.facebook.katana");
        // Same check as in shareShowOff: a non-empty result means the Facebook app accepts this
        // text ACTION_SEND.
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            // 没有初始化的时候，进行初始化
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(activity.getApplicationContext());
            }
            // Unlike the image flows, the content URL is shareLink itself and the image is the
            // configured card cover, so the dialog opens at once without an upload or loading
            // dialog.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareLink))
                    .setContentTitle("Snake Off")
                    .setContentDescription(ConfigManager.getInstance().getShareTitle())
                    .setImageUrl(Uri.parse(ConfigManager.getInstance().getShareCardCoverUrl()))
                    .setRef("Link")
                    .build();
            ShareDialog.show(activity, content);
            SdkTrackerUtil.trackEvent("Share-Share-Link-to-Facebook");
        } else {
            // Without the Facebook app, any text-sharing app can be chosen.
            shareIntent.setPackage(null);
            activity.startActivity(Intent.createChooser(shareIntent, ConfigManager.getInstance().getShareText()));
            SdkTrackerUtil.trackEvent("Share-Share-Link-to-Other");
        }
    }


    /**
     * 游戏内排行榜分享
     *
     * @param activity
     */
    public static void shareRank(@NonNull final Activity activity, int score,
                                 String nickName,
                                 @Nullable UserShareInfo userShareInfo) {
        // 保存图片至本地
        Bitmap rankBitmap = createRankBitmap(score, nickName);
        // Writes to the same share.jpg as shareShowOff and overwrites it. This method has no
        // try/catch, so exceptions from drawing, the media store or the intent reach the caller.
        final String imgPath = saveBitmap(rankBitmap, "share.jpg");
        if (TextUtils.isEmpty(imgPath)) {
            ToastUtil.showToast(R.string.Upload_Failed);
        } else {
            //将图片数据同步刷新到系统媒体文件数据库中
            String uri = insertImageToMedia(activity, imgPath);
            String shareLink;
            if (userShareInfo != null) {
                shareLink = userShareInfo.share_link;
            } else {
                shareLink = ConfigManager.getInstance().getShareUrl();
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT,
                    ConfigManager.getInstance().getShareTitle() + "  " + shareLink);
            // 传入图片的Uri
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(TextUtils.isEmpty(uri) ? imgPath : uri));
            intent.setType("image/*");
            //判断是否安装Facebook
            intent.setPackage("com.facebook.katana");


            // Same Facebook check and upload flow as shareShowOff; only the image differs, and the
            // ref and event names are the same.
            List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(intent, 0);
            if (!resInfo.isEmpty()) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                // 没有初始化的时候，进行初始化
                if (!FacebookSdk.isInitialized()) {
                    FacebookSdk.sdkInitialize(activity.getApplicationContext());
                }

                final LoadingDialogHelper loadingDialog = new LoadingDialogHelper();
                loadingDialog.show(activity, null, true);


                uploadAndShare(imgPath, new QiniuUpload.Callback() {
                    @Override
                    public void onSuccess(String imgPath, final String imgUrl) {
                        loadingDialog.dismiss();
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(ConfigManager.getInstance().getAppLinkUrl()))
                                .setContentTitle("Snake Off")
                                .setContentDescription(ConfigManager.getInstance().getShareTitle())
                                .setImageUrl(Uri.parse(imgUrl))
                                .setRef("Achievement")
                                .build();
                        ShareDialog.show(activity, content);
                        SdkTrackerUtil.trackEvent(" Share-Show-Off-to-Facebook");
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        loadingDialog.dismiss();
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        ToastUtil.showToast(R.string.Upload_Failed);
                        SdkTrackerUtil.trackEvent("Share-Upload-Image-Failed");
                    }
                });

            } else {
                intent.setPackage(null);
                activity.startActivity(Intent.createChooser(intent, ConfigManager.getInstance().getShareText()));
                SdkTrackerUtil.trackEvent("Share-Show-Off-to-Other");
            }
        }
    }

    /**
     * 邀请好友
     *
     * @param activity activity
     */
    public static void inviteFriends(@NonNull Activity activity) {
        // 应用的链接
        String appLinkUrl = ConfigManager.getInstance().getAppLinkUrl();
        String appImgPreviewUrl = ConfigManager.getInstance().getAppImgPreviewUrl();

        // canShow chooses between the SDK's app-invite dialog and a plain-text chooser.
        // userShareInfo is not used here, so the fallback text carries the configured share URL.
        if (AppInviteDialog.canShow()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(appImgPreviewUrl)
                    .build();
            AppInviteDialog.show(activity, content);
        } else {
            String shareLink = ConfigManager.getInstance().getShareUrl();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    ConfigManager.getInstance().getShareTitle() + "  " + shareLink);
            shareIntent.setType("text/plain");
            activity.startActivity(Intent.createChooser(shareIntent, ConfigManager.getInstance().getShareText()));
        }
    }

    /**
     * 只绘制分数的图片
     */
    private static Bitmap createScoreBitmap(int score) {
        // The template comes from ImageLoader first; when that returns null, the resource is
        // decoded directly. The output bitmap has the template's size.
        Bitmap origin = ImageLoader.loadDrawableBitmap(R.drawable.show_score);
        if (origin == null) {
            Resources res = SkApplication.getInstance().getResources();
            origin = BitmapFactory.decodeResource(res, R.drawable.show_score);
        }
        // Drawing goes onto a new mutable ARGB_8888 bitmap, because a Canvas needs a mutable
        // bitmap and decoded resources are immutable; the template itself stays unchanged.
        Bitmap scoreBitmap = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(scoreBitmap);
        // The draw filter turns on anti-aliasing and bitmap filtering for every draw on this
        // canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(origin, 0, 0, null);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ff5758"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(100);
        // Align.CENTER at half the width centres the text horizontally. The baseline sits at
        // 270/600 of the height, for example 270 px on a 600 px tall template. Multiplying before
        // dividing keeps integer precision, since 270 / 600 alone is 0.
        canvas.drawText(score + "", canvas.getWidth() / 2,
                canvas.getHeight() * 270 / 600, paint);

        return scoreBitmap;
    }

    private static Bitmap createScoreBitmapWithText(int score, String text) {
        // 没有text的话，使用原来的图片
        if (text == null) {
            // A null name falls back to the score-only image; an empty string still uses this
            // layout and draws nothing on the name line.
            return createScoreBitmap(score);
        }
        Bitmap origin = ImageLoader.loadDrawableBitmap(R.drawable.show_score);
        if (origin == null) {
            Resources res = SkApplication.getInstance().getResources();
            origin = BitmapFactory.decodeResource(res, R.drawable.show_score);
        }
        Bitmap scoreBitmap = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(scoreBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(origin, 0, 0, null);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ff5758"));
        paint.setTextAlign(Paint.Align.CENTER);


        // Your score
        paint.setTextSize(42);
        // Three centred lines sit at fixed fractions of the height: the caption at 224/600, the
        // score at 380/600 in bold 144, and the name at 472/600. On a 600 px template the
        // baselines are 224, 380 and 472.
        canvas.drawText(SkApplication.getInstance().getString(R.string.Your_score),
                canvas.getWidth() / 2,
                canvas.getHeight() * 224 / 600, paint);

        // 分数
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 字体加粗
        paint.setTextSize(144);
        canvas.drawText(score + "", canvas.getWidth() / 2,
                canvas.getHeight() * 380 / 600, paint);

        // 用户名
        paint.setTypeface(Typeface.DEFAULT); // 恢复默认字体
        // The typeface was reset to default just above, so the name is not bold; one paint is
        // shared by all three lines.
        paint.setTextSize(42);
        canvas.drawText(text, canvas.getWidth() / 2,
                canvas.getHeight() * 472 / 600, paint);

        return scoreBitmap;
    }

    private static Bitmap createRankBitmap(int score, String text) {

        Bitmap origin = ImageLoader.loadDrawableBitmap(R.drawable.show_rank);
        if (origin == null) {
            origin = BitmapFactory.decodeResource(SkApplication.getInstance().getResources(), R.drawable.show_rank);
        }

        Bitmap rankBitmap = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rankBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(origin, 0, 0, null);

        // 标题
        String title = text;
        // TextPaint with a StaticLayout lets a long name wrap within 640 px, with each line
        // centred, at size 42.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(42);
        textPaint.setColor(Color.parseColor("#FFF302"));
        // 标题的最大宽度
        int maxWidth = 640;
        StaticLayout nameLayout = new StaticLayout(title, textPaint, maxWidth,
                Layout.Alignment.ALIGN_CENTER, 1F, 1F, false);
        Resources res = SkApplication.getInstance().getResources();
        Drawable leftDrawable = res.getDrawable(R.drawable.rank_reward_cap);
        // The background drawable is the text block plus 200 px in width and 40 px in height.
        // StaticLayout.getWidth returns the given 640, so the background is 840 px wide for any
        // name length; a one-line layout 50 px high would give a 90 px high background.
        leftDrawable.setBounds(0, 0, nameLayout.getWidth() + 200, nameLayout.getHeight() + 40);

        // 标题背景
        canvas.save();
        // Background and text are both placed at 200/630 of the canvas height and centred
        // horizontally; save and restore undo each translate so later drawing starts from the
        // original origin.
        canvas.translate((canvas.getWidth() - leftDrawable.getBounds().width()) / 2,
                canvas.getHeight() * 200 / 630);
        leftDrawable.draw(canvas);
        canvas.restore();

        // 标题
        canvas.save();

        // 计算标题的y坐标
        canvas.translate((canvas.getWidth() - nameLayout.getWidth()) / 2,
                canvas.getHeight() * 200 / 630 + 20);
        // The text block sits 20 px down inside the background, half of the extra 40 px height, so
        // the space above and below is equal.
        nameLayout.draw(canvas);
        canvas.restore();

        // beginY marks the bottom of the title background, and the score lines are placed from it.
        // Example: on a 630 px template with a 90 px background, beginY is 200 + 90 = 290, the
        // caption baseline is 60 + 290 = 350 and the score baseline is 200 + 290 = 490.
        int beginY = canvas.getHeight() * 200 / 630 + leftDrawable.getBounds().height();


        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ff5758"));
        paint.setTextAlign(Paint.Align.CENTER);

        // Your score
        paint.setTextSize(42);
        canvas.drawText(SkApplication.getInstance().getString(R.string.Your_score),
                canvas.getWidth() / 2,
                canvas.getHeight() * 60 / 630 + beginY, paint);

        // 分数
        paint.setTextSize(144);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 字体加粗
        canvas.drawText(score + "", canvas.getWidth() / 2,
                beginY + canvas.getHeight() * 200 / 630, paint);

        return rankBitmap;
    }


    /**
     * 将Bitmap 写入本地的指定文件内
     */
    private static String saveBitmap(Bitmap b, String fileName) {
        try {
            // The target path is the shared image directory plus the given name; missing parent
            // directories and the file are created first.
            String path = StoragePaths.imageDir + fileName;
            File file = new File(path);
            Log.i("999", "---->path=" + path);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // The image is encoded as PNG, which is lossless, so the quality argument 90 has no
            // effect.
            b.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            Log.i("999", "保存成功：" + "path=" + path);
            // A returned absolute path means success. Any IOException, including a missing file,
            // leads to the empty string at the end, which callers test with TextUtils.isEmpty.
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将图片同步到相册数据库中
     *
     * @param context      context
     * @param savePicPath: 图像文件路径
     * @return 同步到系统媒体数据库中图像文件的URI路径
     */
    private static String insertImageToMedia(Context context, String savePicPath) {
        String uri = "";
        try {
            // insertImage copies the file into the media store with the given title and
            // description and returns its content URI as a string, or null on failure; a missing
            // file yields "" here. Callers treat both null and "" as absent and use the file path
            // instead.
            uri = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    savePicPath, "share.jpg",
                    ConfigManager.getInstance().getShareText());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return uri;
    }


    /**
     * Passes UserStore.getUid and UserStore.getSid, together with the file, to the QiniuUpload
     * singleton. The result comes back only through the callback, where the loading dialog is
     * dismissed.
     */
    private static void uploadAndShare(String filePath, QiniuUpload.Callback callback) {
        String userId = UserStore.getUid();
        String authKey = UserStore.getSid();
        QiniuUpload.getInstance().upload(userId, authKey, filePath, callback);
    }
}
