/*
 * Adapts the banner library's ImageLoader to ImageUtils, so each banner image loads with
 * Constant's shared placeholder, error image and priority.
 */
package com.garnoza.ajz.image;

import android.content.Context;
import android.widget.ImageView;

import com.garnoza.ajz.util.Constant;
import com.garnoza.ajz.util.ImageUtils;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageUtils.loadImage(path.toString(), imageView, Constant.getRequestOptions());
    }
}
