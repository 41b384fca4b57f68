// Stand-in for the TapAd SDK's ad request (com.tapsdk.tapad).
package com.tapsdk.tapad;

public class AdRequest {
    public final int spaceId;
    public final int width;
    public final int height;
    public final String extra1;
    public final String userId;

    AdRequest(Builder b) {
        spaceId = b.spaceId;
        width = b.width;
        height = b.height;
        extra1 = b.extra1;
        userId = b.userId;
    }

    public static class Builder {
        private int spaceId;
        private int width;
        private int height;
        private String extra1;
        private String userId;

        public Builder withSpaceId(int spaceId) {
            this.spaceId = spaceId;
            return this;
        }

        public Builder withExpressViewAcceptedSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder withExtra1(String extra1) {
            this.extra1 = extra1;
            return this;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
