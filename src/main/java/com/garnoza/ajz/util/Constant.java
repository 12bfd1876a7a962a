/*
 * Shared constants and small builders: string keys, storage paths, a request signature, a density
 * scale, integer event codes and Glide options.
 */
package com.garnoza.ajz.util;

import android.os.Environment;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.garnoza.ajz.R;

import java.io.File;

public class Constant {

    public static final String WEB_VIEW_URL = "WEB_VIEW_URL";
    public static final String WEB_VIEW_TITLE = "WEB_VIEW_TITLE";
    public static final String WEB_VIEW_CONTENT = "WEB_VIEW_CONTENT";
    /**
     * Evaluated once at class load. BASE_CACHE_PATH is built from it then, so reassigning
     * BASE_PATH later leaves the cache path unchanged.
     */
    public static String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String BASE_CACHE_PATH = BASE_PATH + File.separator + "cache";


    public static final String ACCESS_TOKEN = "access_token";
    public static final String TIME_STAMP = "time_stamp";

    /**
     * SHA-1 hex of "android" + lowercased apiName + timestamp, so "GetUser" and "1000" hash
     * "androidgetuser1000". A null apiName throws.
     */
    public static String getSign(String apiName, String timestamp) {
        return EncryptUtils.encryptSHA1ToString("android" + apiName.toLowerCase() + timestamp);
    }

    /**
     * 获取屏幕适配倍数
     */
    public static int getScreenScale() {
        // Density up to 240 dpi gives 1, 241 to 320 gives 2 and above 320 gives 3, so 480 dpi
        // gives 3.
        int densityDpi = ScreenUtils.getScreenDensityDpi();
        if (densityDpi <= 240) {
            return 1;
        } else if (densityDpi > 240 && densityDpi <= 320) {
            return 2;
        } else {
            return 3;
        }
    }


    public static final int LOGIN_BY_WECHAT = 50;
    public static final int WEB_VIEW_FINISH_LOADING = 51;
    public static final int SEND_APP_VERSION = 52;
    public static final int CHECK_APP_UPDATE = 53;
    public static final int SET_UPLOAD_MSG = 54;
    public static final int CLEAR_LOCAL_CACHE = 55;
    public static final int SHOW_LOADING = 56;


    /**
     * Builds a new options object on each call, so callers may modify it without affecting others.
     */
    public static RequestOptions getRequestOptions() {
        return new RequestOptions()
                .placeholder(R.drawable.img_default)
                .error(R.drawable.img_load_error)
                .priority(Priority.HIGH);
    }
}
