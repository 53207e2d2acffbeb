/*
 * Stores and reads small text caches by name under a user0 folder in the app's private files
 * directory, and appends log text to two files in the public Downloads/snake folder.
 * writeFile(name, data) replaces a whole cache file and readFile returns its content; clear
 * deletes both log files.
 */
package com.talvavia.snake.helper.other;

import android.os.Environment;

import com.talvavia.snake.base.SkApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;

public class FileCacheUtil {

  /**
   * Cache names for readFile and writeFile(name, data), all resolved under the same user0 folder.
   */
  public static final String LOCAL_CONFIG_NAME = "config.a";
  public static final String LOCAL_SKIN_NAME = "skin.a";
  public static final String LOCAL_BAN_WORD_NAME = "ban_word.a";
  public static final String LOCAL_PLUGIN_INFO = "plugin_info.a";
  public static final String LOCAL_NOTICE_INFO = "notice.a";
  public static final String LOCAL_SHARE_INFO = "share_info.a";

  public static final String LOCAL_FRIEND_NAME = "friend_info.a";
  public static final String LOCAL_UNREAD_FRIEND = "un_read_friend.a";
  public static final String LOCAL_FRIEND_REQUEST = "friend_request.a";
  public static final String LOCAL_FRIEND_RANK = "friend_rank.a";
  public static final String LOCAL_MAIL_INFO = "mail_info.a";
  public static final String LOCAL_RANK_NAME = "rank.a";

  public static final String LOCAL_READ_REQUEST = "read_request.a";
  /**
   * The folder name is constant, so each cache name always maps to the same path.
   */
  private static final String USER = "user0";

  public static String readFile(String name) {
    String res = null;
    // Returns null when the file is missing or reading fails.
    String path = SkApplication.getInstance().getFilesDir() + "/" + USER + "/" + name;
    try {
      File f = new File(path);
      if (f.exists()) {
        try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
          StringBuffer sb = new StringBuffer();
          String data;
          while ((data = reader.readLine()) != null) sb.append(data);
          res = sb.toString();
          return res;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return res;
  }

  public static void writeFile(String name, String data) {
    String path = SkApplication.getInstance().getFilesDir() + "/" + USER + "/" + name;
    BufferedWriter writer = null;
    try {
      File f = new File(path);
      f.getParentFile().mkdirs();
      // Append flag false opens for overwrite, so each call replaces the previous content.
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f, false)));
      writer.write(data);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        writer.flush();
        writer.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Paths of the two append-only log files in the public Downloads folder, computed once when the
   * class loads.
   */
  public static String BASE_FOLDER =
      Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/snake/log.txt";
  public static String BASE_FOLDER2 =
      Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/snake/log1.txt";

  public static void clear() {
    File f = new File(BASE_FOLDER);
    f.delete();
    f = new File(BASE_FOLDER2);
    f.delete();
  }

  public static void writeFile(String msg) {
    BufferedWriter writer = null;
    try {
      File f = new File(BASE_FOLDER);
      f.getParentFile().mkdirs();
      // Append flag true, so the log keeps growing until clear deletes it; no line separator is
      // added, so callers supply their own.
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f, true)));
      writer.write(msg);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        writer.flush();
        writer.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Same as writeFile(String) but appends to BASE_FOLDER2.
   */
  public static void writeFile2(String msg) {
    BufferedWriter writer = null;
    try {
      File f = new File(BASE_FOLDER2);
      f.getParentFile().mkdirs();
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f, true)));
      writer.write(msg);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        writer.flush();
        writer.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
