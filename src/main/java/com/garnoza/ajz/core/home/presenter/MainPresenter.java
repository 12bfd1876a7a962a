/*
 * Handles the web page's file chooser. It holds the pending chooser callback in either single-Uri
 * or Uri-array form, then copies and compresses the chosen image off the main thread. The result
 * goes out as a SET_UPLOAD_MSG event rather than a direct callback. setUploadMessage delivers a
 * Uri or null to whichever callbacks are pending and then drops them, so each callback receives at
 * most one value.
 */
package com.garnoza.ajz.core.home.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.garnoza.ajz.core.home.contract.MainContract;
import com.garnoza.ajz.core.home.view.MainX5WebActivity;
import com.garnoza.ajz.util.Constant;
import com.garnoza.ajz.util.EventBusUtil;
import com.garnoza.ajz.util.ImageUtils;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 网页选择文件：保存网页的回调，压缩所选图片后回传给网页
 */
public class MainPresenter {
    /**
     * Bounds passed to ImageUtils.getCompressBitmap for the output image.
     */
    private static final float MAX_WIDTH = 1080f;
    private static final float MAX_HEIGHT = 1920f;
    private final MainContract.View mRootView;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    @Inject
    public MainPresenter(MainContract.View rootView) {
        this.mRootView = rootView;
    }

    public void setUploadCallBack(ValueCallback<Uri> uploadMsg) {
        uploadMessage = uploadMsg;
    }

    public void setUploadCallBackAboveL(ValueCallback<Uri[]> filePathCallback) {
        uploadMessageAboveL = filePathCallback;
    }

    /**
     * 把文件回传给等待中的网页回调，之后不再持有它
     */
    public void setUploadMessage(Uri uri) {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(uri);
            uploadMessage = null;
        }
        if (uploadMessageAboveL != null) {
            // A null uri gives the array callback null, not an empty array.
            uploadMessageAboveL.onReceiveValue(uri == null ? null : new Uri[]{uri});
            uploadMessageAboveL = null;
        }
    }

    /**
     * 取消选择：网页回调收到空值
     */
    public void clearUploadMessage() {
        setUploadMessage(null);
    }

    /**
     * 在IO线程压缩图片，完成后通过 SET_UPLOAD_MSG 事件回传；没有文件时直接回传空值
     */
    public void handleFileUri(Uri uri) {
        if (uri == null) {
            clearUploadMessage();
            return;
        }
        // The application context is taken on the calling thread, so the background work does not
        // hold the Activity.
        Context context = mRootView.getActivity().getApplicationContext();
        // Any exception from compress, for example an unreadable content Uri, is posted as
        // SET_UPLOAD_MSG with null, the same event a success uses.
        Observable.fromCallable(() -> compress(context, uri))
                .subscribeOn(Schedulers.io())
                .subscribe(file -> EventBusUtil.post(Constant.SET_UPLOAD_MSG, Uri.fromFile(file)),
                        throwable -> EventBusUtil.post(Constant.SET_UPLOAD_MSG, null));
    }

    private static File compress(Context context, Uri uri) throws Exception {
        String path = uri.getPath();
        // Non-file schemes such as content are first copied into the cache directory, so the
        // decoder gets a real file path.
        if (!"file".equals(uri.getScheme())) {
            // 每次选择用新文件名，Glide 的磁盘缓存按路径命中，同名会拿回上一张图
            File copy = new File(context.getCacheDir(), "upload_" + System.nanoTime());
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
            }
            path = copy.getAbsolutePath();
        }
        // Glide 解码时已按 EXIF 方向摆正，这里不再旋转
        Bitmap bitmap = ImageUtils.getCompressBitmap(path, MAX_WIDTH, MAX_HEIGHT, ImageUtils.readPictureDegree(path));
        // Every compression writes the same fixed path and overwrites the previous output.
        File file = new File(MainX5WebActivity.BASE_COMPRESS_PATH);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Output is JPEG at quality 80, whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }
}
