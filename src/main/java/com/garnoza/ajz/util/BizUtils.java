/*
 * Sends the user back to the login screen, optionally finishing every open activity first.
 */
package com.garnoza.ajz.util;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.jess.arms.utils.ArmsUtils;
import com.garnoza.ajz.PApplication;
import com.garnoza.ajz.core.mine.view.LoginActivity;

public class BizUtils {

    public static void logout() {
        logout(true);
    }

    /**
     * Synchronized on the class, so logouts from two threads run the stack check and the start one
     * after the other. With clearUserInfo false, existing activities stay open.
     */
    public synchronized static void logout(boolean clearUserInfo) {


        if (ActivityUtils.isActivityExistsInStack(LoginActivity.class)) {
            //防止弹多个登录对话框
            return;
        }
        //退出登录后，清除所有activity
        if (clearUserInfo) {
            ArmsUtils.killAll();
        }
        Intent intent = new Intent(PApplication.getContext(), LoginActivity.class);
        // NEW_TASK is required because the start comes from the application context rather than
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PApplication.getContext().startActivity(intent);
    }
}
