/*
 * Stand-in for the Qiniu cloud storage Android SDK's upload result (com.qiniu.android.http.ResponseInfo).
 * The real SDK cannot be had here; see UploadManager for where files go instead.
 */
package com.qiniu.android.http;

public final class ResponseInfo {
    /** HTTP status of the upload, or -1 when the server could not be reached */
    public final int statusCode;
    /** error text, null on success */
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
    }
}
