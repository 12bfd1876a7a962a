/*
 * Application entry point that keeps the application context in a static field and sets up shared
 * UI libraries once at startup. onCreate runs the base class setup first. It then sets up
 * swipe-back activity tracking, toast styling, the default pull-to-refresh header and footer, and
 * the QR scanner display, and finally starts X5NetService. getContext returns null until onCreate
 * has stored the context.
 */
package com.garnoza.ajz;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import com.blankj.utilcode.util.ToastUtils;
import com.jess.arms.base.BaseApplication;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.garnoza.ajz.core.home.view.X5NetService;

public class PApplication extends BaseApplication {
    public static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // appContext must be set before initToastUtil, which reads its colors through this field.
        appContext = getApplicationContext();
        QMUISwipeBackActivityManager.init(this);
        initToastUtil();
        initSmartRefreshLayout();
        ZXingLibrary.initDisplayOpinion(this);
        preInitX5Core();
    }

    private void preInitX5Core() {
        startService(new Intent(this, X5NetService.class));// 启动X5内核
    }

    private void initToastUtil() {
        // These toast defaults are global, so every ToastUtils.showShort call elsewhere, including
        // the network error listener, gets this background, white text and centered position.
        ToastUtils.getDefaultMaker().setBgColor(appContext.getColor(R.color.colorToast));
        ToastUtils.getDefaultMaker().setTextColor(appContext.getColor(R.color.theme_color_text_white));
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);
    }

    private void initSmartRefreshLayout() {
        // The initializer is empty; only the header and footer creators below change the defaults.
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
        });
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            // The creators run once per layout, so each SmartRefreshLayout gets its own header
            // with these colors and its own footer with icons of size 20.
            layout.setPrimaryColorsId(R.color.transparent, R.color.colorText);
            return new ClassicsHeader(context);
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context).setDrawableSize(20));
    }

}
