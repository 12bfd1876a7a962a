/*
 * Attaches an Authorization Bearer header to requests whose URL contains Api.BASE_URL, using the
 * access token stored through SPUtils. Requests are sent unchanged when no token is stored or the
 * URL does not match.
 */
package com.garnoza.ajz.app.interceptor;

import com.blankj.utilcode.util.SPUtils;
import com.garnoza.ajz.app.Api;
import com.garnoza.ajz.util.CommUtil;
import com.garnoza.ajz.util.Constant;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = SPUtils.getInstance().getString(Constant.ACCESS_TOKEN);
        if (CommUtil.isNotEmpty(token) && isHostUrl(request.url().toString())) {
                    // header() replaces any Authorization value already on the request rather than
                    // adding a second one.
                    request = request.newBuilder()
                            .header("Authorization", "Bearer " + token)
                            .build();
        }
        return chain.proceed(request);
    }

    /**
     * A substring test on the full URL text, not a host comparison.
     */
    private boolean isHostUrl(String url) {
        return url.contains(Api.BASE_URL);
    }
}
