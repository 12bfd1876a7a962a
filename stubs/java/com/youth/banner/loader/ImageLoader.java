/* Stand-in for banner 1.x's ImageLoader (library not served): the banner has it fill each page's image view. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
