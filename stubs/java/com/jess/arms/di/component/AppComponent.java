/*
 * Stand-in for MVPArms' AppComponent (library not served): builds and holds what the app shares
 * from the GlobalConfigModule: Gson, the OkHttp client (every request and response passes the
 * GlobalHttpHandler and the FormatPrinter), Retrofit, the error listener and the image loader.
 */
package com.jess.arms.di.component;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.http.imageloader.glide.GlideImageLoaderStrategy;
import com.jess.arms.integration.AppManager;

import java.util.HashMap;
import java.util.Map;

import io.rx_cache2.internal.RxCache;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;
import retrofit2.Retrofit;

public class AppComponent {
    private static final long MAX_PRINTED_BODY = 1024 * 1024;
    private final GlobalConfigModule config;
    private final Map<String, Object> extras = new HashMap<>();
    private final Gson gson;
    private final OkHttpClient okHttpClient;
    private final Retrofit retrofit;

    public AppComponent(Application application, GlobalConfigModule config) {
        this.config = config;
        GsonBuilder gsonBuilder = new GsonBuilder();
        if (config.gsonConfiguration != null) config.gsonConfiguration.configGson(application, gsonBuilder);
        gson = gsonBuilder.create();

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder().addInterceptor(this::intercept);
        if (config.okhttpConfiguration != null) config.okhttpConfiguration.configOkhttp(application, okHttpBuilder);
        okHttpClient = okHttpBuilder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(config.baseUrl).client(okHttpClient);
        if (config.retrofitConfiguration != null) config.retrofitConfiguration.configRetrofit(application, retrofitBuilder);
        retrofit = retrofitBuilder.build();

        // The app asks for no RxCache; its configuration is still run as MVPArms runs it.
        if (config.rxCacheConfiguration != null) config.rxCacheConfiguration.configRxCache(application, new RxCache.Builder());
    }

    private Response intercept(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        if (config.globalHttpHandler != null) request = config.globalHttpHandler.onHttpRequestBefore(chain, request);
        if (config.formatPrinter != null) {
            if (request.body() == null || isText(request.body().contentType())) {
                Buffer buffer = new Buffer();
                if (request.body() != null) request.body().writeTo(buffer);
                config.formatPrinter.printJsonRequest(request, buffer.readUtf8());
            } else {
                config.formatPrinter.printFileRequest(request);
            }
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long chainMs = (System.nanoTime() - start) / 1_000_000;
        String bodyString = null;
        MediaType contentType = response.body() == null ? null : response.body().contentType();
        if (isText(contentType)) bodyString = response.peekBody(MAX_PRINTED_BODY).string();
        if (config.formatPrinter != null) {
            String url = response.request().url().toString();
            if (bodyString != null) {
                config.formatPrinter.printJsonResponse(chainMs, response.isSuccessful(), response.code(),
                        response.headers().toString(), contentType, bodyString, request.url().encodedPathSegments(),
                        response.message(), url);
            } else {
                config.formatPrinter.printFileResponse(chainMs, response.isSuccessful(), response.code(),
                        response.headers().toString(), request.url().encodedPathSegments(), response.message(), url);
            }
        }
        if (config.globalHttpHandler != null) {
            return config.globalHttpHandler.onHttpResultResponse(bodyString, chain, response);
        }
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) return true;
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded") || subtype.contains("html");
    }

    public Map<String, Object> extras() {
        return extras;
    }

    public AppManager appManager() {
        return AppManager.getAppManager();
    }

    public GlideImageLoaderStrategy imageLoader() {
        return config.imageLoaderStrategy;
    }

    public Gson gson() {
        return gson;
    }

    public OkHttpClient okHttpClient() {
        return okHttpClient;
    }

    public Retrofit retrofit() {
        return retrofit;
    }

    public ResponseErrorListener responseErrorListener() {
        // Gives null when no listener was set in this stub, while MVPArms supplies
        // ResponseErrorListener.EMPTY in that case.
        return config.responseErrorListener;
    }
}
