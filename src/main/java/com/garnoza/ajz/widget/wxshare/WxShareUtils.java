/*
 * Holds the app's WeChat app id and turns a bitmap into a square JPEG thumbnail.
 */
package com.garnoza.ajz.widget.wxshare;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WxShareUtils {
    /**
     * 微信开放平台的AppID。占位值：正式的AppID由开放平台分配后替换
     */
    public static final String WECHAT_APP_ID = "wx0000000000000000";

    /**
     * 缩略图：微信要求不超过32KB
     */
    public static byte[] bmpToThumbData(Bitmap bitmap, int size) {
        // Scales to exactly size by size without keeping the aspect ratio, so 300x150 becomes
        // 150x150, then compresses as JPEG at quality 80.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, size, size, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
