// Stand-in for the TapAd SDK's config (com.tapsdk.tapad): the values the builder was given.
package com.tapsdk.tapad;

public class TapAdConfig {
    public final long mediaId;
    public final String mediaName;
    public final String mediaKey;
    public final String mediaVersion;
    public final String gameChannel;
    public final String data;
    public final TapAdCustomController customController;

    TapAdConfig(Builder b) {
        mediaId = b.mediaId;
        mediaName = b.mediaName;
        mediaKey = b.mediaKey;
        mediaVersion = b.mediaVersion;
        gameChannel = b.gameChannel;
        data = b.data;
        customController = b.customController;
    }

    public static class Builder {
        private long mediaId;
        private String mediaName;
        private String mediaKey;
        private String mediaVersion;
        private String gameChannel;
        private String data;
        private TapAdCustomController customController;

        public Builder withMediaId(long mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder withMediaName(String mediaName) {
            this.mediaName = mediaName;
            return this;
        }

        public Builder withMediaKey(String mediaKey) {
            this.mediaKey = mediaKey;
            return this;
        }

        public Builder withMediaVersion(String mediaVersion) {
            this.mediaVersion = mediaVersion;
            return this;
        }

        public Builder withGameChannel(String gameChannel) {
            this.gameChannel = gameChannel;
            return this;
        }

        /**
         * The flag is ignored and never stored, so build() gives the same config either way, while
         * the TapAd SDK's builder uses it to switch its debug mode.
         */
        public Builder enableDebug(boolean debug) {
            return this;
        }

        public Builder withData(String data) {
            this.data = data;
            return this;
        }

        public Builder withCustomController(TapAdCustomController customController) {
            this.customController = customController;
            return this;
        }

        public TapAdConfig build() {
            return new TapAdConfig(this);
        }
    }
}
