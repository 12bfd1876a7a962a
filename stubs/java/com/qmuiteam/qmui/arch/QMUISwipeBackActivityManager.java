/*
 * Stand-in for QMUI arch's QMUISwipeBackActivityManager (not served): the library tracks activities
 * for swipe-back; no screen of this app swipes back, so init only keeps the application.
 */
package com.qmuiteam.qmui.arch;

import android.app.Application;

public final class QMUISwipeBackActivityManager {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
