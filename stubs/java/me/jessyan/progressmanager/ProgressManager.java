/*
 * Stand-in for ProgressManager (library not served): an OkHttp interceptor that reports how much
 * of a response body has been read to the listeners added for that exact URL, on the main thread.
 */
package me.jessyan.progressmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public final class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();
    private final Map<String, List<ProgressListener>> responseListeners = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(this::intercept);
    }

    public synchronized void addResponseListener(String url, ProgressListener listener) {
        List<ProgressListener> listeners = responseListeners.get(url);
        if (listeners == null) responseListeners.put(url, listeners = new ArrayList<>());
        listeners.add(listener);
    }

    private Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<ProgressListener> listeners;
        synchronized (this) {
            listeners = responseListeners.get(response.request().url().toString());
            listeners = listeners == null ? null : new ArrayList<>(listeners);
        }
        if (listeners == null || response.body() == null) return response;
        return response.newBuilder().body(new ProgressBody(response.body(), listeners)).build();
    }

    private final class ProgressBody extends ResponseBody {
        private final ResponseBody delegate;
        private final List<ProgressListener> listeners;
        private final long id = System.nanoTime();
        private BufferedSource source;

        ProgressBody(ResponseBody delegate, List<ProgressListener> listeners) {
            this.delegate = delegate;
            this.listeners = listeners;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() {
            return delegate.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(delegate.source()) {
                    private long total;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read;
                        try {
                            read = super.read(sink, byteCount);
                        } catch (IOException e) {
                            for (ProgressListener listener : listeners) handler.post(() -> listener.onError(id, e));
                            throw e;
                        }
                        if (read != -1) total += read;
                        ProgressInfo info = new ProgressInfo(total, contentLength(), read == -1);
                        // This stub posts progress to the listeners on every read; ProgressManager
                        // reports at a refresh interval, about every 150 ms by default, plus once
                        // when the body is finished.
                        for (ProgressListener listener : listeners) handler.post(() -> listener.onProgress(info));
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
