/*
 * Stand-in for the Qiniu cloud storage Android SDK's upload zone (com.qiniu.android.storage.Zone).
 * Only carried along: the stand-in UploadManager stores files on the game server, not on these hosts.
 */
package com.qiniu.android.storage;

public final class Zone {
    /** the default zone */
    public static final Zone zone0 = new Zone("upload.qiniu.com", "up.qiniu.com", null, null);

    public final String upHost;
    public final String upHostBackup;
    public final String upIp;
    public final String upIp2;

    public Zone(String upHost, String upHostBackup, String upIp, String upIp2) {
        this.upHost = upHost;
        this.upHostBackup = upHostBackup;
        this.upIp = upIp;
        this.upIp2 = upIp2;
    }
}
