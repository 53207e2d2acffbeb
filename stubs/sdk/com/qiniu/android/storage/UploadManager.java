/*
 * Stand-in for the Qiniu cloud storage Android SDK's uploader (com.qiniu.android.storage.UploadManager).
 * Qiniu cannot be reached here, so the file is stored on the game server stand-in instead: its
 * bytes are POSTed to ApiUrls.BASE_URL + "upload" (query: token, and key when given), which
 * answers {"code":200,"data":{"key":..,"url":..}}. The completion handler then gets the stored
 * key as both "key" and "hash" (the server serves a file under its key) plus the "url".
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.talvavia.snake.module.api.ApiUrls;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class UploadManager {
    private final Configuration config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        this.config = config;
    }

    /**
     * Uploads the file at filePath on a worker thread; handler is called on the main thread.
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, final UploadOptions options) {
        new Thread(new Runnable() {
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                String storedKey = key;
                try {
                    if (options != null && options.cancellationSignal != null
                            && options.cancellationSignal.isCancelled()) {
                        throw new java.io.IOException("cancelled by user");
                    }
                    byte[] bytes = readFile(new File(filePath));
                    String url = ApiUrls.BASE_URL + "upload?token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8")
                            + (key != null ? "&key=" + URLEncoder.encode(key, "UTF-8") : "");
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(config.connectTimeout);
                    conn.setReadTimeout(config.connectTimeout);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", options != null && options.mimeType != null
                            ? options.mimeType : "application/octet-stream");
                    OutputStream out = conn.getOutputStream();
                    out.write(bytes);
                    out.close();
                    int status = conn.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        info = new ResponseInfo(status, "upload failed, HTTP " + status);
                    } else {
                        JSONObject reply = new JSONObject(read(conn.getInputStream()));
                        if (reply.optInt("code") != 200) {
                            info = new ResponseInfo(status, reply.optString("message", "upload refused"));
                        } else {
                            JSONObject data = reply.getJSONObject("data");
                            storedKey = data.getString("key");
                            response = new JSONObject();
                            response.put("key", storedKey);
                            response.put("hash", storedKey);
                            response.put("url", data.optString("url"));
                            info = new ResponseInfo(status, null);
                        }
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    info = new ResponseInfo(-1, String.valueOf(e.getMessage()));
                }
                if (info.isOK() && options != null && options.progressHandler != null) {
                    final String k = storedKey;
                    mainHandler.post(new Runnable() {
                        public void run() {
                            options.progressHandler.progress(k, 1.0);
                        }
                    });
                }
                final ResponseInfo finalInfo = info;
                final JSONObject finalResponse = response;
                final String finalKey = storedKey;
                mainHandler.post(new Runnable() {
                    public void run() {
                        handler.complete(finalKey, finalInfo, finalResponse);
                    }
                });
            }
        }).start();
    }

    private static byte[] readFile(File file) throws java.io.IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        try {
            return new String(readAll(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
