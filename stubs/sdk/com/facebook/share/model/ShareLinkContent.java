/*
 * Stand-in for the Facebook SDK's link share content (com.facebook.share.model.ShareLinkContent),
 * which cannot be had here. Only the builder members the game calls are present; the values are
 * kept so the stand-in dialog can report what was shared.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * A link to share, with the title, description and preview image shown on the post.
 */
public final class ShareLinkContent {
    private final Uri contentUrl;
    private final String contentTitle;
    private final String contentDescription;
    private final Uri imageUrl;
    private final String ref;

    private ShareLinkContent(Builder builder) {
        this.contentUrl = builder.contentUrl;
        this.contentTitle = builder.contentTitle;
        this.contentDescription = builder.contentDescription;
        this.imageUrl = builder.imageUrl;
        this.ref = builder.ref;
    }

    @Override
    public String toString() {
        return "ShareLinkContent{url=" + contentUrl + ", title=" + contentTitle
                + ", description=" + contentDescription + ", image=" + imageUrl + ", ref=" + ref + "}";
    }

    public static final class Builder {
        private Uri contentUrl;
        private String contentTitle;
        private String contentDescription;
        private Uri imageUrl;
        private String ref;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setRef(String ref) {
            this.ref = ref;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
