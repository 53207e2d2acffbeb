/*
 * Stand-in for the Qiniu cloud storage Android SDK's upload progress callback.
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {
    /** @param percent 0..1 */
    void progress(String key, double percent);
}
