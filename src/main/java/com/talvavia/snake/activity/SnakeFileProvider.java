/*
 * Turns a file path into a content URI whose authority is the app's package name plus ".provider",
 * which must match the provider declared for the app.
 */
package com.talvavia.snake.activity;

import android.app.Activity;
import android.net.Uri;

import android.support.v4.content.FileProvider;

import java.io.File;

public class SnakeFileProvider extends FileProvider {
    public static Uri getFileUri(Activity pActivity, String filePath) {
        return FileProvider.getUriForFile(pActivity, pActivity.getApplicationContext().getPackageName() + ".provider", new File(filePath));
    }
}
