/*
 * Logs HTTP traffic through Timber and is handed to the framework by GlobalConfiguration. Request
 * and response bodies are logged only when BuildConfig.DEBUG is true. Response timing, status,
 * headers and segments are never used.
 */
package com.garnoza.ajz.app;

import com.garnoza.ajz.BuildConfig;
import com.jess.arms.http.log.FormatPrinter;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;

import timber.log.Timber;

public class FormatPrinterImpl implements FormatPrinter {
    @Override
    public void printJsonRequest(Request request, String transform) {
        // 请求与响应的内容可能含有密码、token，只在调试包中打印
        if (BuildConfig.DEBUG) Timber.i("printJsonRequest:%s", transform);
        // The full URL, including its query string, prints in every build type.
        Timber.i("printJsonRequest-Url:%s", request.url().toString());
    }

    @Override
    public void printFileRequest(Request request) {
        Timber.i("printFileRequest:%s", request.url().toString());
    }

    @Override
    public void printJsonResponse(long chainMs, boolean isSuccessful, int code, String headers, MediaType contentType, String bodyString, List<String> segmentList, String message, String responseUrl) {
        // With DEBUG false, as BuildConfig sets it, a JSON response prints nothing at all, not
        // even its URL.
        if (BuildConfig.DEBUG) Timber.i("printJsonResponse:%s", bodyString);
    }

    @Override
    public void printFileResponse(long chainMs, boolean isSuccessful, int code, String headers, List<String> segmentList, String message, String responseUrl) {
        // File responses log only the response URL.
        Timber.i("printFileResponse:%s", responseUrl);
    }
}
