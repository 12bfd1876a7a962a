/*
 * Gson model of the version-check response, read from JSON keys that start with a capital letter,
 * which converts itself into the update library's UpdateAppBean.
 */
package com.garnoza.ajz.core.home.model;

import com.google.gson.annotations.SerializedName;
import com.vector.update_app.UpdateAppBean;

/**
 * 版本检查接口的返回：ResultData 中是最新版本的信息
 */
public class VersionBean {
    @SerializedName("Code")
    public int code;
    @SerializedName("Message")
    public String message;
    @SerializedName("ResultData")
    public Version resultData;

    public static class Version {
        @SerializedName("IsUpdate")
        public boolean isUpdate;
        @SerializedName("Version")
        public String version;
        @SerializedName("Url")
        public String url;
        @SerializedName("Notes")
        public String notes;
    }

    public UpdateAppBean getUpdateAppBean() {
        UpdateAppBean bean = new UpdateAppBean();
        // A missing ResultData reports no update instead of failing, and leaves version, URL and
        // notes unset.
        if (resultData == null) {
            return bean.setUpdate("No");
        }
        // isUpdate becomes the string "Yes" or "No" that setUpdate takes; the other fields are
        // copied unchanged, null included.
        return bean.setUpdate(resultData.isUpdate ? "Yes" : "No")
                .setNewVersion(resultData.version)
                .setApkFileUrl(resultData.url)
                .setUpdateLog(resultData.notes);
    }
}
