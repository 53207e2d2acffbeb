/*
 * Stand-in for the Qiniu cloud storage Android SDK's upload cancel check.
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
