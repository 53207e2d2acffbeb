/*
 * Lets the user pick a head image from the gallery or the camera, prepares it and uploads it,
 * handing the resulting URL to a PathCallback. openAlbum and openCamera start a system activity
 * with request code 101 or 100 and raise the static waitingResult flag, and the host activity must
 * forward its onActivityResult here. Both sources end in the head_temp file, which processImage
 * reloads, rewrites and rotates. It then uploads the file, or, when clip is true, starts
 * ClipActivity with code 102. After 102 returns, the path read from the temp_clip_image preference
 * is uploaded.
 */
package com.talvavia.snake.helper.clip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.talvavia.snake.activity.SnakeFileProvider;
import com.talvavia.snake.helper.dialog2.LoadingDialogHelper;
import com.talvavia.snake.helper.file.FileUtils;
import com.talvavia.snake.helper.storage.StoragePaths;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snake.helper.upload.QiniuUpload;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.login.UserStore;
import com.talvavia.snakeoff.R;

import java.io.File;

/**
 * 头像图片获取帮助类
 */
public class HeadImagePicker {
    /**
     * Called only from QiniuUpload's onSuccess with the uploaded URL; a cancelled pick, a
     * processing failure or a failed upload never reaches it.
     */
    public interface PathCallback {
        void onPathReady(String path);
    }

    /**
     * One temp file shared by the camera and gallery paths, so each new pick overwrites the
     * previous one.
     */
    private static final String headTempPath = StoragePaths.baseDir + "head_temp";
    /**
     * Raised before each startActivityForResult and cleared by the first forwarded result, so
     * results this helper did not ask for are ignored; being static, it tracks a single pending
     * request across all activities.
     */
    private static boolean waitingResult = false;

    /**
     * 打开相册
     */
    public static void openAlbum(Activity activity) {
        try {
            waitingResult = true;
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.Choose_a_picture)), 101);
        } catch (Exception e) {
            ToastUtil.showToast(R.string.Cannot_open_system_album);
            e.printStackTrace();
        }
    }

    /**
     * 打开相机
     */
    public static void openCamera(Activity activity) {
        try {
            waitingResult = true;
            FileUtils.prepareFile(headTempPath);
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // A content URI from the app's provider: a file URI is refused from API 24 on.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, SnakeFileProvider.getFileUri(activity, headTempPath));
            // Lets the camera app write into the content URI passed as EXTRA_OUTPUT.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            activity.startActivityForResult(intent, 100);
        } catch (Exception e) {
            ToastUtil.showToast(R.string.Failed_to_open_system_camera);
            e.printStackTrace();
        }
    }

    /**
     * 获取结果
     */
    public static void onActivityResult(Activity activity, boolean clip, int requestCode, int resultCode, Intent data, PathCallback callback) {
        if (!waitingResult) {
            return; // 因为某种原因没请求就返回了，并不是所期望的返回
        }
        // Cleared before dispatch so a repeated result does nothing; processImage raises it again
        // when it launches ClipActivity.
        waitingResult = false;

        switch (requestCode) {
            case 100: // 调用系统相机返回
                if (resultCode == Activity.RESULT_OK) {
                    // 获取照片旋转角度
                    int degree = BlankBitmap.getRotationDegree(headTempPath);
                    // The camera wrote straight into headTempPath, so unlike the gallery case no
                    // copy is needed.
                    processImage(activity, clip, degree, headTempPath, callback);
                }
                break;

            case 101: // 调用系统图库返回
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    // 处理uri，得到图片路径
                    String path = UriPathUtils.getPath(activity, uri);
                    // 获取照片旋转角度
                    int degree = BlankBitmap.getRotationDegree(path);
                    // 将图片复制到临时路径
                    if (FileUtils.copyFile(path, headTempPath)) {
                        // The rotation is read from the original file before copying; if the copy
                        // fails the flow ends silently, with no toast and no callback.
                        processImage(activity, clip, degree, headTempPath, callback);
                    }
                }
                break;

            case 102: // 从ClipActivity返回
                if (resultCode == Activity.RESULT_OK) {
                    // An absent temp_clip_image entry gives an empty path, which is passed to the
                    // upload as is.
                    uploadImage(activity, GameInfoPrefs.getInstance().getString("temp_clip_image", ""), callback);
                }
                break;
        }
    }

    private static void processImage(Activity activity, boolean clip, int degree, String path, PathCallback callback){
        // 对照片进行处理
        try {
            // 加载照片
            Bitmap bitmap = BlankBitmap.loadBitmap(path);
            // 把加载到内存的bitmap写到文件
            BlankBitmap.saveBitmap(bitmap, new File(path));
            bitmap.recycle();
        } catch (Throwable e) {
            // Catching Throwable also covers errors such as OutOfMemoryError while decoding a
            // large photo; the flow stops and the callback is never called.
            ToastUtil.showToast(R.string.Failed_to_process_photos);
            return;
        }
        // 旋转
        if (!BlankBitmap.applyRotation(path, degree)) {
            ToastUtil.showToast(R.string.Failed_to_process_photos);
            return;
        }
        if(!clip){ // 不需要跳转裁剪，直接上传即可
            uploadImage(activity, path, callback);
        }else{  // 跳转裁剪界面
            // Needed because the code 102 result comes back through onActivityResult, which
            // returns early while the flag is false.
            waitingResult = true;
            Intent intent = new Intent(activity, ClipActivity.class);
            intent.putExtra("image_path", path);
            activity.startActivityForResult(intent, 102);
        }
    }

    private static void uploadImage(Context activity, String path, final PathCallback callback){
        // The dialog is dismissed in both upload callbacks, so it stays up until the upload ends
        // either way.
        final LoadingDialogHelper dialog = new LoadingDialogHelper();
        dialog.show(activity, activity.getString(R.string.Uploading), false);
        // 发送到网络
        String uid = UserStore.getUid();
        String sid = UserStore.getSid();

        QiniuUpload.getInstance().upload(uid, sid, path, new QiniuUpload.Callback() {
            @Override
            public void onSuccess(String imagePath, String uploadImageUrl) {
                dialog.dismiss();
                callback.onPathReady(uploadImageUrl);
            }

            @Override
            public void onFail(String imagePath) {
                dialog.dismiss();
                ToastUtil.showToast(R.string.Upload_Failed);
            }
        });
    }
}
