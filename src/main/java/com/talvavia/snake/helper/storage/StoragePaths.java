package com.talvavia.snake.helper.storage;

import com.talvavia.snake.helper.did.FileConfig;
import com.talvavia.snake.helper.file.FileUtils;

import java.io.File;

/**
 * 存储路径: the app's folders, as chosen by {@link FileConfig}. {@link #init} (at application start)
 * moves them into the app's external files folder when that is usable; before it, they hold
 * FileConfig's defaults. Every path ends with "/".
 */
public class StoragePaths {
    /** root folder */
    public static String baseDir = FileConfig.BASE_FOLDER;
    /** pictures made or picked by the app (shares, head images) */
    public static String imageDir = FileConfig.IMG_BASE_FOLDER;

    /**
     * Picks the folders and creates the image folder.
     */
    public static void init() {
        FileConfig.initFolder();
        baseDir = FileConfig.BASE_FOLDER;
        imageDir = FileConfig.IMG_BASE_FOLDER;
        FileUtils.ensureDir(new File(imageDir));
    }
}
