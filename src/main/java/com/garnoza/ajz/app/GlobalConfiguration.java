/*
 * Framework configuration module that wires the network and lifecycle pieces together.
 * applyOptions sets the base URL from Api, the image loader, the logger, and this package's
 * request handler and error listener. It also sets Gson to write nulls and complex map keys, and
 * configures the Retrofit, OkHttp and RxCache builders. The inject methods add this package's app
 * and activity lifecycle callbacks and no fragment callbacks.
 */
package com.garnoza.ajz.app;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.http.imageloader.glide.GlideImageLoaderStrategy;
import com.jess.arms.integration.ConfigModule;
import com.garnoza.ajz.app.interceptor.NullResponseInterceptor;
import com.garnoza.ajz.app.msgpack.MsgPackConverterFactory;
import com.garnoza.ajz.util.SSLUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.Cache;

/**
 * APP全局配置信息
 */
public final class GlobalConfiguration implements ConfigModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlobalConfigModule.Builder builder) {
        // GlobalHttpHandlerImpl receives this context and keeps it for its lifetime.
        builder.baseurl(Api.BASE_URL)
                .imageLoaderStrategy(new GlideImageLoaderStrategy())
                .formatPrinter(new FormatPrinterImpl())
                .globalHttpHandler(new GlobalHttpHandlerImpl(context))
                .responseErrorListener(new ResponseErrorListenerImpl())
                .gsonConfiguration((cxt, gsonBuilder) -> gsonBuilder.serializeNulls()
                        .enableComplexMapKeySerialization())
                .retrofitConfiguration((cxt, retrofitBuilder) -> {
                    // The flag is read once, when Retrofit is configured; changing it later still
                    // changes the headers GlobalHttpHandlerImpl sends on each request, but not
                    // this converter.
                    if (AppConfig.IS_USE_MSG_PACK) {
                        //使用msgPack的序列化Converter
                        retrofitBuilder.addConverterFactory(MsgPackConverterFactory.create());
                    }
                })
                .okhttpConfiguration((cxt, okHttpBuilder) -> {
                    // As an application interceptor it runs once per call, before OkHttp's cache
                    // and network steps.
                    okHttpBuilder.addInterceptor(new NullResponseInterceptor());
                    // Disk cache of 12328960 bytes (about 11.76 MiB) in a "responses" folder under
                    // the app cache directory.
                    okHttpBuilder.cache(new Cache(new File(cxt.getCacheDir(), "responses"), 12328960L));
                    //配置SSL
                    okHttpBuilder.sslSocketFactory(SSLUtil.getSSLSocketFactory(), SSLUtil.getTrustManager());
                    // 设置写超时
                    okHttpBuilder.writeTimeout(10, TimeUnit.SECONDS);
                    //这里可以使用拦截器做特殊处理
                    ProgressManager.getInstance().with(okHttpBuilder);
                    // Both managers hook into this same builder. If the base URL is ever changed
                    // at runtime, GlobalHttpHandlerImpl still compares requests against
                    // Api.BASE_URL and would treat them as external links, adding no headers.
                    RetrofitUrlManager.getInstance().with(okHttpBuilder);

                })
                .rxCacheConfiguration((cxt, rxCacheBuilder) -> {
                    // When the loader cannot supply fresh data, expired cached data is used
                    // instead.
                    rxCacheBuilder.useExpiredDataIfLoaderNotAvailable(true);
                    return null;
                });
    }

    @Override
    public void injectAppLifecycle(@NonNull Context context, @NonNull List<AppLifecycles> lifecycles) {
        // Adds AppLifecyclesImpl so that its onCreate runs along with the application's.
        lifecycles.add(new AppLifecyclesImpl());
    }

    @Override
    public void injectActivityLifecycle(@NonNull Context context, @NonNull List<Application.ActivityLifecycleCallbacks> lifecycles) {
        lifecycles.add(new ActivityLifecycleCallbacksImpl());
    }

    /**
     * No fragment callbacks are added.
     */
    @Override
    public void injectFragmentLifecycle(@NonNull Context context, @NonNull List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {

    }
}
