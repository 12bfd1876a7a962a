/*
 * Gives the web page native actions through its @JavascriptInterface methods, registered by
 * MainX5WebActivity under the name NativeView. savePicture downloads a batch of image URLs one at
 * a time with Glide, from the last index down to the first, saving each as a JPEG and having the
 * media scanner index it. The isLoading flag blocks a second batch until the current one ends.
 * Share and login calls reach WechatShareManager only after isWeChatInstalled passes, and the
 * event-only methods post EventBus messages that the activity's onMessageEvent handles.
 */
package com.garnoza.ajz.core.home.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.garnoza.ajz.R;
import com.garnoza.ajz.core.home.PermissionUtil;
import com.garnoza.ajz.util.ClipboardUtils;
import com.garnoza.ajz.util.Constant;
import com.garnoza.ajz.util.EventBusUtil;
import com.garnoza.ajz.widget.wxshare.WechatShareManager;
import com.garnoza.ajz.widget.wxshare.WxShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class AndroidInterface {
    private Context context;
    private WechatShareManager mShareManager;
    private WebView x5WebView;
    private List<String> picUrlList;
    /**
     * Set when a savePicture batch starts. Cleared when its last image is saved or when a
     * download, directory or write step fails; each of those paths also posts SHOW_LOADING false.
     */
    private boolean isLoading;


    public AndroidInterface(Context context) {
        this.context = context;
        mShareManager = WechatShareManager.getInstance(context);
    }

    public AndroidInterface(Context context, WebView x5WebView) {
        this.context = context;
        this.x5WebView = x5WebView;
        mShareManager = WechatShareManager.getInstance(context);

    }

    /**
     * Without storage permission the call only starts the permission request and is dropped, so
     * the page must call again. A call made while a batch is running is ignored.
     */
    @JavascriptInterface
    public void savePicture(String[] picUrl) {
        if (!PermissionUtil.hasStoragePermission()) {
            PermissionUtil.requireStoragePermission(context);
            return;
        }
        if (isLoading) {
            return;
        }
        if (picUrl != null && picUrl.length > 0) {
            isLoading = true;
            EventBusUtil.post(Constant.SHOW_LOADING, true);
            // Kept in a field because each save continues with the next-lower index. Three URLs
            // are handled as indices 2, 1, 0, and the success toast fires after index 0.
            picUrlList = Arrays.asList(picUrl);
            downloadPic(picUrlList.size() - 1);
        } else {
            ToastUtils.showShort("params is empty");
        }
    }


    /**
     * One step of the download chain; an index below zero ends it. The file name is the text after
     * the last '/', so ".../a/b.jpg" gives "b.jpg", and a URL with no '/' uses the whole string.
     */
    private void downloadPic(int index) {
        if (index < 0) {
            return;
        }
        String picUrl = picUrlList.get(index);
        final String fileName = picUrl.substring(picUrl.lastIndexOf('/') + 1);
        Glide.with(context).asBitmap().load(picUrl).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // A failed load ends the whole batch, and the lower indices are never attempted.
                EventBusUtil.post(Constant.SHOW_LOADING, false);
                isLoading = false;
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
              // Returning false lets the bitmap reach the SimpleTarget below, which does the
              // saving.
              return false;
            }
        }).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
               saveImage(resource, fileName, index);
            }
        });
    }

    /**
     * Saves into a "test" folder under the public Pictures directory and overwrites any file with
     * the same name. After a save it either finishes the batch at index 0 or calls downloadPic for
     * the next-lower index, so downloading and saving alternate strictly.
     */
    private void saveImage(Bitmap bitmap, String imgName, int index) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "test");
        boolean success = true;
        if (!dir.exists()) {
            success = dir.mkdirs();
        }
        if (success) {
            File file = new File(dir, imgName);
            String path = file.getAbsolutePath();
            try {
                OutputStream fos = new FileOutputStream(file);
                // Always encodes as JPEG at quality 100, whatever extension the name carries.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                EventBusUtil.post(Constant.SHOW_LOADING, false);
                isLoading = false;
                return;
            }
            galleryAddPic(path);
            if (index == 0) {
                ToastUtils.showShort("保存图片成功");
                EventBusUtil.post(Constant.SHOW_LOADING, false);
                isLoading = false;
            } else {
                downloadPic(index - 1);
            }

        } else {
            EventBusUtil.post(Constant.SHOW_LOADING, false);
            isLoading = false;
        }
    }

    /**
     * Sends a media-scan broadcast so that gallery apps list the saved file.
     */
    private void galleryAddPic(String picPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(picPath)));
        context.sendBroadcast(mediaScanIntent);
    }

    @JavascriptInterface
    public void copyShareDocument(String content) {
        ClipboardUtils.copyText(content);
        ToastUtils.showShort(R.string.copy_success);
    }


    /**
     * The two share methods differ only in the second argument to sharePictureByUrl. When the
     * check fails, the only feedback is the toast from isWeChatInstalled.
     */
    @JavascriptInterface
    public void weChatShare(String url) {
        if (!isWeChatInstalled()) {
            return;
        }
        mShareManager.sharePictureByUrl(url, 0);
    }


    @JavascriptInterface
    public void weChatFriendShare(String url) {
        if (!isWeChatInstalled()) {
            return;
        }
        mShareManager.sharePictureByUrl(url, 1);
    }

    @JavascriptInterface
    public void copyLink(String text) {
        ClipboardUtils.copyText(text);
        ToastUtils.showShort(R.string.copy_success);
    }


    @JavascriptInterface
    public void loginByWechat() {
        if (!isWeChatInstalled()) {
            return;
        }
        mShareManager.loginByWeChat();
    }

    /**
     * This method and the two below carry no data. MainX5WebActivity.onMessageEvent turns their
     * events into hiding the loading image plus an update check, a call to appVersionCallback, or
     * a cache wipe.
     */
    @JavascriptInterface
    public void hideLoadingImg() {
        EventBusUtil.post(Constant.WEB_VIEW_FINISH_LOADING);
    }

    @JavascriptInterface
    public void appVersion() {
        EventBusUtil.post(Constant.SEND_APP_VERSION);
    }

    @JavascriptInterface
    public void clearCache() {
        EventBusUtil.post(Constant.CLEAR_LOCAL_CACHE);
    }

    /**
     * Creates a new IWXAPI on every call and shows a toast when the app is missing, so callers
     * only need to return when this gives false.
     */
    public boolean isWeChatInstalled() {
        boolean result = true;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WxShareUtils.WECHAT_APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还没有安装微信");
            result = false;
        }
        return result;
    }
}
