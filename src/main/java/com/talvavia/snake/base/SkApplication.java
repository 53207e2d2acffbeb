/*
 * Application that, on creation, publishes itself as a static instance, sets up push, storage
 * paths and the image loader, and logs its process name. It also keeps a list of dialogs so that
 * BaseActivity.onResume can reapply the immersive flags to each one through
 * applySystemUiToDialogs.
 */
package com.talvavia.snake.base;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Window;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.talvavia.snake.helper.push.PushManager;
import com.talvavia.snake.helper.storage.StoragePaths;
import com.talvavia.snake.helper.utility.ImmersiveUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * describe : app的application类
 */
public class SkApplication extends android.app.Application {
    /**
     * Null until onCreate runs, so getInstance must not be used before the application is created.
     */
    private static SkApplication instance = null;

    /**
     * Registered dialogs stay referenced here until unregisterDialog removes them.
     */
    private ArrayList<Dialog> dialogs = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // 初始化推送
        PushManager.initPush(this);

        StoragePaths.init();
        initImageLoader(this);

        Log.i("999", "---->SkApplication onCreate process=" + getProcessName(this));
    }

    public static String getProcessName(Context cxt) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
            // Matches this pid against the running processes; any exception here, like no match,
            // yields the empty string.
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = am.getRunningAppProcesses().iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo procInfo = iterator.next();
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static SkApplication getInstance() {
        return instance;
    }

    // 初始化图片加载器
    private void initImageLoader(Context context) {
        // LIFO order serves the most recently queued image first, disk cache files are named by
        // the MD5 of the image URI, and loader threads run at priority 3.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 注册弹窗
     */
    public void registerDialog(@Nullable Dialog dialog) {
        // Null and duplicates are ignored, so each dialog appears at most once.
        if (dialog != null && !dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    /**
     * 取消注册
     */
    public void unregisterDialog(@Nullable Dialog dialog) {
        if (dialog != null) {
            dialogs.remove(dialog);
        }
    }

    /**
     * 将当前的沉浸模式引用到弹窗中
     */
    public void applySystemUiToDialogs() {
        // Each dialog is handled in its own try, so one failing window does not stop the rest.
        for (Dialog dialog : dialogs) {
            try {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.getDecorView().setSystemUiVisibility(ImmersiveUtil.UI_FLAGS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
