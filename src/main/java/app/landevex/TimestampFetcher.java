/*
 * Fetches the BI server's time and, once it arrives, uploads both log files stamped with it.
 * requestTimestamp sends an HTTP GET. Its success callback reads "timestamp" from the JSON reply
 * and posts it to the handler as message 1. The handler starts a background thread that uploads
 * ltDJBasiclog.log as "basic" and then ltDJConsumelog.log as "consume".
 */
package app.landevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import app.landevex.net.HttpRequest;
import app.landevex.net.JsonParser;
import app.landevex.net.ResponseCallback;

/**
 * 获取时间戳的类
 */

public class TimestampFetcher {
    private Activity activity;

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so a
     * TimestampFetcher must be created on a thread with a looper, such as the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String timestamp = (String) msg.obj;
                    // A null or empty timestamp means no upload at all; both files stay for the
                    // next attempt.
                    if (timestamp != null && !"".equals(timestamp)) {
                        DeviceInfo.logInfo("----" + timestamp);
                        // Uploads do network I/O, so they run on their own thread. The two files
                        // are sent one after the other in that thread.
                        new Thread() {
                            public void run() {

                                LogFileUploader.getInstance(activity).uploadFile(timestamp, "basic", "ltDJBasiclog.log");
                                LogFileUploader.getInstance(activity).uploadFile(timestamp, "consume", "ltDJConsumelog.log");

                            }

                        }.start();
                    }
                    break;

            }
        }
    };

    public TimestampFetcher(Activity act) {
        activity = act;
    }

    /**
     * 请求服务器时间戳的方法
     */
    public void requestTimestamp() {
        HttpRequest http = new HttpRequest("http://bi.gamelog.example/time", HttpRequest.HttpMethod.GET);

        http.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                DeviceInfo.logInfo("----get timstamp \ufffd\ufffd\ufffd\ufffd>result=" + result.toString());
                JsonParser parser = new JsonParser(result.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = parser.getString("timestamp");
                DeviceInfo.logInfo("----get timestamp success\ufffd\ufffdtimestamp=" + parser.getString("timestamp"));
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Exception errorMessage) {
                // A failure only logs; nothing retries here, so the records wait until uploadLog
                // is called again.
                DeviceInfo.logInfo("----get timestamp fail\ufffd\ufffderror" + errorMessage.getMessage());
            }
        });
        http.execute();
    }
}
