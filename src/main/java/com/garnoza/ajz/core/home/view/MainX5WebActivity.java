/*
 * Hosts the app's web page in an X5 WebView and bridges it to native features. initData sets
 * hardware acceleration, requests storage then camera permission, configures the WebView and loads
 * Api.BASE_URL, sets window modes, and registers AndroidInterface as NativeView. A page
 * file-upload request stores its callback in MainPresenter and then runs a storage-then-camera
 * permission chain. That chain opens a gallery/camera chooser whose result returns through
 * onActivityResult. EventBus messages, several of them posted by AndroidInterface, reach
 * onMessageEvent on the main thread, where they call page JavaScript, toggle loading UI, check for
 * updates or clear caches.
 */
package com.garnoza.ajz.core.home.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.jess.arms.di.component.AppComponent;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.garnoza.ajz.R;
import com.garnoza.ajz.app.Api;
import com.garnoza.ajz.base.BaseActivity;
import com.garnoza.ajz.core.home.PermissionUtil;
import com.garnoza.ajz.core.home.component.DaggerMainComponent;
import com.garnoza.ajz.core.home.contract.MainContract;
import com.garnoza.ajz.core.home.model.VersionBean;
import com.garnoza.ajz.core.home.presenter.AppUpdatePresenter;
import com.garnoza.ajz.core.home.presenter.MainPresenter;
import com.garnoza.ajz.util.CommUtil;
import com.garnoza.ajz.util.Constant;
import com.garnoza.ajz.util.FileUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

@SuppressLint({"ObsoleteSdkInt", "SetJavaScriptEnabled"})
public class MainX5WebActivity extends BaseActivity<MainPresenter> implements MainContract.View {
    @BindView(R.id.web_view)
    WebView x5WebView;
    @BindView(R.id.img_loading)
    AppCompatImageView loadingImg;

    // Request code passed to startActivityForResult in showFileChooser and matched again in
    // onActivityResult.
    public static final int REQUEST_CODE_FILE_CHOOSER = 0x34;

    // Limits automatic reloads in onReceivedError. reloadCount is never reset, so the limit covers
    // all load errors in this activity's lifetime, not each URL.
    private static final int MAX_RELOAD_COUNT = 3;

    // The timestamp is read once, when the class is initialised, so the path stays the same for
    // the process unless it is reassigned.
    public static String BASE_COMPRESS_PATH = Constant.BASE_PATH + File.separator + "photos" + File.separator + System.currentTimeMillis() + ".jpg";

    int reloadCount = 0;

    // Camera output path for the latest chooser launch. It is a fresh timestamped name on each
    // launch, so finding the file later means this capture wrote it.
    private String mCameraFilePath;

    // Filled in by initSettings and deleted by clearWebViewCache, so initSettings must run first.
    private String appCacheDir = "";

    // Built on the first checkAppUpdate call and reused for later checks.
    private UpdateAppManager updateAppManager;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        DaggerMainComponent
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_web_x5_main;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Settings and clients are attached inside initWebView before its loadUrl, and the
        // NativeView bridge is added last.
        initHardwareAccelerate();
        //初始化权限
        initPermission();
        //初始化状态栏
        initStatusBar();
        //初始化Web加载容器
        initWebView();

        initWindow();

        initJSWebView();
    }

    // SOFT_INPUT_ADJUST_RESIZE shrinks the layout when the keyboard opens, so focused page inputs
    // stay visible. STATE_HIDDEN keeps the keyboard closed on entry.
    private void initWindow() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    // Runs when the page reports it has finished loading and on CHECK_APP_UPDATE events. parseJson
    // maps the server JSON through VersionBean. If Gson yields null, for example for empty input,
    // an empty UpdateAppBean is returned instead.
    @Override
    public void checkAppUpdate() {
        if (updateAppManager == null) {
            updateAppManager = new UpdateAppManager.Builder().setActivity(this)
                    .setThemeColor(getColor(R.color.colorPrimary))
                    .setTopPic(R.mipmap.app_update_head_bg)
                    .setUpdateUrl(Api.APP_VERSION_CHECK_URL)
                    .setHttpManager(AppUpdatePresenter.getInstance())
                    .build();
        }

        updateAppManager.checkNewApp(new UpdateCallback() {
            @Override
            protected UpdateAppBean parseJson(String json) {
                VersionBean versionBean = new Gson().fromJson(json, VersionBean.class);
                if (versionBean != null) {
                    return versionBean.getUpdateAppBean();
                }
                return new UpdateAppBean();
            }


        });
    }


    /**
     * 开启硬件加速
     */
    private void initHardwareAccelerate() {
        try {
            // Build.VERSION.SDK is a string, so the parse sits inside the try.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initJSWebView() {
        // Every @JavascriptInterface method of AndroidInterface becomes callable from page script
        // as NativeView.
        x5WebView.addJavascriptInterface(new AndroidInterface(this, x5WebView), "NativeView");
    }

    // The camera request follows whether storage is granted or denied. If storage is already
    // granted, no camera request is made here, and camera permission is then asked for only when a
    // file is chosen.
    private void initPermission() {
        if (!PermissionUtil.hasStoragePermission()) {
            PermissionUtils.permission(PermissionConstants.STORAGE).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    requestCameraPermission();
                }

                @Override
                public void onDenied() {
                    requestCameraPermission();
                }
            }).request();
        }
    }

    private void requestCameraPermission() {
        if (!PermissionUtils.isGranted(PermissionConstants.CAMERA)) {
            PermissionUtils.permission(PermissionConstants.CAMERA).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {

                }

                @Override
                public void onDenied() {

                }
            }).request();
        }
    }

    private void initStatusBar() {
        BarUtils.setStatusBarColor(this,getColor(R.color.white));
    }

    private void initWebView() {
        initSettings();
        x5WebView.setLayerType(View.LAYER_TYPE_NONE, null);
        x5WebView.loadUrl(Api.BASE_URL);
        x5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 外站网页交给系统打开，只有本站网页能调用 NativeView
                if (url.startsWith("mqqwpa") || url.startsWith("http") && !isApiHostUrl(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView that this client handled the navigation itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ToastUtils.showShort("网页加载失败");
                // reloadCount is raised right away, before the delayed reload runs. Retries
                // therefore stop after three errors in total, each one reloading the failing URL
                // after CommUtil.delay(1000L).
                if (reloadCount < MAX_RELOAD_COUNT) {
                    CommUtil.delay(1000L, aLong -> {
                        x5WebView.loadUrl(failingUrl);
                    });
                    reloadCount++;
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        });

        // The three openFileChooser overloads serve older WebView callers and onShowFileChooser
        // serves newer ones. Each saves its callback in the presenter before the permission chain,
        // which later fills or clears it.
        x5WebView.setWebChromeClient(new WebChromeClient() {
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mPresenter.setUploadCallBack(uploadMsg);
                checkStoragePermission();
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mPresenter.setUploadCallBack(uploadMsg);
                checkStoragePermission();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mPresenter.setUploadCallBack(uploadMsg);
                checkStoragePermission();
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mPresenter.setUploadCallBackAboveL(filePathCallback);
                checkStoragePermission();
                // Returning true commits to answering filePathCallback later, through the
                // presenter.
                return true;
            }
        });
    }

    // Compares only scheme and authority (host plus port). A path such as /x on the same authority
    // counts as the API host, while any port difference does not.
    private boolean isApiHostUrl(String url) {
        Uri host = Uri.parse(Api.BASE_URL);
        Uri target = Uri.parse(url);
        return host.getScheme().equals(target.getScheme()) && host.getAuthority().equals(target.getAuthority());
    }

    // Missing storage permission leads either to the camera check (granted) or to dropping the
    // pending upload callback (denied). The rationale hook drops the callback and shows the
    // settings dialog without calling shouldRequest, so that request ends at the dialog.
    private void checkStoragePermission() {
        if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionUtils.permission(PermissionConstants.STORAGE).rationale((activity, shouldRequest) -> {
                mPresenter.clearUploadMessage();
                showWarningDialog();
            }).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    checkCameraPermission();
                }

                @Override
                public void onDenied() {
                    mPresenter.clearUploadMessage();
                }
            }).request();

        } else {
            checkCameraPermission();
        }
    }

    // Same pattern as the storage check. Only a granted camera permission, or one already held,
    // reaches showFileChooser.
    private void checkCameraPermission() {
        if (!PermissionUtils.isGranted(PermissionConstants.CAMERA)) {
            PermissionUtils.permission(PermissionConstants.CAMERA).rationale((activity, shouldRequest) -> {
                mPresenter.clearUploadMessage();
                showWarningDialog();
            }).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    showFileChooser();
                }

                @Override
                public void onDenied() {
                    mPresenter.clearUploadMessage();
                }
            }).request();
        } else {
            showFileChooser();
        }
    }

    // The gallery pick is the chooser's main intent and the camera capture is offered as an extra
    // initial intent. The capture writes to mCameraFilePath, so its result is read from that file
    // rather than from the returned Intent.
    private void showFileChooser() {
        //系统选择图片的Intent
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        //系统相机拍照
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mCameraFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0调取相机的时候必须配置这个属性，否者提示异常
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.garnoza.ajz.fileProvider", new File(mCameraFilePath)));
        } else {
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        }
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INTENT, pickIntent);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{imageCaptureIntent});
        //跳转到图片的Intent，同时将相机拍摄图片的Intent做为参数传递进来
        startActivityForResult(chooserIntent, REQUEST_CODE_FILE_CHOOSER);
    }

    // Reached only from the rationale hooks. "Go to settings" opens this app's system details
    // page, where the user can grant the permissions by hand.
    private void showWarningDialog() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle(R.string.dialog_tip)
                .setMessage("请前往设置->应用->" + AppUtils.getAppName() + "->权限中打开存储和相机权限，否则功能无法正常运行！")
                .addAction(R.string.cancel, (dialog, index) -> dialog.dismiss())
                .addAction(0, R.string.go_to_setting, 0, (dialog, index) -> {
                    PermissionUtils.launchAppDetailsSettings();
                    dialog.dismiss();
                }).create(R.style.QMUI_Dialog).show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            Uri uri = null;
            // A gallery pick returns its URI in data. A camera capture with EXTRA_OUTPUT usually
            // returns no data URI, so a missing URI falls through to the camera file.
            if (data != null && resultCode == RESULT_OK) {
                uri = data.getData();
            }
            if (uri == null) {
                // This fallback also runs on cancel; if no photo file exists it yields null and
                // the presenter receives null.
                uri = getUriFromCamera();
            }
            mPresenter.handleFileUri(uri);
        }
    }

    private Uri getUriFromCamera() {
        Uri uri = null;
        // 选择期间页面被重建时没有相机文件路径
        if (mCameraFilePath == null) {
            return null;
        }
        File file = new File(mCameraFilePath);
        if (file.exists()) {
            uri = Uri.fromFile(file);
            // 通知系统刷新相册
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

        }
        return uri;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history and only leaves the activity when the WebView cannot
        // go back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (x5WebView != null && x5WebView.canGoBack()) {
                x5WebView.goBack();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initSettings() {
        WebSettings webSettings = x5WebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //support offline Web Application
        webSettings.setAppCacheEnabled(true);
        // AppCache gets no size limit, and its directory is a private app directory called "cache"
        // whose path is stored for clearWebViewCache.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        appCacheDir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCacheDir);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Local file access is turned off in all three forms, so pages cannot read file: URLs.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //缩放
        webSettings.setSupportZoom(true);
        //缩放控件
        webSettings.setBuiltInZoomControls(true);
        //设置这个属性，使 window.screen.width 能够拿到设置的宽度
        webSettings.setUseWideViewPort(true);

        webSettings.setSupportMultipleWindows(true);
        //设置此属性，页面自适应宽度
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets HTTPS pages load some insecure subresources such as images.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            Timber.d("getMixedContentMode=" + webSettings.getMixedContentMode());
        }
        webSettings.setBlockNetworkImage(false);
        // Adds " androidwebview" to the default user agent so the page can tell it is running
        // inside the app.
        String userAgent = webSettings.getUserAgentString() + " androidwebview";
        webSettings.setUserAgent(userAgent);
    }

    /**
     * EventBus 的接受消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message msgEvent) {
        if (msgEvent.what == Constant.LOGIN_BY_WECHAT) {
            // Calls the page's loginResult function with obj's string form inside single quotes.
            x5WebView.loadUrl("javascript:loginResult('" + msgEvent.obj.toString() + "')");
        } else if (msgEvent.what == Constant.WEB_VIEW_FINISH_LOADING) {
            // The first finish-loading event hides the startup image, switches the status bar from
            // white to the primary colour, and starts an update check.
            loadingImg.setVisibility(View.GONE);
            BarUtils.setStatusBarColor(this,getColor(R.color.colorPrimary));
            checkAppUpdate();
        } else if (msgEvent.what == Constant.SEND_APP_VERSION) {
            x5WebView.loadUrl("javascript:appVersionCallback('" + AppUtils.getAppVersionName() + "')");
        } else if (msgEvent.what == Constant.CHECK_APP_UPDATE) {
            checkAppUpdate();
        } else if (msgEvent.what == Constant.SET_UPLOAD_MSG) {
            Uri uri = (Uri) msgEvent.obj;
            // Passes the URI to the presenter and then clears the stored callback, so each upload
            // is answered once.
            mPresenter.setUploadMessage(uri);
            mPresenter.clearUploadMessage();
        } else if (msgEvent.what == Constant.CLEAR_LOCAL_CACHE) {
            clearWebViewCache();
        } else if (msgEvent.what == Constant.SHOW_LOADING) {
            boolean isLoading = (boolean) msgEvent.obj;
            if (isLoading) {
                showLoading(R.string.downloading);
            } else {
                hideLoading();
            }
        }
    }

    // Deletes the two WebView databases, then the AppCache directory from initSettings, and shows
    // a success toast even if a database deletion threw.
    public void clearWebViewCache() {
        try {
            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //WebView 缓存文件
        File cacheDir = new File(appCacheDir);
        Timber.tag(TAG).e("appCacheDir path=%s", cacheDir.getAbsolutePath());

        if (cacheDir.exists()) {
            FileUtils.deleteFile(cacheDir);
        }
        ToastUtils.showShort("清除缓存成功");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the base class teardown, and only if view binding
        // supplied it.
        if (x5WebView != null) x5WebView.destroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
