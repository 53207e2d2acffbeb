/*
 * Entry point for BI logging. Reporters call writeLogAsync to store a record without blocking
 * their own thread. uploadLog starts an upload by asking TimestampFetcher for the server time,
 * which then drives LogFileUploader.
 */
package app.landevex;

import android.app.Activity;

/**
 * 上传日志类
 */
public class LogUploadManager {
    private static LogUploadManager instance = null;
    private Activity activity;

    public LogUploadManager(Activity act) {
        activity = act;
    }

    public static LogUploadManager getInstance(Activity act) {
        if (instance == null) {
            instance = new LogUploadManager(act);
        }
        // Rebinds the shared instance to the newest activity, which uploadLog then uses.
        instance.activity = act;
        return instance;
    }


    // 保存日志方法，在新线程中写入文件
    public void writeLogAsync(final Activity act, final String fileName, final String content) {
        // Starts one thread per record, so the caller never waits. Records logged close together
        // reach the file in thread-scheduling order.
        new Thread() {
            public void run() {
                LogFileUploader.getInstance(act).writeFile(fileName, content);
            }
        }.start();

    }


    // 上传日志的方法
    public void uploadLog() {

        DeviceInfo.logInfo("----bh.lt.sdk.bisdk UploadLog() method start ");

        // 获取时间戳后上传
        TimestampFetcher timerFetcher = new TimestampFetcher(activity);
        // Returns at once; the upload happens later and only if the timestamp request succeeds.
        timerFetcher.requestTimestamp();

    }
}
