/*
 * Lets an activity pick a picture from the camera or the gallery, optionally crop it, and upload
 * it. The caller invokes one of the two enter methods and forwards its onActivityResult to
 * onResult. A static flag makes onResult ignore results unless this class started a pick. Both
 * sources end up in the same working file, which is compressed and rotated by the orientation read
 * from it. The file is then uploaded or handed to ClipActivity, whose result returns to onResult
 * under the crop request code. A successful upload reports the returned path to the callback.
 */
package com.talvavia.snake.helper.clip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.talvavia.snake.helper.did.FileConfig;
import com.talvavia.snake.helper.pref.GamePrefUtil;
import com.talvavia.snake.helper.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.helper.upload.QiniuUpload;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snakeoff.R;

import java.io.File;

/**
 * 图片选择工具类，包含拍照和选择系统照片，并可对照片进行裁剪
 */

public class ImageChooser {

    /**
     * Single working file for camera output and gallery copies, so each new pick overwrites the
     * previous one.
     */
    private final static String destPath = FileConfig.IMG_BASE_FOLDER + "head_temp";

    /**
     * Request codes given to startActivityForResult; onResult dispatches on them, so they must
     * stay distinct.
     */
    public static final int BY_CAMERA = 100;
    public static final int BY_PHOTO_ALBUM = 101;
    public static final int BY_PHOTO_CROP = 102;

    /**
     * 是否正在进行拍照或选择图片，只有在此期间才处理返回的结果
     */
    private static boolean isChoosingPicture = false;

    /**
     * 跳转到手机相册，选择系统图片
     */
    public static void enterPhotoAlbumActivity(Activity context) {
        try {
            isChoosingPicture = true;

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);

            Intent pIntent = Intent.createChooser(intent, context.getString(R.string.Choose_a_picture));
            context.startActivityForResult(pIntent, BY_PHOTO_ALBUM);

        } catch (Exception e) {
            ToastUtil.show(R.string.Cannot_open_system_album);

            e.printStackTrace();
        }
    }

    /**
     * 跳转到系统相机拍照，照片保存到临时文件
     */
    public static void enterSystemCameraActivity(Activity context) {
        try {
            isChoosingPicture = true;

            // The target file is created before the camera is asked to write into it through
            // EXTRA_OUTPUT.
            com.talvavia.snake.helper.did.FileUtil.createFile(destPath);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(destPath)));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            context.startActivityForResult(intent, BY_CAMERA);

        } catch (Exception e) {
            ToastUtil.show(R.string.Failed_to_open_system_camera);

            e.printStackTrace();
        }
    }

    /**
     * 放到onActivityResult中使用{@link ImageChooser#onResult}
     * @param needClip 是否需要先裁剪再上传
     */
    public static void onResult(Activity context, boolean needClip,
                                int requestCode, int resultCode, Intent data, ImageChooserCallback callback) {

        if (isChoosingPicture == false)
            return;
        // Cleared at once so a repeated or unrelated result is not processed; onImageGet sets it
        // again before opening the crop screen.
        isChoosingPicture = false;

        switch (requestCode) {
            case BY_CAMERA:{
                if (resultCode == Activity.RESULT_OK) {
                    // The orientation is read from the file before onImageGet rewrites it.
                    int orientation = BitmapUtil.getOrientation(destPath);
                    onImageGet(context, needClip, orientation, destPath, callback);
                }
            }
            break;

            case BY_PHOTO_ALBUM:{
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery picture is resolved to a file path and copied into destPath, so
                    // compression and rotation act only on the copy; if the copy fails, nothing
                    // further happens.
                    Uri selectedImageUri = data.getData();
                    String path = URIUtil.getPath(context, selectedImageUri);
                    int orientation = BitmapUtil.getOrientation(path);

                    if (com.talvavia.snake.helper.did.FileUtil.safeCopyFile(path, destPath))
                        onImageGet(context, needClip, orientation, destPath, callback);
                }
            }
            break;

            case BY_PHOTO_CROP:{
                if (resultCode == Activity.RESULT_OK) {
                    // The cropped file's path is read from the temp_clip_image preference rather
                    // than from the result intent; an empty default is passed to upload as is.
                    String tempPath = GamePrefUtil.getInstance().getString("temp_clip_image", "");
                    upload(context, tempPath, callback);
                }
            }
            break;
        }
    }

    /**
     * Compresses the picture in place, applies the saved orientation, then uploads it directly or
     * opens ClipActivity; a failure at either step shows a toast and stops.
     */
    private static void onImageGet(Activity context, boolean needClip, int orientation,
                                   String orientationFixedPath,
                                   ImageChooserCallback callback) {

        // 先将获取到的图片进行压缩提量操作
        try {
            // Decoding, compressing and recycling share one try catching Throwable, so an
            // out-of-memory error ends with a toast instead of a crash.
            Bitmap bitmap = BitmapUtil.decodeBitmap(orientationFixedPath);
            BitmapUtil.compressBmpToFile(bitmap, new File(orientationFixedPath));
            bitmap.recycle();

        } catch (Throwable e) {
            ToastUtil.show(R.string.Failed_to_process_photos);
            return;
        }

        boolean rotateSuccess = BitmapUtil.rotateBitmapIfNeed(orientationFixedPath, orientation);
        if (rotateSuccess == false) {
            ToastUtil.show(R.string.Failed_to_process_photos);
            return;
        }

        // 只上传图片，直接上传
        if (!needClip) {
            upload(context, orientationFixedPath, callback);
            return;
        }

        // 进入裁剪页面
        {
            // Set again so the crop result, which arrives in a later onActivityResult call, passes
            // the check in onResult.
            isChoosingPicture = true;

            Intent intent = new Intent(context, ClipActivity.class);
            intent.putExtra("image_path", orientationFixedPath);
            context.startActivityForResult(intent, BY_PHOTO_CROP);
        }
    }


    /**
     * Shows a loading dialog and uploads under the logged-in user's uid and sid; both upload
     * callbacks hide the dialog.
     */
    private static void upload(Context context, String path, ImageChooserCallback callback) {
        final ProgressDialogUtil dialog = new ProgressDialogUtil();
        dialog.showLoading(context, context.getString(R.string.Uploading), false);

        // 上传图片
        String uid = LoginHelper.getUid();
        String sid = LoginHelper.getSid();
        QiniuUpload.getInstance().upload(uid, sid, path, new QiniuUpload.Callback() {

            @Override
            public void onSuccess(String name, String path) {
                dialog.hideLoading();

                // Only success reaches the caller; on failure a toast is shown and the callback is
                // not called.
                callback.onImageUploaded(path);
            }

            @Override
            public void onFail(String errorMsg) {
                dialog.hideLoading();

                ToastUtil.show(R.string.Upload_Failed);
            }
        });
    }

    /**
     * Receives the path reported by the upload service for the uploaded picture.
     */
    public interface ImageChooserCallback {
        void onImageUploaded(String path);
    }
}
