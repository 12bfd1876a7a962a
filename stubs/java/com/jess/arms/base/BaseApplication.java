/*
 * Stand-in for MVPArms' BaseApplication (library not served by any registry): finds the
 * ConfigModules named in the manifest's meta-data, applies their options, builds the
 * AppComponent, runs the collected AppLifecycles and registers the activity callbacks.
 */
package com.jess.arms.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;


import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.integration.ConfigModule;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
    private static final String CONFIG_MODULE_VALUE = "ConfigModule";
    private final List<AppLifecycles> appLifecycles = new ArrayList<>();
    private final List<ActivityLifecycleCallbacks> activityLifecycles = new ArrayList<>();
    private List<ConfigModule> modules;
    private AppComponent appComponent;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        modules = parseModules(base);
        // Modules' injectFragmentLifecycle is never called here, so any fragment callbacks a
        // module adds are never registered; MVPArms collects them and registers them on each
        // FragmentActivity's fragment manager.
        for (ConfigModule module : modules) {
            module.injectAppLifecycle(base, appLifecycles);
            module.injectActivityLifecycle(base, activityLifecycles);
        }
        for (AppLifecycles lifecycle : appLifecycles) {
            lifecycle.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalConfigModule.Builder builder = GlobalConfigModule.builder();
        for (ConfigModule module : modules) {
            module.applyOptions(this, builder);
        }
        appComponent = new AppComponent(this, builder.build());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                appComponent.appManager().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                appComponent.appManager().removeActivity(activity);
            }
        });
        for (ActivityLifecycleCallbacks callbacks : activityLifecycles) {
            registerActivityLifecycleCallbacks(callbacks);
        }
        for (AppLifecycles lifecycle : appLifecycles) {
            lifecycle.onCreate(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (AppLifecycles lifecycle : appLifecycles) {
            lifecycle.onTerminate(this);
        }
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    private static List<ConfigModule> parseModules(Context context) {
        List<ConfigModule> result = new ArrayList<>();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                for (String key : info.metaData.keySet()) {
                    if (CONFIG_MODULE_VALUE.equals(info.metaData.get(key))) {
                        result.add((ConfigModule) Class.forName(key).getDeclaredConstructor().newInstance());
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Unable to load ConfigModule", e);
        }
        return result;
    }
}
