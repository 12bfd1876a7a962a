/* Stand-in for MVPArms' ImageConfigImpl (library not served): what to load, into which view, how. */
package com.jess.arms.http.imageloader.glide;

import android.widget.ImageView;

public final class ImageConfigImpl {
    final String url;
    final ImageView imageView;
    final boolean isCrossFade;

    private ImageConfigImpl(Builder builder) {
        url = builder.url;
        imageView = builder.imageView;
        isCrossFade = builder.isCrossFade;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String url;
        private ImageView imageView;
        private boolean isCrossFade;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder imageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder isCrossFade(boolean isCrossFade) {
            this.isCrossFade = isCrossFade;
            return this;
        }

        public ImageConfigImpl build() {
            return new ImageConfigImpl(this);
        }
    }
}
