package com.talvavia.snake.helper.file;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具: create, check and copy local files. Failures are logged and reported through the
 * return value; nothing is thrown.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Makes sure the file exists, creating its parent directories and an empty file if needed.
     *
     * @return whether the file exists afterwards
     */
    public static boolean prepareFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.isFile();
        }
        try {
            File parent = file.getParentFile();
            if (parent != null && !ensureDir(parent)) {
                return false;
            }
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            Log.e(TAG, "prepareFile " + path + ": " + e);
            return false;
        } catch (SecurityException e) {
            Log.e(TAG, "prepareFile " + path + ": " + e);
            return false;
        }
    }

    /**
     * @return whether a file (not a directory) is at path
     */
    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * Makes sure the directory exists.
     *
     * @return whether it exists afterwards
     */
    public static boolean ensureDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            return true;
        }
        try {
            return dir.mkdirs() || dir.isDirectory();
        } catch (SecurityException e) {
            Log.e(TAG, "ensureDir " + dir + ": " + e);
            return false;
        }
    }

    /**
     * Copies src over dst, creating dst's directories.
     *
     * @return whether the whole file was copied
     */
    public static boolean copyFile(String src, String dst) {
        if (!fileExists(src) || !prepareFile(dst)) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFile " + src + " -> " + dst + ": " + e);
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
