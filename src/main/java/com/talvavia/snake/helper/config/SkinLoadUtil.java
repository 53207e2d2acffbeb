/*
 * Downloads every image that a list of skin configurations references into the image loader's disk
 * cache, without displaying it, and reads cached images back as file paths or bitmaps. loadSkins
 * starts one load per URL, and each load reports success or final failure through the shared
 * callback. Failures are retried while the network is up. The retries are counted per URL in a map
 * that each loadSkins call clears first.
 */
package com.talvavia.snake.helper.config;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvavia.snake.helper.utility.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SkinLoadUtil {
    /**
     * One loader instance serves both static and instance methods, so the disk cache that
     * loadSkins fills is the one that getIconFilePath and getBitmapByUrl read.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Retries allowed after the first failure: with 3, a URL is tried up to four times before
     * onFail.
     */
    private static final int RETRY_COUNT = 3;

    /**
     * Failure count keyed by URL string, so a URL that appears in several skins shares one count
     * within a loadSkins run.
     */
    private HashMap<String, Integer> retryMap = new HashMap<>();

    //只下载，不显示！
    private static DisplayImageOptions normalOption = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(null)
            .showImageOnFail(null)
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();

    /**
     * 一共有多少张需要加载的图
     *
     * @param configs
     * @return
     */
    public int getTotalLoadCount(ArrayList<SkinConfig> configs) {
        // Sums each config's getNeedLoadImageCount; an empty list gives 0.
        int total = 0;
        int size = configs.size();
        for (int i = 0; i < size; i++) {
            SkinConfig skinConfig = configs.get(i);
            total += skinConfig.getNeedLoadImageCount();
        }

        return total;
    }

    /**
     * 加载所有的皮肤资源
     *
     * @param configs
     */
    public void loadSkins(ArrayList<SkinConfig> configs, final ImageLoadCallback callback) {
        // Resets counts so failures from an earlier run don't use up this run's retries.
        retryMap.clear();
        int size = configs.size();
        for (int i = 0; i < size; i++) {
            SkinConfig skin = configs.get(i);
            // Requests are started in this order, but uncached images download asynchronously, so
            // their callbacks can arrive in any order.
            loadSingleImage(skin.snake_head_img_url, callback);
            loadImageArray(skin.snake_body_img_urls, callback);
            loadSingleImage(skin.snake_tail_img_url, callback);
            loadSingleImage(skin.snake_food_img_url, callback);
            loadImageArray(skin.snake_wreck_img_urls, callback);
        }
    }

    private void loadSingleImage(String url, final ImageLoadCallback listener) {
        loadUrlWithRetry(url, RETRY_COUNT, listener);
    }

    private void loadImageArray(ArrayList<String> array, final ImageLoadCallback listener) {
        for (String imgUrl : array) {
            loadSingleImage(imgUrl, listener);
        }
    }

    private void loadUrlWithRetry(final String url, final int retryCount, final ImageLoadCallback mLoadCallback) {
        //empty_url_callback
        if (TextUtils.isEmpty(url)) {
            mLoadCallback.onSuccess();
            return;
        }

        //本地已缓存，直接回调成功
        if (isLocalImageExist(url)) {
            mLoadCallback.onSuccess();
            return;
        }

        imageLoader.loadImage(url, normalOption, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Without a connection the failure is final at once and no retry is counted.
                if (NetworkUtil.isNetworkAvailable()) {
                    if (!retryMap.containsKey(url)) {
                        retryMap.put(url, 0);
                    }

                    // Trace with retryCount 3: the first failure stores 1 and retries, then 2 and
                    // 3 follow; the fourth failure computes 4 > 3 and reports onFail.
                    int retryCurrentCount = retryMap.get(url) + 1;
                    if (retryCurrentCount > retryCount) {
                        if (failReason != null) {
                            Log.i("999", "----->SkinLoadUtil onLoadingFailed. url=" + url + " failReason=" + failReason.toString());
                        }

                        // The count is left at its maximum, so a later request for the same URL in
                        // this run fails after a single failed attempt.
                        mLoadCallback.onFail();
                    } else {
                        retryMap.put(url, retryCurrentCount);
                        // Re-enters the same method, so the empty-URL and cache checks run again
                        // before the next download.
                        loadUrlWithRetry(url, retryCount, mLoadCallback);
                    }
                } else {
                    mLoadCallback.onFail();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // The bitmap itself is dropped; with memory caching off, only the disk copy is
                // kept.
                mLoadCallback.onSuccess();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * 获取皮肤图片在本地缓存中的路径
     *
     * @param imgUrl
     * @return
     */
    public static String getIconFilePath(String imgUrl) {
        File file = imageLoader.getDiskCache().get(imgUrl);
        return file != null && file.exists() ? file.getAbsolutePath() : null;
    }

    public interface ImageLoadCallback {
        void onSuccess();

        void onFail();
    }

    private static boolean isLocalImageExist(String url) {
        File file = imageLoader.getDiskCache().get(url);
        return file != null && file.exists();
    }

    /**
     * 显示皮肤头像
     *
     * @param imageUrl
     * @param listener
     */
    public static void displayUrl(String imageUrl, ImageLoadingListener listener) {
        // Uses the loader's default options rather than normalOption, so caching follows the
        // global configuration.
        imageLoader.loadImage(imageUrl, listener);
    }

    /**
     * 从本地取皮肤头像
     *
     * @param imageUrl
     */
    public static Bitmap getBitmapByUrl(String imageUrl) {
        String path = getIconFilePath(imageUrl);
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // Decodes the cached file synchronously on the calling thread; returns null when the URL
        // has no cached file.
        return imageLoader.loadImageSync("file://" + path);
    }

}
