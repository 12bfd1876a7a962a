/*
 * Shows short toasts from string resources formatted through StringUtils.format; an int argument
 * is passed as its decimal text.
 */
package com.garnoza.ajz.util;

import com.blankj.utilcode.util.ToastUtils;

public class ToastUtil {

    public static void showShort(int resId, Object... args) {
        ToastUtils.showShort(StringUtils.format(resId, args));
    }

    public static void showShort(int res, int num) {
        ToastUtil.showShort(res, String.valueOf(num));
    }

}
