/*
 * Stand-in for the Qiniu cloud storage Android SDK's upload completion callback.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    /**
     * Called on the main thread when an upload ends.
     *
     * @param response the stored file's "key" and "hash" (and "url"); null on failure
     */
    void complete(String key, ResponseInfo info, JSONObject response);
}
