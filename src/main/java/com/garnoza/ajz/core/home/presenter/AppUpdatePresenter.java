/*
 * Implements the update library's HttpManager with the app's shared OkHttpClient, fetched from the
 * AppComponent on each request. Both calls are enqueued, so OkHttp answers on its own threads, and
 * each callback into the library is posted to the main looper through one Handler. asyncGet sends
 * params as query parameters and routes failures to both the library and the app's
 * responseErrorListener. download streams the body to path/fileName and reports progress for each
 * chunk.
 */
package com.garnoza.ajz.core.home.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.garnoza.ajz.PApplication;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * 版本更新的网络请求：走APP自己的OkHttp客户端，失败交给全局错误处理
 */
public class AppUpdatePresenter implements HttpManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile AppUpdatePresenter mInstance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AppUpdatePresenter getInstance() {
        if (mInstance == null) {
            synchronized (AppUpdatePresenter.class) {
                if (mInstance == null) {
                    mInstance = new AppUpdatePresenter();
                }
            }
        }
        return mInstance;
    }

    private AppComponent appComponent() {
        return ArmsUtils.obtainAppComponentFromContext(PApplication.getContext());
    }

    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callBack) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, before anything is
        // enqueued.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(urlBuilder.build()).build();
        appComponent().okHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                onError(callBack, e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read into a string and closed on the OkHttp thread; the posted
                // lambda needs only that string.
                try (ResponseBody body = response.body()) {
                    String result = body.string();
                    if (response.isSuccessful()) {
                        mainHandler.post(() -> callBack.onResponse(result));
                    } else {
                        // The original body has already been consumed, so its text is wrapped in a
                        // new body. As a retrofit2 HttpException it keeps both status and body for
                        // the error listener.
                        ResponseBody errorBody = ResponseBody.create(body.contentType(), result);
                        onError(callBack, new HttpException(retrofit2.Response.error(errorBody, response)));
                    }
                }
            }
        });
    }

    /**
     * On the main thread, the library gets the message first (or "null" if there is none), and
     * then the app-wide listener gets the throwable.
     */
    private void onError(Callback callBack, Throwable t) {
        mainHandler.post(() -> {
            callBack.onError(String.valueOf(t.getMessage()));
            Context context = PApplication.getContext();
            appComponent().responseErrorListener().handleResponseError(context, t);
        });
    }

    @Override
    public void download(String url, String path, String fileName, FileCallback callback) {
        // Runs on the caller's thread, before the request is enqueued.
        callback.onBefore();
        Request request = new Request.Builder().url(url).build();
        appComponent().okHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mainHandler.post(() -> callback.onError(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                File file = new File(path, fileName);
                try (ResponseBody body = response.body()) {
                    // A non-2xx status becomes an IOException such as "HTTP 404" and takes the
                    // same onError path as a write failure.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    long total = body.contentLength();
                    long read = 0;
                    file.getParentFile().mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            read += len;
                            // contentLength is -1 when the size is unknown, which gives 0 every
                            // time. Otherwise a 16384-byte body read in two 8192-byte chunks
                            // reports 0.5 and then 1.0.
                            float progress = total > 0 ? (float) read / total : 0f;
                            mainHandler.post(() -> callback.onProgress(progress, total));
                        }
                    }
                    // Posted after both streams close, so the file is complete when onResponse
                    // sees it.
                    mainHandler.post(() -> callback.onResponse(file));
                } catch (IOException e) {
                    mainHandler.post(() -> callback.onError(String.valueOf(e.getMessage())));
                }
            }
        });
    }
}
