/*
 * Warms the image disk cache for snake skins. preload walks each SkinConfig's head, body, tail,
 * food and wreck URLs and passes each one to loadImage, which answers through the shared callback
 * at most once per URL. The answer is onLoaded for an empty URL, a cached file or a finished
 * download, and onFailed when retries run out or the network is down. The static helpers later
 * read the same disk cache to find files or decode bitmaps.
 */
package com.talvavia.snake.helper.loader;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvavia.snake.entity.SkinConfig;
import com.talvavia.snake.helper.utility.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SkinImagePreloader {


    private static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Disk-only caching is what lets isCached, getCachedPath and loadBitmap find downloaded images
     * later, and nothing is kept in memory by this loader.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri((android.graphics.drawable.Drawable) null)
            .showImageOnFail((android.graphics.drawable.Drawable) null)
            .cacheOnDisk(true)
            .cacheInMemory(false)
            .build();

    public interface LoadCallback {
        /**
         * 加载完毕
         */
        void onLoaded();

        /**
         * 加载失败,有图片没有加载完成
         */
        void onFailed();
    }

    /**
     * Failed attempts per URL in the current preload run; a URL listed twice shares one count, and
     * preload clears the map at its start.
     */
    private HashMap<String, Integer> failCounts = new HashMap<>();

    /**
     * 计算需要加载的图片数量
     */
    public int countImages(ArrayList<SkinConfig> skinConfigs) {
        // Sums getNeedLoadImageCount over all configs; an empty list gives 0.
        int count = 0;
        int size = skinConfigs.size();
        for (int i=0; i<size; i++) {
            SkinConfig config = skinConfigs.get(i);
            count += config.getNeedLoadImageCount();
        }
        return count;
    }

    /**
     * 预加载皮肤中的所有图片
     */
    public void preload(ArrayList<SkinConfig> skinConfigs, LoadCallback callback) {
        this.failCounts.clear();

        int size = skinConfigs.size();
        for (int i=0; i<size; i++) {
            SkinConfig config = skinConfigs.get(i);
            loadUrl(config.snake_head_img_url, callback);
            loadUrls(config.snake_body_img_urls, callback);
            loadUrl(config.snake_tail_img_url, callback);
            loadUrl(config.snake_food_img_url, callback);
            loadUrls(config.snake_wreck_img_urls, callback);
        }
    }

    private void loadUrl(String url, LoadCallback callback) {
        // Every URL gets maxRetry 3, i.e. up to four download attempts.
        loadImage(url, 3, callback);
    }

    private void loadUrls(ArrayList<String> urls, LoadCallback callback) {
        for (String url : urls) {
            loadUrl(url, callback);
        }
    }

    private void loadImage(String url, int maxRetry, LoadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            // Empty and already cached URLs report onLoaded at once on the calling thread, so the
            // callback can fire before preload returns.
            callback.onLoaded();
        } else if (isCached(url)) {
            callback.onLoaded();
        } else {
            imageLoader.loadImage(url, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Without a network the first failure ends the URL with onFailed and no retry.
                    if (NetworkUtil.isNetworkAvailable()) {
                        int failCount = 0;
                        // Count with maxRetry 3: failures one to three store 1, 2 and 3 and retry,
                        // and the fourth gives 4 > 3 and reports onFailed, leaving 3 stored.
                        if (!failCounts.containsKey(url)) {
                            failCounts.put(url, 0);
                        }
                        failCount = failCounts.get(url);
                        failCount++;

                        if (failCount > maxRetry) {
                            if (failReason != null ) {
                                Log.i("999", "----->SkinLoadUtil onLoadingFailed. url=" + url + " failReason=" + failReason.toString());
                            }
                            callback.onFailed();
                        } else {
                            failCounts.put(url, failCount);
                            // The retry goes back through loadImage, so a file cached in the
                            // meantime is reported as loaded without another download.
                            loadImage(url, maxRetry, callback);
                        }
                    } else {
                        callback.onFailed();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    callback.onLoaded();
                }

                // A cancelled load reports nothing, so that URL gets no callback.
                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * 获取图片的缓存地址
     */
    public static String getCachedPath(String url) {
        // Returns the absolute path only if the disk cache has an entry whose file still exists,
        // otherwise null.
        File cacheFile = imageLoader.getDiskCache().get(url);
        if (cacheFile != null && cacheFile.exists()) {
            return cacheFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * 判断图片是否已经有缓存文件
     */
    private static boolean isCached(String url) {
        File cacheFile = imageLoader.getDiskCache().get(url);
        if (cacheFile != null && cacheFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 从缓存文件加载图片成 bitmap
     */
    public static Bitmap loadBitmap(String url) {
        String cachePath = getCachedPath(url);
        if (!TextUtils.isEmpty(cachePath)) {
            return imageLoader.loadImageSync("file://" + cachePath);
        }
        return null;
    }

}
