/*
 * Started service that begins X5 environment initialisation with the application context when it
 * is created. It stops itself once view initialisation reports back, and it offers no binding.
 */
package com.garnoza.ajz.core.home.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.smtt.sdk.QbSdk;

import timber.log.Timber;

/**
 * 预加载X5内核；没有内核时X5会回退到系统WebView
 */
public class X5NetService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Timber.d("X5 core init finished");
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                // The service stops whether or not the X5 core loaded.
                Timber.d("X5 view init finished, x5 core: %s", isX5);
                stopSelf();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
