/*
 * Stand-in for the Qiniu cloud storage Android SDK's upload settings (com.qiniu.android.storage.Configuration).
 * The stand-in UploadManager uses only the connect timeout.
 */
package com.qiniu.android.storage;

public final class Configuration {
    public final Zone zone;
    public final int upPort;
    public final int connectTimeout;

    private Configuration(Builder b) {
        zone = b.zone;
        upPort = b.upPort;
        connectTimeout = b.connectTimeout;
    }

    public static class Builder {
        private Zone zone = Zone.zone0;
        private int upPort = 80;
        private int connectTimeout = 10000;

        public Builder zone(Zone zone) {
            this.zone = zone;
            return this;
        }

        public Builder upPort(int port) {
            this.upPort = port;
            return this;
        }

        public Builder connectTimeout(int timeoutMs) {
            this.connectTimeout = timeoutMs;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
