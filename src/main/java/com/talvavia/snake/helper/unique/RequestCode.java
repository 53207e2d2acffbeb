/*
 * Request codes for activity results, gathered in one class so that each result handler can tell
 * its request apart from the others.
 */
package com.talvavia.snake.helper.unique;

/**
 * ActivityResult回调requestCode唯一性管理
 */
public class RequestCode {
    public static final int IMAGE_CHOOSER_BY_CAMERA = 100;
    public static final int IMAGE_CHOOSER_BY_ALBUM = 101;
    public static final int IMAGE_CHOOSER_BY_CROP = 102;

    public static final int QRCODE_SCAN = 103;

    public static final int UPDATE_ACTIVITY = 104;
}
