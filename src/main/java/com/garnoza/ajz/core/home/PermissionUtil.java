/*
 * Wraps utilcode's PermissionUtils for the STORAGE group. One call checks whether the permission
 * is granted; the other starts a request and gets no result back.
 */
package com.garnoza.ajz.core.home;

import android.content.Context;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;

/**
 * 存储权限检查与申请
 */
public class PermissionUtil {

    public static boolean hasStoragePermission() {
        return PermissionUtils.isGranted(PermissionConstants.STORAGE);
    }

    public static void requireStoragePermission(Context context) {
        PermissionUtils.permission(PermissionConstants.STORAGE).request();
    }
}
