/*
 * Downloads a URL to a file path over HttpURLConnection. downloadFile does the blocking work and
 * reports only true or false; the async variants run it on a shared three-thread pool and post the
 * outcome to the main thread. One variant retries while the network is up, another skips the
 * download when a non-empty file already exists. Callbacks that follow a download run on the UI
 * thread.
 */
package com.talvavia.snake.helper.other;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.helper.utility.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DownloadUtil {

  private static final String TAG = DownloadUtil.class.getName();
  private static final int DOWNLOAD_THREADS = 3;
  /**
   * At most three downloads run at once; further requests wait in the pool's queue.
   */
  private static Executor downloadExecutor = Executors.newFixedThreadPool(DOWNLOAD_THREADS);
  private static Handler handler = new Handler(Looper.getMainLooper());

  /**
   * 同步下载文件
   */
  public static boolean downloadFile(String url, String path) {
    boolean res = false;
    // Any exception deletes whatever was written at path and returns false, so callers see only
    // the boolean, never the cause.
    try {
      File file = new File(path);
      // getParentFile is null for a bare file name, which throws here and ends in the catch as a
      // failed download.
      file.getParentFile().mkdirs();
      file.createNewFile();
      URL u = new URL(url);
      HttpURLConnection httpURLConnection = (HttpURLConnection) u.openConnection();
      InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
      OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(path));
      byte[] datas = new byte[8192];
      int len;
      while ((len = inputStream.read(datas)) > 0) {
        outputStream.write(datas, 0, len);
      }
      outputStream.close();
      inputStream.close();
      res = true;
    } catch (Exception e) {
      e.printStackTrace();
      new File(path).delete();
    }
    return res;
  }

  /**
   * 异步下载文件
   */
  public static void downloadFileAsync(
      final String url, final String path, final DownloadCallback callback) {
    downloadExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            final boolean res = downloadFile(url, path);
            if (callback != null) {
              handler.post(
                  new Runnable() {
                    @Override
                    public void run() {
                      if (res) {
                        callback.onSuccess();
                      } else {
                        callback.onFailed();
                      }
                    }
                  });
            }
          }
        });
  }

  /**
   * 异步下载文件,并重试
   *
   * @param retry 重试次数
   */
  public static void downloadFileAsyncWithRetry(
      final String url, final String path, final int retry, final DownloadCallback callback) {
    downloadExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            boolean res;
            int count = 0;
            // Attempts total at most retry + 1: with retry 2, failures at count 0, 1 and 2 each
            // sleep 1 s and the loop stops when count reaches 3. It also stops once NetworkUtil
            // reports no network, after at least one attempt.
            do {
              Log.i("999", "------>start load url=" + url + " count=" + count);
              res = downloadFile(url, path);
              if (res) {
                break;
              }
              // The 1 s pause also follows the last failed attempt, so onFailed arrives a second
              // after that failure.
              count++;
              try {
                // 等待1s
                Thread.sleep(1000);
              } catch (Exception e) {
                e.printStackTrace();
              }
            } while (count <= retry && NetworkUtil.isNetworkAvailable());
            final boolean result = res;
            if (callback != null) {
              handler.post(
                  new Runnable() {
                    @Override
                    public void run() {
                      if (result) {
                        callback.onSuccess();
                      } else {
                        callback.onFailed();
                      }
                    }
                  });
            }
          }
        });
  }

  /**
   * 若路径上的文件不存在才下载该文件
   */
  public static void downloadFileIfNotExist(
      final String url, final String path, final DownloadCallback callback) {
    // An empty url returns without calling the callback, so the caller hears nothing.
    if (TextUtils.isEmpty(url)) {
      return;
    }
    File file = new File(path);
    // An existing non-empty file counts as done: onSuccess runs at once on the caller's thread,
    // not posted; a zero-length file is downloaded again.
    if (file.exists() && file.length() > 0) {
      if (callback != null) {
        callback.onSuccess();
      }
      return;
    }
    downloadExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            final boolean res = downloadFile(url, path);
            if (callback != null) {
              handler.post(
                  new Runnable() {
                    @Override
                    public void run() {
                      if (res) {
                        if (callback != null) {
                          callback.onSuccess();
                        }
                      } else {
                        if (callback != null) {
                          callback.onFailed();
                        }
                      }
                    }
                  });
            }
          }
        });
  }

  /**
   * When a download runs, exactly one of these is called per request, on the main thread.
   */
  public interface DownloadCallback {

    void onSuccess();

    void onFailed();
  }
}
