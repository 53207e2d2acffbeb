/*
 * Static helpers that hand image requests to the Universal Image Loader singleton: network images
 * shown in an ImageView, images fetched through a listener, and drawable, asset and flag images
 * decoded synchronously. Each helper picks one of a few preset option objects or builders and
 * passes the URL straight to the library. Each WH variant first appends a size query to the URL
 * and then delegates to its plain counterpart. The builders are static and shared by every caller,
 * so options set on multipleOptionBuilder by one call stay set for later calls. Flag loading maps
 * a lowercase region code through regionCodeToUnicodeString to a file under assets/flags; the
 * static initialiser fills that map when the class loads.
 */
package com.talvavia.snake.helper.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snakeoff.R;

import java.util.HashMap;

/**
 * 对universal_image_loader的一层封装
 */
public class ImageLoaderUtil {
    /**
     * One library-wide instance is used by every helper. The library expects ImageLoader.init to
     * have run with a configuration before the first display or load call.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Passing null picks the Drawable overloads, so empty URIs and failures show no placeholder. A
     * new DisplayImageOptions is built from this builder on every call, but nothing here changes
     * the builder after it is created.
     */
    private static DisplayImageOptions.Builder normalOptionBuilder = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(null)
            .showImageOnFail(null)
            .cacheOnDisk(true)
            .cacheInMemory(true);

    /**
     * This builder is changed by the loadNormalImage overloads that take default and error images.
     * Those settings are written into the shared builder and kept there, so a later call that sets
     * only one of them still carries the other from an earlier call.
     */
    private static DisplayImageOptions.Builder multipleOptionBuilder = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true);

    /**
     * Both an empty URI and a failed load fall back to R.drawable.default_head_icon. No loading
     * placeholder is set, so the view keeps its current content until the load ends.
     */
    private static DisplayImageOptions.Builder headIconBuilderWithDefault = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_head_icon)
            .showImageOnFail(R.drawable.default_head_icon)
            .cacheOnDisk(true)
            .cacheInMemory(true);

    /**
     * Nothing is cached in memory or on disk, so each loadDrawableBitmap call decodes the resource
     * again.
     */
    private static DisplayImageOptions drawableBitmapOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(false)
            .cacheInMemory(false)
            .build();

    /**
     * Memory cache only: repeated asset and flag loads can be served from memory, and nothing is
     * written to the disk cache.
     */
    private static DisplayImageOptions assetsBitmapOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(false)
            .cacheInMemory(true)
            .build();

    /**
     * Displays asynchronously into imageView with memory and disk caching, and no placeholder on
     * empty URI or failure.
     */
    public static void loadNormalImage(String imageUrl, ImageView imageView) {
        imageLoader.displayImage(imageUrl, imageView, normalOptionBuilder.build());
    }

    public static void loadNormalImageWH(String imageUrl, ImageView imageView, int width, int height) {
        if (!imageUrl.contains("?")) {
            imageUrl = imageUrl + "?imageView2/0/w/" + width + "/h/" + height;
        }
        loadNormalImage(imageUrl, imageView);
    }

    /**
     * 带默认值的加载(从网络加载、从网络加载失败的默认图片)
     */
    public static void loadNormalImage(String imageUrl, ImageView imageView, Drawable defaultImageDrawable, Drawable errorImageDrawable) {
        // Both values are written into the shared builder even when null, so this overload also
        // clears whatever an earlier call left there.
        multipleOptionBuilder
                .showImageOnFail(errorImageDrawable)
                .showImageOnLoading(defaultImageDrawable);

        // build() copies the builder's current settings into an options object for this request
        // only.
        imageLoader.displayImage(imageUrl, imageView, multipleOptionBuilder.build());
    }

    /**
     * Same size-query rule as the two-argument WH method, then delegates to the Drawable overload.
     */
    public static void loadNormalImageWH(String imageUrl, ImageView imageView, Drawable defaultImageDrawable, Drawable errorImageDrawable, int width, int height) {
        if (!imageUrl.contains("?")) {
            imageUrl = imageUrl + "?imageView2/0/w/" + width + "/h/" + height;
        }
        loadNormalImage(imageUrl, imageView, defaultImageDrawable, errorImageDrawable);
    }

    /**
     * Resolves both resource IDs through the application's Resources and shows them while loading
     * and on failure.
     */
    public static void loadNormalImage(String imageUrl, ImageView imageView, int defaultImageResId, int errorImageResId) {
        Drawable defaultDrawable = null;
        Drawable errorDrawable = null;
        // Both lookups share one try, so if the default ID throws (for example
        // Resources.NotFoundException), the error lookup is skipped too and both drawables stay
        // null.
        try {
            defaultDrawable = SkApplication.getInstance().getResources().getDrawable(defaultImageResId);
            errorDrawable = SkApplication.getInstance().getResources().getDrawable(errorImageResId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null drawable is not written, so the shared builder keeps the loading image from an
        // earlier call instead of clearing it.
        if (defaultDrawable != null) {
            multipleOptionBuilder.showImageOnLoading(defaultDrawable);
        }

        if (errorDrawable != null) {
            multipleOptionBuilder.showImageOnFail(errorDrawable);
        }

        // Displays with whatever loading and fail images the shared builder holds after the two
        // checks above.
        imageLoader.displayImage(imageUrl, imageView, multipleOptionBuilder.build());
    }

    /**
     * Same size-query rule as the other WH methods, then delegates to the resource-ID overload.
     */
    public static void loadNormalImageWH(String imageUrl, ImageView imageView, int defaultImageResId, int errorImageResId, int width, int height) {
        if (!imageUrl.contains("?")) {
            imageUrl = imageUrl + "?imageView2/0/w/" + width + "/h/" + height;
        }
        loadNormalImage(imageUrl, imageView, defaultImageResId, errorImageResId);
    }

    /**
     * 加载自带默认头像
     */
    public static void loadHeadImageWithDefault(String imageUrl, ImageView imageView) {
        // Displays the image with memory and disk caching, and the default head icon for an empty
        // URI or a failed load.
        imageLoader.displayImage(imageUrl, imageView, headIconBuilderWithDefault.build());
    }

    /**
     * Same size-query rule as the other WH methods, then delegates to the ImageView head-icon
     * loader.
     */
    public static void loadHeadImageWithDefaultWH(String imageUrl, ImageView imageView, int width, int height) {
        if (!imageUrl.contains("?")) {
            imageUrl = imageUrl + "?imageView2/0/w/" + width + "/h/" + height;
        }
        loadHeadImageWithDefault(imageUrl, imageView);
    }

    /**
     * 不显示默认头像，通过listener回调加载结果
     */
    public static void loadHeadImageWithDefault(String imageUrl, ImageLoadingListener listener) {
        // No options are passed, so the library's default display options apply rather than
        // headIconBuilderWithDefault. The result arrives only through the listener callbacks.
        imageLoader.loadImage(imageUrl, listener);
    }

    /**
     * Same size-query rule as the other WH methods, then delegates to the listener variant.
     */
    public static void loadHeadImageWithDefaultWH(String imageUrl, ImageLoadingListener listener, int width, int height) {
        if (!imageUrl.contains("?")) {
            imageUrl = imageUrl + "?imageView2/0/w/" + width + "/h/" + height;
        }
        loadHeadImageWithDefault(imageUrl, listener);
    }

    /**
     * 同步加载资源图片,由于不会进行缓存，所以多次加载可能造成内存抖动
     */
    public static Bitmap loadDrawableBitmap(int resId) {
        String imageUrl = "drawable://" + resId;
        return imageLoader.loadImageSync(imageUrl, drawableBitmapOptions);
    }

    /**
     * 同步加载asset图片
     */
    public static Bitmap loadAssetsBitmap(String assetName) {
        String imageUrl = "assets://" + assetName;
        return imageLoader.loadImageSync(imageUrl, assetsBitmapOptions);
    }

    /**
     * 同步加载国旗资源
     */
    public static Bitmap loadFlagBitmap(String countryCode) {
        // The lookup is case-sensitive and every key below is lowercase, so "US" finds no entry
        // while "us" does.
        String imageName = regionCodeToUnicodeString.get(countryCode);
        if (imageName != null) {
            String imageUrl = "assets://flags/" + imageName + ".png";
            return imageLoader.loadImageSync(imageUrl, assetsBitmapOptions);
        }
        // A code with no map entry returns null without touching the loader, so callers must
        // handle null.
        return null;
    }

    /**
     * 异步加载国旗资源,如果国旗资源不存在或加载失败，会调用failureRunnable
     */
    public static void loadFlagBitmapAsync(String countryCode, ImageView imageView, final Runnable failureRunnable) {
        // failureRunnable is run in both failure paths below, so it must not be null.
        String imageName = regionCodeToUnicodeString.get(countryCode);
        if (imageName != null) {
            String imageUrl = "assets://flags/" + imageName + ".png";
            // Displays asynchronously with memory caching. The listener reacts only to failure;
            // start, completion and cancellation do nothing.
            imageLoader.displayImage(imageUrl, imageView, assetsBitmapOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                // Runs from the library's failure callback when the asset is missing or cannot be
                // decoded. A cancelled load does not reach this method, so the runnable is not run
                // then.
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    failureRunnable.run();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            // 不存在
            failureRunnable.run();
        }
    }

    /**
     * 地区代码到国旗emoji unicode的映射，对应assets/flags下的文件名
     */
    public final static HashMap<String, String> regionCodeToUnicodeString = new HashMap<String, String>();

    static {
        // Each key is a lowercase two-letter code and each value is the base of a file name under
        // assets/flags. The map is public and mutable, so entries added elsewhere are also found
        // by both flag loaders. A repeated put for the same key keeps only the last value.
        regionCodeToUnicodeString.put("dk", "1f1e9-1f1f0");
        regionCodeToUnicodeString.put("jp", "1f1ef-1f1f5");
        regionCodeToUnicodeString.put("mq", "1f1f2-1f1f6");
        regionCodeToUnicodeString.put("je", "1f1ef-1f1ea");
        regionCodeToUnicodeString.put("jm", "1f1ef-1f1f2");
        regionCodeToUnicodeString.put("jo", "1f1ef-1f1f4");
        regionCodeToUnicodeString.put("ve", "1f1fb-1f1ea");
        regionCodeToUnicodeString.put("vg", "1f1fb-1f1ec");
        regionCodeToUnicodeString.put("va", "1f1fb-1f1e6");
        regionCodeToUnicodeString.put("vc", "1f1fb-1f1e8");
        regionCodeToUnicodeString.put("vn", "1f1fb-1f1f3");
        regionCodeToUnicodeString.put("vi", "1f1fb-1f1ee");
        regionCodeToUnicodeString.put("vu", "1f1fb-1f1fa");
        regionCodeToUnicodeString.put("it", "1f1ee-1f1f9");
        regionCodeToUnicodeString.put("iq", "1f1ee-1f1f6");
        regionCodeToUnicodeString.put("is", "1f1ee-1f1f8");
        regionCodeToUnicodeString.put("ir", "1f1ee-1f1f7");
        regionCodeToUnicodeString.put("im", "1f1ee-1f1f2");
        regionCodeToUnicodeString.put("il", "1f1ee-1f1f1");
        regionCodeToUnicodeString.put("io", "1f1ee-1f1f4");
        regionCodeToUnicodeString.put("in", "1f1ee-1f1f3");
        regionCodeToUnicodeString.put("ie", "1f1ee-1f1ea");
        regionCodeToUnicodeString.put("id", "1f1ee-1f1e9");
        regionCodeToUnicodeString.put("ic", "1f1ee-1f1e8");
        regionCodeToUnicodeString.put("ua", "1f1fa-1f1e6");
        regionCodeToUnicodeString.put("ug", "1f1fa-1f1ec");
        regionCodeToUnicodeString.put("um", "1f1fa-1f1f2");
        regionCodeToUnicodeString.put("us", "1f1fa-1f1f8");
        regionCodeToUnicodeString.put("uy", "1f1fa-1f1fe");
        regionCodeToUnicodeString.put("uz", "1f1fa-1f1ff");
        regionCodeToUnicodeString.put("gw", "1f1ec-1f1fc");
        regionCodeToUnicodeString.put("gu", "1f1ec-1f1fa");
        regionCodeToUnicodeString.put("gt", "1f1ec-1f1f9");
        regionCodeToUnicodeString.put("gs", "1f1ec-1f1f8");
        regionCodeToUnicodeString.put("gr", "1f1ec-1f1f7");
        regionCodeToUnicodeString.put("gq", "1f1ec-1f1f6");
        regionCodeToUnicodeString.put("gp", "1f1ec-1f1f5");
        regionCodeToUnicodeString.put("gy", "1f1ec-1f1fe");
        regionCodeToUnicodeString.put("gg", "1f1ec-1f1ec");
        regionCodeToUnicodeString.put("gf", "1f1ec-1f1eb");
        regionCodeToUnicodeString.put("gd", "1f1ec-1f1e9");
        regionCodeToUnicodeString.put("gb", "1f1ec-1f1e7");
        regionCodeToUnicodeString.put("ga", "1f1ec-1f1e6");
        regionCodeToUnicodeString.put("gn", "1f1ec-1f1f3");
        regionCodeToUnicodeString.put("gm", "1f1ec-1f1f2");
        regionCodeToUnicodeString.put("gl", "1f1ec-1f1f1");
        regionCodeToUnicodeString.put("gi", "1f1ec-1f1ee");
        regionCodeToUnicodeString.put("gh", "1f1ec-1f1ed");
        regionCodeToUnicodeString.put("hr", "1f1ed-1f1f7");
        regionCodeToUnicodeString.put("ht", "1f1ed-1f1f9");
        regionCodeToUnicodeString.put("hu", "1f1ed-1f1fa");
        regionCodeToUnicodeString.put("hk", "1f1ed-1f1f0");
        regionCodeToUnicodeString.put("hn", "1f1ed-1f1f3");
        regionCodeToUnicodeString.put("hm", "1f1ed-1f1f2");
        regionCodeToUnicodeString.put("fr", "1f1eb-1f1f7");
        regionCodeToUnicodeString.put("fm", "1f1eb-1f1f2");
        regionCodeToUnicodeString.put("fo", "1f1eb-1f1f4");
        regionCodeToUnicodeString.put("fi", "1f1eb-1f1ee");
        regionCodeToUnicodeString.put("fj", "1f1eb-1f1ef");
        regionCodeToUnicodeString.put("fk", "1f1eb-1f1f0");
        regionCodeToUnicodeString.put("tn", "1f1f9-1f1f3");
        regionCodeToUnicodeString.put("to", "1f1f9-1f1f4");
        regionCodeToUnicodeString.put("tm", "1f1f9-1f1f2");
        regionCodeToUnicodeString.put("tj", "1f1f9-1f1ef");
        regionCodeToUnicodeString.put("tk", "1f1f9-1f1f0");
        regionCodeToUnicodeString.put("th", "1f1f9-1f1ed");
        regionCodeToUnicodeString.put("tf", "1f1f9-1f1eb");
        regionCodeToUnicodeString.put("tg", "1f1f9-1f1ec");
        regionCodeToUnicodeString.put("tc", "1f1f9-1f1e8");
        regionCodeToUnicodeString.put("ta", "1f1f9-1f1e6");
        regionCodeToUnicodeString.put("tz", "1f1f9-1f1ff");
        regionCodeToUnicodeString.put("tv", "1f1f9-1f1fb");
        regionCodeToUnicodeString.put("tw", "1f1f9-1f1fc");
        regionCodeToUnicodeString.put("tt", "1f1f9-1f1f9");
        regionCodeToUnicodeString.put("tr", "1f1f9-1f1f7");
        regionCodeToUnicodeString.put("sk", "1f1f8-1f1f0");
        regionCodeToUnicodeString.put("sj", "1f1f8-1f1ef");
        regionCodeToUnicodeString.put("si", "1f1f8-1f1ee");
        regionCodeToUnicodeString.put("sh", "1f1f8-1f1ed");
        regionCodeToUnicodeString.put("so", "1f1f8-1f1f4");
        regionCodeToUnicodeString.put("sn", "1f1f8-1f1f3");
        regionCodeToUnicodeString.put("sm", "1f1f8-1f1f2");
        regionCodeToUnicodeString.put("sl", "1f1f8-1f1f1");
        regionCodeToUnicodeString.put("sc", "1f1f8-1f1e8");
        regionCodeToUnicodeString.put("sb", "1f1f8-1f1e7");
        regionCodeToUnicodeString.put("sa", "1f1f8-1f1e6");
        regionCodeToUnicodeString.put("sg", "1f1f8-1f1ec");
        // Insertion order does not matter for a HashMap lookup, so entries placed outside their
        // alphabetical group behave the same as any other.
        regionCodeToUnicodeString.put("tl", "1f1f9-1f1f1");
        regionCodeToUnicodeString.put("se", "1f1f8-1f1ea");
        regionCodeToUnicodeString.put("sz", "1f1f8-1f1ff");
        regionCodeToUnicodeString.put("sy", "1f1f8-1f1fe");
        regionCodeToUnicodeString.put("ss", "1f1f8-1f1f8");
        regionCodeToUnicodeString.put("sr", "1f1f8-1f1f7");
        regionCodeToUnicodeString.put("sv", "1f1f8-1f1fb");
        regionCodeToUnicodeString.put("st", "1f1f8-1f1f9");
        regionCodeToUnicodeString.put("td", "1f1f9-1f1e9");
        regionCodeToUnicodeString.put("es", "1f1ea-1f1f8");
        regionCodeToUnicodeString.put("eu", "1f1ea-1f1fa");
        regionCodeToUnicodeString.put("et", "1f1ea-1f1f9");
        regionCodeToUnicodeString.put("ea", "1f1ea-1f1e6");
        regionCodeToUnicodeString.put("ec", "1f1ea-1f1e8");
        regionCodeToUnicodeString.put("ee", "1f1ea-1f1ea");
        regionCodeToUnicodeString.put("eg", "1f1ea-1f1ec");
        regionCodeToUnicodeString.put("eh", "1f1ea-1f1ed");
        regionCodeToUnicodeString.put("xk", "1f1fd-1f1f0");
        regionCodeToUnicodeString.put("dz", "1f1e9-1f1ff");
        regionCodeToUnicodeString.put("do", "1f1e9-1f1f4");
        regionCodeToUnicodeString.put("dm", "1f1e9-1f1f2");
        regionCodeToUnicodeString.put("dj", "1f1e9-1f1ef");
        regionCodeToUnicodeString.put("dg", "1f1e9-1f1ec");
        regionCodeToUnicodeString.put("de", "1f1e9-1f1ea");
        regionCodeToUnicodeString.put("aw", "1f1e6-1f1fc");
        regionCodeToUnicodeString.put("aq", "1f1e6-1f1f6");
        regionCodeToUnicodeString.put("ro", "1f1f7-1f1f4");
        regionCodeToUnicodeString.put("re", "1f1f7-1f1ea");
        regionCodeToUnicodeString.put("rs", "1f1f7-1f1f8");
        regionCodeToUnicodeString.put("ru", "1f1f7-1f1fa");
        regionCodeToUnicodeString.put("rw", "1f1f7-1f1fc");
        regionCodeToUnicodeString.put("lb", "1f1f1-1f1e7");
        regionCodeToUnicodeString.put("qa", "1f1f6-1f1e6");
        regionCodeToUnicodeString.put("cz", "1f1e8-1f1ff");
        regionCodeToUnicodeString.put("cy", "1f1e8-1f1fe");
        regionCodeToUnicodeString.put("cx", "1f1e8-1f1fd");
        regionCodeToUnicodeString.put("cr", "1f1e8-1f1f7");
        regionCodeToUnicodeString.put("cp", "1f1e8-1f1f5");
        regionCodeToUnicodeString.put("cw", "1f1e8-1f1fc");
        regionCodeToUnicodeString.put("cv", "1f1e8-1f1fb");
        regionCodeToUnicodeString.put("cu", "1f1e8-1f1fa");
        regionCodeToUnicodeString.put("ck", "1f1e8-1f1f0");
        regionCodeToUnicodeString.put("ci", "1f1e8-1f1ee");
        regionCodeToUnicodeString.put("ch", "1f1e8-1f1ed");
        regionCodeToUnicodeString.put("co", "1f1e8-1f1f4");
        regionCodeToUnicodeString.put("cn", "1f1e8-1f1f3");
        regionCodeToUnicodeString.put("cm", "1f1e8-1f1f2");
        regionCodeToUnicodeString.put("cc", "1f1e8-1f1e8");
        regionCodeToUnicodeString.put("ca", "1f1e8-1f1e6");
        regionCodeToUnicodeString.put("cg", "1f1e8-1f1ec");
        regionCodeToUnicodeString.put("cf", "1f1e8-1f1eb");
        regionCodeToUnicodeString.put("cd", "1f1e8-1f1e9");
        regionCodeToUnicodeString.put("by", "1f1e7-1f1fe");
        regionCodeToUnicodeString.put("bz", "1f1e7-1f1ff");
        regionCodeToUnicodeString.put("bq", "1f1e7-1f1f6");
        regionCodeToUnicodeString.put("br", "1f1e7-1f1f7");
        regionCodeToUnicodeString.put("bs", "1f1e7-1f1f8");
        regionCodeToUnicodeString.put("bt", "1f1e7-1f1f9");
        regionCodeToUnicodeString.put("bv", "1f1e7-1f1fb");
        regionCodeToUnicodeString.put("bw", "1f1e7-1f1fc");
        regionCodeToUnicodeString.put("bh", "1f1e7-1f1ed");
        regionCodeToUnicodeString.put("bi", "1f1e7-1f1ee");
        regionCodeToUnicodeString.put("bj", "1f1e7-1f1ef");
        regionCodeToUnicodeString.put("bl", "1f1e7-1f1f1");
        regionCodeToUnicodeString.put("bm", "1f1e7-1f1f2");
        regionCodeToUnicodeString.put("bn", "1f1e7-1f1f3");
        regionCodeToUnicodeString.put("bo", "1f1e7-1f1f4");
        regionCodeToUnicodeString.put("ba", "1f1e7-1f1e6");
        regionCodeToUnicodeString.put("bb", "1f1e7-1f1e7");
        regionCodeToUnicodeString.put("bd", "1f1e7-1f1e9");
        regionCodeToUnicodeString.put("be", "1f1e7-1f1ea");
        regionCodeToUnicodeString.put("bf", "1f1e7-1f1eb");
        regionCodeToUnicodeString.put("bg", "1f1e7-1f1ec");
        regionCodeToUnicodeString.put("pr", "1f1f5-1f1f7");
        regionCodeToUnicodeString.put("ps", "1f1f5-1f1f8");
        regionCodeToUnicodeString.put("pw", "1f1f5-1f1fc");
        regionCodeToUnicodeString.put("pt", "1f1f5-1f1f9");
        regionCodeToUnicodeString.put("py", "1f1f5-1f1fe");
        regionCodeToUnicodeString.put("pa", "1f1f5-1f1e6");
        regionCodeToUnicodeString.put("pf", "1f1f5-1f1eb");
        regionCodeToUnicodeString.put("pg", "1f1f5-1f1ec");
        regionCodeToUnicodeString.put("pe", "1f1f5-1f1ea");
        regionCodeToUnicodeString.put("pk", "1f1f5-1f1f0");
        regionCodeToUnicodeString.put("ph", "1f1f5-1f1ed");
        regionCodeToUnicodeString.put("pn", "1f1f5-1f1f3");
        regionCodeToUnicodeString.put("pl", "1f1f5-1f1f1");
        regionCodeToUnicodeString.put("pm", "1f1f5-1f1f2");
        regionCodeToUnicodeString.put("cl", "1f1e8-1f1f1");
        regionCodeToUnicodeString.put("ae", "1f1e6-1f1ea");
        regionCodeToUnicodeString.put("ad", "1f1e6-1f1e9");
        regionCodeToUnicodeString.put("ag", "1f1e6-1f1ec");
        regionCodeToUnicodeString.put("af", "1f1e6-1f1eb");
        regionCodeToUnicodeString.put("ac", "1f1e6-1f1e8");
        regionCodeToUnicodeString.put("am", "1f1e6-1f1f2");
        regionCodeToUnicodeString.put("al", "1f1e6-1f1f1");
        regionCodeToUnicodeString.put("ao", "1f1e6-1f1f4");
        regionCodeToUnicodeString.put("ai", "1f1e6-1f1ee");
        regionCodeToUnicodeString.put("au", "1f1e6-1f1fa");
        regionCodeToUnicodeString.put("at", "1f1e6-1f1f9");
        regionCodeToUnicodeString.put("as", "1f1e6-1f1f8");
        regionCodeToUnicodeString.put("ar", "1f1e6-1f1f7");
        regionCodeToUnicodeString.put("ax", "1f1e6-1f1fd");
        regionCodeToUnicodeString.put("az", "1f1e6-1f1ff");
        regionCodeToUnicodeString.put("sd", "1f1f8-1f1e9");
        regionCodeToUnicodeString.put("sx", "1f1f8-1f1fd");
        regionCodeToUnicodeString.put("er", "1f1ea-1f1f7");
        regionCodeToUnicodeString.put("om", "1f1f4-1f1f2");
        regionCodeToUnicodeString.put("nl", "1f1f3-1f1f1");
        regionCodeToUnicodeString.put("no", "1f1f3-1f1f4");
        regionCodeToUnicodeString.put("ni", "1f1f3-1f1ee");
        regionCodeToUnicodeString.put("ne", "1f1f3-1f1ea");
        regionCodeToUnicodeString.put("nf", "1f1f3-1f1eb");
        regionCodeToUnicodeString.put("ng", "1f1f3-1f1ec");
        regionCodeToUnicodeString.put("na", "1f1f3-1f1e6");
        regionCodeToUnicodeString.put("nc", "1f1f3-1f1e8");
        regionCodeToUnicodeString.put("nz", "1f1f3-1f1ff");
        regionCodeToUnicodeString.put("nu", "1f1f3-1f1fa");
        regionCodeToUnicodeString.put("np", "1f1f3-1f1f5");
        regionCodeToUnicodeString.put("nr", "1f1f3-1f1f7");
        regionCodeToUnicodeString.put("ge", "1f1ec-1f1ea");
        regionCodeToUnicodeString.put("mh", "1f1f2-1f1ed");
        regionCodeToUnicodeString.put("mk", "1f1f2-1f1f0");
        regionCodeToUnicodeString.put("mm", "1f1f2-1f1f2");
        regionCodeToUnicodeString.put("ml", "1f1f2-1f1f1");
        regionCodeToUnicodeString.put("mo", "1f1f2-1f1f4");
        regionCodeToUnicodeString.put("mn", "1f1f2-1f1f3");
        regionCodeToUnicodeString.put("ma", "1f1f2-1f1e6");
        regionCodeToUnicodeString.put("mc", "1f1f2-1f1e8");
        regionCodeToUnicodeString.put("me", "1f1f2-1f1ea");
        regionCodeToUnicodeString.put("md", "1f1f2-1f1e9");
        regionCodeToUnicodeString.put("mg", "1f1f2-1f1ec");
        regionCodeToUnicodeString.put("mf", "1f1f2-1f1eb");
        regionCodeToUnicodeString.put("my", "1f1f2-1f1fe");
        regionCodeToUnicodeString.put("mx", "1f1f2-1f1fd");
        regionCodeToUnicodeString.put("mz", "1f1f2-1f1ff");
        regionCodeToUnicodeString.put("mp", "1f1f2-1f1f5");
        regionCodeToUnicodeString.put("ms", "1f1f2-1f1f8");
        regionCodeToUnicodeString.put("mr", "1f1f2-1f1f7");
        regionCodeToUnicodeString.put("mu", "1f1f2-1f1fa");
        regionCodeToUnicodeString.put("mt", "1f1f2-1f1f9");
        regionCodeToUnicodeString.put("mw", "1f1f2-1f1fc");
        regionCodeToUnicodeString.put("mv", "1f1f2-1f1fb");
        regionCodeToUnicodeString.put("lt", "1f1f1-1f1f9");
        regionCodeToUnicodeString.put("lu", "1f1f1-1f1fa");
        regionCodeToUnicodeString.put("lr", "1f1f1-1f1f7");
        regionCodeToUnicodeString.put("ls", "1f1f1-1f1f8");
        regionCodeToUnicodeString.put("ly", "1f1f1-1f1fe");
        regionCodeToUnicodeString.put("lc", "1f1f1-1f1e8");
        regionCodeToUnicodeString.put("la", "1f1f1-1f1e6");
        regionCodeToUnicodeString.put("lk", "1f1f1-1f1f0");
        regionCodeToUnicodeString.put("li", "1f1f1-1f1ee");
        regionCodeToUnicodeString.put("lv", "1f1f1-1f1fb");
        // Codes missing from this table are not found by either flag loader: loadFlagBitmap
        // returns null and loadFlagBitmapAsync runs its failure runnable at once.
        regionCodeToUnicodeString.put("za", "1f1ff-1f1e6");
        regionCodeToUnicodeString.put("zm", "1f1ff-1f1f2");
        regionCodeToUnicodeString.put("zw", "1f1ff-1f1fc");
        regionCodeToUnicodeString.put("kr", "1f1f0-1f1f7");
        regionCodeToUnicodeString.put("kp", "1f1f0-1f1f5");
        regionCodeToUnicodeString.put("kw", "1f1f0-1f1fc");
        regionCodeToUnicodeString.put("kz", "1f1f0-1f1ff");
        regionCodeToUnicodeString.put("ky", "1f1f0-1f1fe");
        regionCodeToUnicodeString.put("kg", "1f1f0-1f1ec");
        regionCodeToUnicodeString.put("ke", "1f1f0-1f1ea");
        regionCodeToUnicodeString.put("ki", "1f1f0-1f1ee");
        regionCodeToUnicodeString.put("kh", "1f1f0-1f1ed");
        regionCodeToUnicodeString.put("kn", "1f1f0-1f1f3");
        regionCodeToUnicodeString.put("km", "1f1f0-1f1f2");
        regionCodeToUnicodeString.put("wf", "1f1fc-1f1eb");
        regionCodeToUnicodeString.put("ws", "1f1fc-1f1f8");
        regionCodeToUnicodeString.put("ye", "1f1fe-1f1ea");
        // The block runs once when the class is initialised, so the map is fully filled before any
        // static method of this class can read it.
        regionCodeToUnicodeString.put("yt", "1f1fe-1f1f9");
    }
}
