/*
 * Stand-in for update_app's UpdateAppManager (library not served): GETs the update URL through the
 * HttpManager, lets the callback parse the answer, and for a newer version shows a dialog (theme
 * colour, top picture, version, notes) whose button downloads the release through the HttpManager
 * and hands it to the system installer through the app's FileProvider.
 */
package com.vector.update_app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;

public class UpdateAppManager {
    private final Activity activity;
    private final int themeColor;
    private final int topPic;
    private final String updateUrl;
    private final HttpManager httpManager;
    private Dialog dialog;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        themeColor = builder.themeColor;
        topPic = builder.topPic;
        updateUrl = builder.updateUrl;
        httpManager = builder.httpManager;
    }

    public void checkNewApp(UpdateCallback callback) {
        httpManager.asyncGet(updateUrl, new HashMap<>(), new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                UpdateAppBean bean = callback.parseJson(result);
                if (bean != null && bean.isUpdate()) {
                    callback.hasNewApp(bean, UpdateAppManager.this);
                } else {
                    callback.noNewApp("没有新版本");
                }
            }

            @Override
            public void onError(String error) {
                callback.noNewApp(error);
            }
        });
    }

    void showDialog(UpdateAppBean bean) {
        if (activity.isFinishing() || (dialog != null && dialog.isShowing())) return;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView top = new ImageView(activity);
        top.setImageResource(topPic);
        top.setScaleType(ImageView.ScaleType.FIT_XY);
        root.addView(top, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
        TextView title = new TextView(activity);
        title.setText("是否升级到" + bean.getNewVersion() + "版本？");
        title.setTextColor(themeColor);
        root.addView(title);
        TextView log = new TextView(activity);
        log.setText(bean.getUpdateLog());
        root.addView(log);
        Button update = new Button(activity);
        update.setText("升级");
        update.setBackgroundColor(themeColor);
        update.setTextColor(0xFFFFFFFF);
        update.setOnClickListener(v -> download(bean, update));
        root.addView(update);
        dialog = new Dialog(activity);
        dialog.setContentView(root);
        dialog.show();
    }

    private void download(UpdateAppBean bean, Button button) {
        button.setEnabled(false);
        String url = bean.getApkFileUrl();
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        httpManager.download(url, dir.getAbsolutePath(), url.substring(url.lastIndexOf('/') + 1), new HttpManager.FileCallback() {
            @Override
            public void onProgress(float progress, long totalSize) {
                button.setText(Math.round(progress * 100) + "%");
            }

            @Override
            public void onBefore() {
                button.setText("0%");
            }

            @Override
            public void onResponse(File file) {
                dialog.dismiss();
                activity.startActivity(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file),
                                "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            public void onError(String error) {
                button.setEnabled(true);
                button.setText("升级");
            }
        });
    }

    public static class Builder {
        private Activity activity;
        private int themeColor;
        private int topPic;
        private String updateUrl;
        private HttpManager httpManager;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder setTopPic(int topPic) {
            this.topPic = topPic;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public UpdateAppManager build() {
            // This stub's build checks nothing, so a missing activity, HttpManager or update URL
            // only fails at first use; the library's builder throws a NullPointerException for
            // these at build time.
            return new UpdateAppManager(this);
        }
    }
}
