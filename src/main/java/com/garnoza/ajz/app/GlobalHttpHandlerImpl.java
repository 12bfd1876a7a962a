/*
 * Rewrites requests bound for the app's own server before they are sent, and passes responses
 * through unchanged. onHttpRequestBefore leaves alone any URL that does not contain Api.BASE_URL.
 * For all other URLs it adds source, keep-alive, content-type, timestamp, signature and, when a
 * token is stored, bearer Authorization headers. The signature is taken over the URL with BASE_URL
 * stripped, so it depends on the same base text that decides which requests count as the server's
 * own.
 */
package com.garnoza.ajz.app;

import android.content.Context;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;
import com.jess.arms.http.GlobalHttpHandler;
import com.garnoza.ajz.util.CommUtil;
import com.garnoza.ajz.util.Constant;
import com.garnoza.ajz.util.DateUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class GlobalHttpHandlerImpl implements GlobalHttpHandler {
    private Context context;

    public GlobalHttpHandlerImpl(Context context) {
        this.context = context;
    }

    @Override
    public Response onHttpResultResponse(String httpResult, Interceptor.Chain chain, Response response) {
        // The response is returned as is and httpResult is ignored.
        return response;
    }

    @Override
    public Request onHttpRequestBefore(Interceptor.Chain chain, Request request) {
        //外链不处理
        if (isOutLinkUrl(request)) {
            return request;
        }
        // The builder starts from chain.request(), while the checks and signing use the request
        // argument. Each header() call replaces any header already there with the same name.
        Request.Builder builder = chain.request().newBuilder();
        addSourceHeader(builder);
        addKeepAliveHeader(builder);
        addContentTypeHeader(builder);
        // The order of these calls does not matter, because each one sets different header names.
        addTsAndSignHeader(request, builder);
        addTokenHeader(request, builder);
        return builder.build();
    }

    /**
     * 是否是外链
     */
    private boolean isOutLinkUrl(Request request) {
        // This is a substring test on the whole URL, so the scheme must match too: if BASE_URL
        // starts with http, the same host reached over https counts as external.
        return !request.url().url().toString().contains(Api.BASE_URL);
    }

    /**
     * 允许使用过期10秒内的缓存
     */
    private void addCacheControl(Request request, Request.Builder builder) {
        // Requests marked no-store keep their cache control; any other request may accept a cached
        // response up to 10 seconds stale.
        if (request.cacheControl().noStore()) {
            return;
        }
        builder.cacheControl(new CacheControl.Builder().maxStale(10, TimeUnit.SECONDS).build());
    }

    /**
     * 添加keep-alive
     */
    private void addKeepAliveHeader(Request.Builder builder) {
        builder.header("Connection", "Keep-Alive");

    }

    /**
     * 添加来源
     */
    private void addSourceHeader(Request.Builder builder) {
        builder.header("source", "android");
    }

    private void addTokenHeader(Request request, Request.Builder builder) {
        // The token is read again on each request, so a new login or logout takes effect on the
        // next call without rebuilding the client.
        String token = SPUtils.getInstance().getString(Constant.ACCESS_TOKEN);
        // With no stored token the header is left out rather than sent empty.
        if (CommUtil.isNotEmpty(token)) {
            builder.header("Authorization", "Bearer " + token);
        }
    }

    /**
     * TS与签名请求头
     */
    private void addTsAndSignHeader(Request request, Request.Builder builder) {
        // The same ts value goes into the signature, so the server can recompute the sign from the
        // two headers.
        String ts = DateUtil.getServerTimeStamp();
        builder.header("ts", ts);
        builder.header("sign", getSign(request, ts));
    }

    /**
     * 按是否使用msgPack设置Content-Type与Accept
     */
    private void addContentTypeHeader(Request.Builder builder) {
        // The flag is read on each request, unlike the converter choice in GlobalConfiguration.
        if (AppConfig.IS_USE_MSG_PACK) {
            builder.header("Content-Type", "application/bytes;charset=UTF-8")
                    .header("Accept", "application/bytes");
        } else {
            builder.header("Content-Type", "application/json;charset=UTF-8")
                    .header("Accept", "application/json");
        }
    }

    private HttpUrl getTokenUrl(Request request, String token) {
        if (request.url()
                .url()
                .toString()
                .contains(Api.BASE_URL)) {
            return request.url()
                    .newBuilder()
                    .addQueryParameter("access_token", token)
                    .build();
        }
        //不包含基础路径的url不处理
        return request.url()
                .newBuilder()
                .build();
    }

    /**
     * The signed text is "android", then the lowercased path without its query, then ts, hashed
     * with SHA-1 into a hex string. Example: BASE_URL + "/api/User/Info?id=3" with ts "123"
     * becomes "android/api/user/info123" before hashing.
     */
    private String getSign(Request request, String time) {
        String signResult;
        String url = request.url()
                .toString();
        // BASE_URL is removed wherever it appears, and the rest is lowercased, so paths that
        // differ only in case get the same sign.
        url = url.replace(Api.BASE_URL, "");
        url = url.toLowerCase();
        try {
            if (url.contains("?")) {
                // Cutting at the last "?" drops the query string, so query parameters are not
                // covered by the sign.
                url = url.substring(0, url.lastIndexOf("?"));
            }
            signResult = EncryptUtils.encryptSHA1ToString("android" + url + time);
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any exception the sign becomes the unhashed path plus a newly read timestamp,
            // which may differ from the ts header already set.
            signResult = url + DateUtil.getServerTimeStamp();
        }
        return signResult;
    }
}
