/*
 * Application lifecycle hook that GlobalConfiguration registers; only onCreate does any work. It
 * plants a Timber debug tree so Timber calls anywhere print, and turns on ButterKnife debug
 * logging. It also stores a disabled leak watcher in the app component extras and installs an
 * app-manager message listener that does nothing.
 */
package com.garnoza.ajz.app;

import android.app.Application;
import android.content.Context;

import butterknife.ButterKnife;

import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.utils.ArmsUtils;
import com.squareup.leakcanary.RefWatcher;

import timber.log.Timber;

public class AppLifecyclesImpl implements AppLifecycles {

    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void onCreate(Application application) {
        // The tree is planted unconditionally, so the logging in FormatPrinterImpl and the error
        // listener also prints in release builds.
        Timber.plant(new Timber.DebugTree());
        ButterKnife.setDebug(true);
        // The RefWatcher.DISABLED stored under the class-name key means any lookup there gets a
        // watcher that watches nothing.
        ArmsUtils.obtainAppComponentFromContext(application)
                .extras()
                .put(RefWatcher.class.getName(), RefWatcher.DISABLED);
        ArmsUtils.obtainAppComponentFromContext(application)
                .appManager()
                .setHandleListener(
                        (appManager, message) -> {
                        }
                );
    }

    @Override
    public void onTerminate(Application application) {

    }
}
