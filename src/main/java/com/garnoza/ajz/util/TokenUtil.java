/*
 * Reports the token as invalid only when the stored access token is null or empty; its content and
 * expiry are not checked.
 */
package com.garnoza.ajz.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

public class TokenUtil {

    public static boolean isTokenInvalid() {
        String token = SPUtils.getInstance().getString(Constant.ACCESS_TOKEN);
        if (TextUtils.isEmpty(token)) {
            return true;
        } else {
            return false;
        }
    }
}
