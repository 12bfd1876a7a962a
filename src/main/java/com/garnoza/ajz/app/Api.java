/*
 * Holds the server address and the URLs built from it; BASE_URL comes from BuildConfig.API_HOST,
 * which the ajz.api.host system property can override.
 */
package com.garnoza.ajz.app;

import com.blankj.utilcode.util.AppUtils;
import com.garnoza.ajz.BuildConfig;

/**
 * APP接口定义接口
 **/
public interface Api {
    /**
     * 基础路径
     */
    String BASE_URL = BuildConfig.API_HOST;

    /**
     * Built once, when Api is first used, with the installed version name appended as a query
     * value.
     */
    String APP_VERSION_CHECK_URL = BASE_URL + "/api/common/init?version=" + AppUtils.getAppVersionName();

    /**
     * 签名秘钥
     */
    String SIGN_KEY = "";
    /**
     * AES加密秘钥
     */
    String AES_KEY = "";
    /**
     * AES偏移量
     */
    String AES_IV = "";

}
