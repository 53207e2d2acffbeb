/*
 * Uploads a local file to Qiniu storage in two steps. GameApi.fetchBucket first obtains an upload
 * token and domain for the fixed bucket, then the UploadManager sends the file and reports to the
 * Callback. A single lazily created instance holds the UploadManager, configured with a custom
 * upload host, port 80 and a 30 second connect timeout. A failure in either step reaches onFail.
 * Success yields the stored key and a URL built from the domain and the file hash.
 */
package com.talvavia.snake.helper.upload;

import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.Zone;
import com.talvavia.snake.module.api.GameApi;
import com.talvavia.snake.module.api.response.TokenHandler;

import org.json.JSONObject;

public class QiniuUpload {
    /**
     * Bucket name sent with the token request; the upload itself relies only on the returned
     * token.
     */
    private static final String BUCKET = "wespy";

    private static QiniuUpload qiniuUpload;
    private String TAG = QiniuUpload.class.getSimpleName();
    private UploadManager uploadManager;

    private QiniuUpload() {
        Configuration config = new Configuration.Builder()
                .zone(new Zone("up.qiniug.com", Zone.zone0.upHostBackup, Zone.zone0.upIp, Zone.zone0.upIp2))
                .upPort(80)
                .connectTimeout(30000)
                .build();
        uploadManager = new UploadManager(config);
    }


    /**
     * Created on first use, with a second null check inside the lock so that concurrent first
     * calls build only one instance.
     */
    public static QiniuUpload getInstance() {
        if (qiniuUpload == null) {
            synchronized (QiniuUpload.class) {
                if (qiniuUpload == null) {
                    qiniuUpload = new QiniuUpload();
                }
            }
        }
        return qiniuUpload;
    }


    public void upload(String uid, String sid, final String filePath, final Callback callback) {
        GameApi.fetchBucket(uid, sid, BUCKET, new TokenHandler.TokenCallback() {
            @Override
            public void onSuccess(String token, String domain) {
                // Passing a null key leaves naming to the server, and the stored key comes back in
                // the response.
                uploadQiniu(filePath, null, token, domain, callback);
            }

            @Override
            public void onFailure(String msg) {
                callback.onFail(msg);
            }
        });
    }




    private void uploadQiniu(final String localPath, String key, final String token, final String domain, final Callback callback) {
        // No extra params, no mime type and CRC check off. Only a progress handler is set, and it
        // just logs.
        UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                Log.d(TAG, "a 七牛上传" + "progress:" + percent + "\n" + key);
            }
        }, null);
        uploadManager.put(localPath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject resp) {
                Log.i(TAG, "a 七牛上传" + "complete:" + key + ",\r\n " + info + ",\r\n " + resp);
                if (info.isOK()) {
                    // Missing fields in the response become empty strings instead of throwing.
                    String hash = resp.optString("hash", "");
                    String rkey = resp.optString("key", "");

                    // A slash is added only when the domain lacks one. Domain "cdn" with hash
                    // "abc" gives "cdn/abc", and "cdn/" gives the same.
                    String redirect = domain + (!domain.endsWith("/") ? "/" : "") + hash;
                    callback.onSuccess(rkey, redirect);
                } else {
                    Log.e(TAG, "complete: " + info.error);
                    callback.onFail(info.error);
                }
            }
        }, uploadOptions);
    }


    /**
     * onSuccess receives the stored key and the built URL. onFail receives the error text from
     * either the token request or the upload.
     */
    public interface Callback {
        void onSuccess(String rkey, String redirect);

        void onFail(String err);
    }
}
