/*
 * Replaces the body of an HTTP 200 response whose declared length is zero with a JSON BaseJson
 * object (code 200, message "Success") that keeps the original content type; all other responses
 * pass through untouched.
 */
package com.garnoza.ajz.app.interceptor;

import com.google.gson.Gson;
import com.garnoza.ajz.base.BaseJson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NullResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // contentLength() returns -1 when the length is unknown, so only a declared length of
        // exactly zero triggers the substitution.
        if (response.body().contentLength() == 0 && response.code() == 200) {
            MediaType mediaType = response.body().contentType();
            BaseJson baseJson = new BaseJson();
            baseJson.code = 200;
            baseJson.message = "Success";
            ResponseBody body = ResponseBody.create(mediaType, new Gson().toJson(baseJson));
            return response.newBuilder().body(body).build();
        } else {
            return  response;
        }
    }
}
