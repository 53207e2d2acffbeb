/*
 * Static wrappers around Universal Image Loader's shared ImageLoader that choose display options
 * per kind of image: plain, with caller-given placeholders, head icons with a default drawable,
 * sized thumbnails and flag images looked up in flagCodes and read from assets. The three option
 * builders are static and shared, so a placeholder set by displayImageWithDrawables or
 * displayImageWithResIds stays on cachedOptions for later calls. The library needs its instance
 * initialised before any display call works.
 */
package com.talvavia.snake.helper.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snakeoff.R;

import java.util.HashMap;

/**
 * Static helpers; every method forwards to the single instance taken from ImageLoader.getInstance() when the class
 * loads.
 */
public class ImageLoader {
    /**
     * Taken once when the class loads; getInstance returns the library's singleton, so
     * configuration done on it anywhere applies here.
     */
    private static com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    /**
     * plainOptions, cachedOptions and headIconOptions are kept as builders and built with build() on
     * each call, so later calls can pass values to them first.
     */
    private static DisplayImageOptions.Builder plainOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri((Drawable) null)
            .showImageOnFail((Drawable) null)
            .cacheOnDisk(true)
            .cacheInMemory(true);

    /**
     * Starts with no placeholders; the two methods that take drawables set them on this shared
     * builder and they stay there. For example, after displayImageWithResIds(u, v, a, b), a later
     * call whose resource lookups throw still shows a and b.
     */
    private static DisplayImageOptions.Builder cachedOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true);

    /**
     * Puts default_head_icon into the view while loading and when the URI is empty.
     */
    private static DisplayImageOptions.Builder headIconOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_head_icon)
            .showImageForEmptyUri(R.drawable.default_head_icon)
            .cacheOnDisk(true)
            .cacheInMemory(true);

    /**
     * Built once with both caches off, so loadDrawableBitmap decodes the resource again on every
     * call.
     */
    private static DisplayImageOptions noCacheOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(false)
            .cacheInMemory(false)
            .build();

    /**
     * Built once; keeps images in memory only, never on disk, and is used for the flag images read
     * from assets.
     */
    private static DisplayImageOptions diskCacheOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(false)
            .cacheInMemory(true)
            .build();

    /**
     * Maps a lowercase two-letter key to the name, without .png, of an image in the flags assets
     * folder; displayFlag looks keys up exactly as given, so matching is case sensitive.
     */
    public static final HashMap<String, String> flagCodes = new HashMap<>();

    static {
        // Entries go into a HashMap, so their order here has no effect; each value is two
        // hyphen-joined parts and must match a .png in the flags assets folder.
        flagCodes.put("dk", "1f1e9-1f1f0");
        flagCodes.put("jp", "1f1ef-1f1f5");
        flagCodes.put("mq", "1f1f2-1f1f6");
        flagCodes.put("je", "1f1ef-1f1ea");
        flagCodes.put("jm", "1f1ef-1f1f2");
        flagCodes.put("jo", "1f1ef-1f1f4");
        flagCodes.put("ve", "1f1fb-1f1ea");
        flagCodes.put("vg", "1f1fb-1f1ec");
        flagCodes.put("va", "1f1fb-1f1e6");
        flagCodes.put("vc", "1f1fb-1f1e8");
        flagCodes.put("vn", "1f1fb-1f1f3");
        flagCodes.put("vi", "1f1fb-1f1ee");
        flagCodes.put("vu", "1f1fb-1f1fa");
        flagCodes.put("it", "1f1ee-1f1f9");
        flagCodes.put("iq", "1f1ee-1f1f6");
        flagCodes.put("is", "1f1ee-1f1f8");
        flagCodes.put("ir", "1f1ee-1f1f7");
        flagCodes.put("im", "1f1ee-1f1f2");
        flagCodes.put("il", "1f1ee-1f1f1");
        flagCodes.put("io", "1f1ee-1f1f4");
        flagCodes.put("in", "1f1ee-1f1f3");
        flagCodes.put("ie", "1f1ee-1f1ea");
        flagCodes.put("id", "1f1ee-1f1e9");
        flagCodes.put("ic", "1f1ee-1f1e8");
        flagCodes.put("ua", "1f1fa-1f1e6");
        flagCodes.put("ug", "1f1fa-1f1ec");
        flagCodes.put("um", "1f1fa-1f1f2");
        flagCodes.put("us", "1f1fa-1f1f8");
        flagCodes.put("uy", "1f1fa-1f1fe");
        flagCodes.put("uz", "1f1fa-1f1ff");
        flagCodes.put("gw", "1f1ec-1f1fc");
        flagCodes.put("gu", "1f1ec-1f1fa");
        flagCodes.put("gt", "1f1ec-1f1f9");
        flagCodes.put("gs", "1f1ec-1f1f8");
        flagCodes.put("gr", "1f1ec-1f1f7");
        flagCodes.put("gq", "1f1ec-1f1f6");
        flagCodes.put("gp", "1f1ec-1f1f5");
        flagCodes.put("gy", "1f1ec-1f1fe");
        flagCodes.put("gg", "1f1ec-1f1ec");
        flagCodes.put("gf", "1f1ec-1f1eb");
        flagCodes.put("gd", "1f1ec-1f1e9");
        flagCodes.put("gb", "1f1ec-1f1e7");
        flagCodes.put("ga", "1f1ec-1f1e6");
        flagCodes.put("gn", "1f1ec-1f1f3");
        flagCodes.put("gm", "1f1ec-1f1f2");
        flagCodes.put("gl", "1f1ec-1f1f1");
        flagCodes.put("gi", "1f1ec-1f1ee");
        flagCodes.put("gh", "1f1ec-1f1ed");
        flagCodes.put("hr", "1f1ed-1f1f7");
        flagCodes.put("ht", "1f1ed-1f1f9");
        flagCodes.put("hu", "1f1ed-1f1fa");
        flagCodes.put("hk", "1f1ed-1f1f0");
        flagCodes.put("hn", "1f1ed-1f1f3");
        flagCodes.put("hm", "1f1ed-1f1f2");
        flagCodes.put("fr", "1f1eb-1f1f7");
        flagCodes.put("fm", "1f1eb-1f1f2");
        flagCodes.put("fo", "1f1eb-1f1f4");
        flagCodes.put("fi", "1f1eb-1f1ee");
        flagCodes.put("fj", "1f1eb-1f1ef");
        flagCodes.put("fk", "1f1eb-1f1f0");
        flagCodes.put("tn", "1f1f9-1f1f3");
        flagCodes.put("to", "1f1f9-1f1f4");
        flagCodes.put("tm", "1f1f9-1f1f2");
        flagCodes.put("tj", "1f1f9-1f1ef");
        flagCodes.put("tk", "1f1f9-1f1f0");
        flagCodes.put("th", "1f1f9-1f1ed");
        flagCodes.put("tf", "1f1f9-1f1eb");
        flagCodes.put("tg", "1f1f9-1f1ec");
        flagCodes.put("tc", "1f1f9-1f1e8");
        flagCodes.put("ta", "1f1f9-1f1e6");
        flagCodes.put("tz", "1f1f9-1f1ff");
        flagCodes.put("tv", "1f1f9-1f1fb");
        flagCodes.put("tw", "1f1f9-1f1fc");
        flagCodes.put("tt", "1f1f9-1f1f9");
        flagCodes.put("tr", "1f1f9-1f1f7");
        flagCodes.put("sk", "1f1f8-1f1f0");
        flagCodes.put("sj", "1f1f8-1f1ef");
        flagCodes.put("si", "1f1f8-1f1ee");
        flagCodes.put("sh", "1f1f8-1f1ed");
        flagCodes.put("so", "1f1f8-1f1f4");
        flagCodes.put("sn", "1f1f8-1f1f3");
        flagCodes.put("sm", "1f1f8-1f1f2");
        flagCodes.put("sl", "1f1f8-1f1f1");
        flagCodes.put("sc", "1f1f8-1f1e8");
        flagCodes.put("sb", "1f1f8-1f1e7");
        flagCodes.put("sa", "1f1f8-1f1e6");
        flagCodes.put("sg", "1f1f8-1f1ec");
        flagCodes.put("tl", "1f1f9-1f1f1");
        flagCodes.put("se", "1f1f8-1f1ea");
        flagCodes.put("sz", "1f1f8-1f1ff");
        flagCodes.put("sy", "1f1f8-1f1fe");
        flagCodes.put("ss", "1f1f8-1f1f8");
        flagCodes.put("sr", "1f1f8-1f1f7");
        flagCodes.put("sv", "1f1f8-1f1fb");
        flagCodes.put("st", "1f1f8-1f1f9");
        flagCodes.put("td", "1f1f9-1f1e9");
        flagCodes.put("es", "1f1ea-1f1f8");
        flagCodes.put("eu", "1f1ea-1f1fa");
        flagCodes.put("et", "1f1ea-1f1f9");
        flagCodes.put("ea", "1f1ea-1f1e6");
        flagCodes.put("ec", "1f1ea-1f1e8");
        flagCodes.put("ee", "1f1ea-1f1ea");
        flagCodes.put("eg", "1f1ea-1f1ec");
        flagCodes.put("eh", "1f1ea-1f1ed");
        flagCodes.put("xk", "1f1fd-1f1f0");
        flagCodes.put("dz", "1f1e9-1f1ff");
        flagCodes.put("do", "1f1e9-1f1f4");
        flagCodes.put("dm", "1f1e9-1f1f2");
        flagCodes.put("dj", "1f1e9-1f1ef");
        flagCodes.put("dg", "1f1e9-1f1ec");
        flagCodes.put("de", "1f1e9-1f1ea");
        flagCodes.put("aw", "1f1e6-1f1fc");
        flagCodes.put("aq", "1f1e6-1f1f6");
        flagCodes.put("ro", "1f1f7-1f1f4");
        flagCodes.put("re", "1f1f7-1f1ea");
        flagCodes.put("rs", "1f1f7-1f1f8");
        flagCodes.put("ru", "1f1f7-1f1fa");
        flagCodes.put("rw", "1f1f7-1f1fc");
        flagCodes.put("lb", "1f1f1-1f1e7");
        flagCodes.put("qa", "1f1f6-1f1e6");
        flagCodes.put("cz", "1f1e8-1f1ff");
        flagCodes.put("cy", "1f1e8-1f1fe");
        flagCodes.put("cx", "1f1e8-1f1fd");
        flagCodes.put("cr", "1f1e8-1f1f7");
        flagCodes.put("cp", "1f1e8-1f1f5");
        flagCodes.put("cw", "1f1e8-1f1fc");
        flagCodes.put("cv", "1f1e8-1f1fb");
        flagCodes.put("cu", "1f1e8-1f1fa");
        flagCodes.put("ck", "1f1e8-1f1f0");
        flagCodes.put("ci", "1f1e8-1f1ee");
        flagCodes.put("ch", "1f1e8-1f1ed");
        flagCodes.put("co", "1f1e8-1f1f4");
        flagCodes.put("cn", "1f1e8-1f1f3");
        flagCodes.put("cm", "1f1e8-1f1f2");
        flagCodes.put("cc", "1f1e8-1f1e8");
        flagCodes.put("ca", "1f1e8-1f1e6");
        flagCodes.put("cg", "1f1e8-1f1ec");
        flagCodes.put("cf", "1f1e8-1f1eb");
        flagCodes.put("cd", "1f1e8-1f1e9");
        flagCodes.put("by", "1f1e7-1f1fe");
        flagCodes.put("bz", "1f1e7-1f1ff");
        flagCodes.put("bq", "1f1e7-1f1f6");
        flagCodes.put("br", "1f1e7-1f1f7");
        flagCodes.put("bs", "1f1e7-1f1f8");
        flagCodes.put("bt", "1f1e7-1f1f9");
        flagCodes.put("bv", "1f1e7-1f1fb");
        flagCodes.put("bw", "1f1e7-1f1fc");
        flagCodes.put("bh", "1f1e7-1f1ed");
        flagCodes.put("bi", "1f1e7-1f1ee");
        flagCodes.put("bj", "1f1e7-1f1ef");
        flagCodes.put("bl", "1f1e7-1f1f1");
        flagCodes.put("bm", "1f1e7-1f1f2");
        flagCodes.put("bn", "1f1e7-1f1f3");
        flagCodes.put("bo", "1f1e7-1f1f4");
        flagCodes.put("ba", "1f1e7-1f1e6");
        flagCodes.put("bb", "1f1e7-1f1e7");
        flagCodes.put("bd", "1f1e7-1f1e9");
        flagCodes.put("be", "1f1e7-1f1ea");
        flagCodes.put("bf", "1f1e7-1f1eb");
        flagCodes.put("bg", "1f1e7-1f1ec");
        flagCodes.put("pr", "1f1f5-1f1f7");
        flagCodes.put("ps", "1f1f5-1f1f8");
        flagCodes.put("pw", "1f1f5-1f1fc");
        flagCodes.put("pt", "1f1f5-1f1f9");
        flagCodes.put("py", "1f1f5-1f1fe");
        flagCodes.put("pa", "1f1f5-1f1e6");
        flagCodes.put("pf", "1f1f5-1f1eb");
        flagCodes.put("pg", "1f1f5-1f1ec");
        flagCodes.put("pe", "1f1f5-1f1ea");
        flagCodes.put("pk", "1f1f5-1f1f0");
        flagCodes.put("ph", "1f1f5-1f1ed");
        flagCodes.put("pn", "1f1f5-1f1f3");
        flagCodes.put("pl", "1f1f5-1f1f1");
        flagCodes.put("pm", "1f1f5-1f1f2");
        flagCodes.put("cl", "1f1e8-1f1f1");
        flagCodes.put("ae", "1f1e6-1f1ea");
        flagCodes.put("ad", "1f1e6-1f1e9");
        flagCodes.put("ag", "1f1e6-1f1ec");
        flagCodes.put("af", "1f1e6-1f1eb");
        flagCodes.put("ac", "1f1e6-1f1e8");
        flagCodes.put("am", "1f1e6-1f1f2");
        flagCodes.put("al", "1f1e6-1f1f1");
        flagCodes.put("ao", "1f1e6-1f1f4");
        flagCodes.put("ai", "1f1e6-1f1ee");
        flagCodes.put("au", "1f1e6-1f1fa");
        flagCodes.put("at", "1f1e6-1f1f9");
        flagCodes.put("as", "1f1e6-1f1f8");
        flagCodes.put("ar", "1f1e6-1f1f7");
        flagCodes.put("ax", "1f1e6-1f1fd");
        flagCodes.put("az", "1f1e6-1f1ff");
        flagCodes.put("sd", "1f1f8-1f1e9");
        flagCodes.put("sx", "1f1f8-1f1fd");
        flagCodes.put("er", "1f1ea-1f1f7");
        flagCodes.put("om", "1f1f4-1f1f2");
        flagCodes.put("nl", "1f1f3-1f1f1");
        flagCodes.put("no", "1f1f3-1f1f4");
        flagCodes.put("ni", "1f1f3-1f1ee");
        flagCodes.put("ne", "1f1f3-1f1ea");
        flagCodes.put("nf", "1f1f3-1f1eb");
        flagCodes.put("ng", "1f1f3-1f1ec");
        flagCodes.put("na", "1f1f3-1f1e6");
        flagCodes.put("nc", "1f1f3-1f1e8");
        flagCodes.put("nz", "1f1f3-1f1ff");
        flagCodes.put("nu", "1f1f3-1f1fa");
        flagCodes.put("np", "1f1f3-1f1f5");
        flagCodes.put("nr", "1f1f3-1f1f7");
        flagCodes.put("ge", "1f1ec-1f1ea");
        flagCodes.put("mh", "1f1f2-1f1ed");
        flagCodes.put("mk", "1f1f2-1f1f0");
        flagCodes.put("mm", "1f1f2-1f1f2");
        flagCodes.put("ml", "1f1f2-1f1f1");
        flagCodes.put("mo", "1f1f2-1f1f4");
        flagCodes.put("mn", "1f1f2-1f1f3");
        flagCodes.put("ma", "1f1f2-1f1e6");
        flagCodes.put("mc", "1f1f2-1f1e8");
        flagCodes.put("me", "1f1f2-1f1ea");
        flagCodes.put("md", "1f1f2-1f1e9");
        flagCodes.put("mg", "1f1f2-1f1ec");
        flagCodes.put("mf", "1f1f2-1f1eb");
        flagCodes.put("my", "1f1f2-1f1fe");
        flagCodes.put("mx", "1f1f2-1f1fd");
        flagCodes.put("mz", "1f1f2-1f1ff");
        flagCodes.put("mp", "1f1f2-1f1f5");
        flagCodes.put("ms", "1f1f2-1f1f8");
        flagCodes.put("mr", "1f1f2-1f1f7");
        flagCodes.put("mu", "1f1f2-1f1fa");
        flagCodes.put("mt", "1f1f2-1f1f9");
        flagCodes.put("mw", "1f1f2-1f1fc");
        flagCodes.put("mv", "1f1f2-1f1fb");
        flagCodes.put("lt", "1f1f1-1f1f9");
        flagCodes.put("lu", "1f1f1-1f1fa");
        flagCodes.put("lr", "1f1f1-1f1f7");
        flagCodes.put("ls", "1f1f1-1f1f8");
        flagCodes.put("ly", "1f1f1-1f1fe");
        flagCodes.put("lc", "1f1f1-1f1e8");
        flagCodes.put("la", "1f1f1-1f1e6");
        flagCodes.put("lk", "1f1f1-1f1f0");
        flagCodes.put("li", "1f1f1-1f1ee");
        flagCodes.put("lv", "1f1f1-1f1fb");
        flagCodes.put("za", "1f1ff-1f1e6");
        flagCodes.put("zm", "1f1ff-1f1f2");
        flagCodes.put("zw", "1f1ff-1f1fc");
        flagCodes.put("kr", "1f1f0-1f1f7");
        flagCodes.put("kp", "1f1f0-1f1f5");
        flagCodes.put("kw", "1f1f0-1f1fc");
        flagCodes.put("kz", "1f1f0-1f1ff");
        flagCodes.put("ky", "1f1f0-1f1fe");
        flagCodes.put("kg", "1f1f0-1f1ec");
        flagCodes.put("ke", "1f1f0-1f1ea");
        flagCodes.put("ki", "1f1f0-1f1ee");
        flagCodes.put("kh", "1f1f0-1f1ed");
        flagCodes.put("kn", "1f1f0-1f1f3");
        flagCodes.put("km", "1f1f0-1f1f2");
        flagCodes.put("wf", "1f1fc-1f1eb");
        flagCodes.put("ws", "1f1fc-1f1f8");
        flagCodes.put("ye", "1f1fe-1f1ea");
        // A key added without its matching asset makes displayFlag call runOnFailed later from
        // onLoadingFailed, not at once.
        flagCodes.put("yt", "1f1fe-1f1f9");
    }

    /**
     * Builds fresh options from plainOptions on each call, which cache on disk and in memory and
     * hold null drawables for the empty-URI and failure cases.
     */
    public static void displayImage(String url, ImageView imageViewId) {
        imageLoader.displayImage(url, imageViewId, plainOptions.build());
    }

    /**
     * Both drawables are written into the shared cachedOptions before building, null included, so
     * they stay set for later calls that do not replace them.
     */
    public static void displayImageWithDrawables(String url, ImageView imageViewId, Drawable loadingDrawable, Drawable failedDrawable) {
        cachedOptions.showImageOnFail(failedDrawable).showImageOnLoading(loadingDrawable);
        imageLoader.displayImage(url, imageViewId, cachedOptions.build());
    }

    /**
     * Both getDrawable calls share one try, so if the loading id throws, the failure id is never
     * read and both stay null; a null drawable leaves the builder's earlier value in place, while
     * displayImageWithDrawables would overwrite it with null.
     */
    public static void displayImageWithResIds(String url, ImageView imageView, int loadingDrawableResId, int failedDrawableId) {
        Drawable loadingDrawable = null;
        Drawable failedDrawable = null;
        try {
            loadingDrawable = SkApplication.getInstance().getResources().getDrawable(loadingDrawableResId);
            failedDrawable = SkApplication.getInstance().getResources().getDrawable(failedDrawableId);
        } catch (Exception e) {
            // The exception is only printed; the image is still shown with whatever placeholders
            // the builder holds.
            e.printStackTrace();
        }
        if (loadingDrawable != null) {
            cachedOptions.showImageOnLoading(loadingDrawable);
        }
        if (failedDrawable != null) {
            cachedOptions.showImageOnFail(failedDrawable);
        }
        imageLoader.displayImage(url, imageView, cachedOptions.build());
    }

    /**
     * Every head icon shares headIconOptions, so each shows default_head_icon while loading.
     */
    public static void displayHeadIcon(String url, ImageView imageViewId) {
        imageLoader.displayImage(url, imageViewId, headIconOptions.build());
    }

    /**
     * Adds a size suffix only when url has no "?": for "a.jpg", width 80 and height 60 it becomes
     * "a.jpg?imageView2/0/w/80/h/60", while "a.jpg?x=1" is used unchanged. url must not be null,
     * since contains is called on it first.
     */
    public static void displayThumbnail(String url, ImageView imageView, int width, int height) {
        if (!url.contains("?")) {
            url += ("?imageView2/0/w/" + width + "/h/" + height);
        }
        // Thumbnails go through displayHeadIcon, so they get the head icon placeholder and both
        // caches.
        displayHeadIcon(url, imageView);
    }

    /**
     * Uses the library's default options and no target view; the result arrives only through
     * listener.
     */
    public static void loadImage(String url, ImageLoadingListener listener) {
        imageLoader.loadImage(url, listener);
    }

    public static Bitmap loadDrawableBitmap(int drawableId) {
        return imageLoader.loadImageSync("drawable://" + drawableId, noCacheOptions);
    }

    public static void displayFlag(String countryCode, ImageView imageView, Runnable runOnFailed) {
        // A null key, an unknown key or an upper-case one such as "JP" gives null here.
        String flagCode = flagCodes.get(countryCode);
        if (flagCode == null) {
            // Runs on the caller's thread before displayFlag returns, unlike the later failure
            // path through the listener.
            runOnFailed.run();
        } else {
            // A cancelled load reaches onLoadingCancelled, which does not call runOnFailed, so it
            // gets no fallback.
            imageLoader.displayImage("assets://flags/" + flagCode + ".png", imageView, diskCacheOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Only onLoadingFailed runs runOnFailed; the other three
                    // callbacks do nothing.
                    runOnFailed.run();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }
}
