/*
 * Adds a ts header, taken from DateUtil.getServerTimeStamp(), and a sign header to every outgoing
 * request. Constant.getSign computes the sign from the request's URL with Api.BASE_URL stripped
 * and from that same timestamp.
 */
package com.garnoza.ajz.app.interceptor;

import com.garnoza.ajz.app.Api;
import com.garnoza.ajz.util.Constant;
import com.garnoza.ajz.util.DateUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TsAndSignInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
            // The timestamp is read once so the ts header and the signature input match.
            String ts = DateUtil.getServerTimeStamp();
                Request newRequest = request.newBuilder()
                        .header("ts", ts)
                        .header("sign", getSign(request, ts))
                        .build();
                return chain.proceed(newRequest);
    }

    private String getSign(Request request, String ts) {
        String apiName = request.url().toString().replace(Api.BASE_URL, "");
        return Constant.getSign(apiName, ts);
    }

    /**
     * True only for base-URL requests under the Default, Content or Agent API paths, excluding the
     * /api/Default/Ts endpoint itself.
     */
    private boolean isNeedAddTsAndSign(Request request) {
        String url = request.url().toString();
        return isNotGetTsUrl(url) && isHostUrl(url) && isBizUrl(url);
    }

    private boolean isNotGetTsUrl(String url) {
        return !url.contains("/api/Default/Ts");
    }

    private boolean isHostUrl(String url) {
        return url.contains(Api.BASE_URL);
    }

    private boolean isBizUrl(String url) {
        return url.contains("/api/Default/")
                || url.contains("/api/Content/")
                || url.contains("/api/Agent/");
    }
}
