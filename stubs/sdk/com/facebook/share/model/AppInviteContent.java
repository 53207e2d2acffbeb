/*
 * Stand-in for the Facebook SDK's app invite content (com.facebook.share.model.AppInviteContent),
 * which cannot be had here. Only the builder members the game calls are present.
 */
package com.facebook.share.model;

/**
 * An app invite: the app link the invited friend opens and the preview image of the invite.
 */
public final class AppInviteContent {
    private final String applinkUrl;
    private final String previewImageUrl;

    private AppInviteContent(Builder builder) {
        this.applinkUrl = builder.applinkUrl;
        this.previewImageUrl = builder.previewImageUrl;
    }

    @Override
    public String toString() {
        return "AppInviteContent{applink=" + applinkUrl + ", preview=" + previewImageUrl + "}";
    }

    public static final class Builder {
        private String applinkUrl;
        private String previewImageUrl;

        public Builder setApplinkUrl(String applinkUrl) {
            this.applinkUrl = applinkUrl;
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
