/* Stand-in for MVPArms' GlideImageLoaderStrategy (library not served): loads an ImageConfigImpl with Glide. */
package com.jess.arms.http.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class GlideImageLoaderStrategy {
    public void loadImage(Context context, ImageConfigImpl config) {
        // Only the URL and cross-fade apply here; MVPArms also applies placeholders, the cache
        // strategy and transformations.
        RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(context).load(config.url);
        if (config.isCrossFade) request = request.transition(DrawableTransitionOptions.withCrossFade());
        request.into(config.imageView);
    }
}
