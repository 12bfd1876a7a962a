/*
 * Turns failed network calls into toasts and logs the user out on session errors.
 * handleResponseError logs the throwable and returns early, showing a fixed string resource, for
 * an unknown host or a socket timeout. HTTP errors are mapped through convertStatusCode, parse
 * errors get a fixed message, and anything else keeps the generic failure text. The final message
 * is then checked against two server texts that mean the account logged in elsewhere or the login
 * expired; on a match, the user is logged out one second later.
 */
package com.garnoza.ajz.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ParseException;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.garnoza.ajz.R;
import com.garnoza.ajz.network.ErrorResponse;
import com.garnoza.ajz.util.BizUtils;
import com.garnoza.ajz.util.CommUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

import org.json.JSONException;

import retrofit2.HttpException;

import timber.log.Timber;

public class ResponseErrorListenerImpl implements ResponseErrorListener {

    @Override
    public void handleResponseError(Context context, Throwable t) {
        Timber.tag("Catch-Error")
                .w(t);
        // This default covers any throwable not matched below, including other IOExceptions.
        String errorMsg = "获取数据失败";
        if (t instanceof UnknownHostException) {
            // Both early-return cases show a resource string and skip the logout check.
            ToastUtils.showShort(R.string.confirm);
            return;
        }
        if (t instanceof SocketTimeoutException) {
            ToastUtils.showShort(R.string.connect_again);
            return;
        }
        if (t instanceof HttpException) { //HTTP错误
            HttpException httpException = (HttpException) t;
            try {
                // If reading the error body throws, errorMsg keeps the default text.
                errorMsg = convertStatusCode(httpException);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (t instanceof JsonParseException || t instanceof ParseException || t instanceof JSONException || t instanceof JsonIOException) { //均视为解析错误
            errorMsg = "数据解析错误";
        }
        //不为空才弹窗
        if (CommUtil.isNotEmpty(errorMsg)) {
            ToastUtils.showShort(errorMsg);
        }
        // This runs even when no toast was shown; it acts only on the two exact server texts.
        checkLoginInOtherDevice(errorMsg);
    }

    /**
     * 查看是否其他设备登陆
     */
    @SuppressLint("CheckResult")
    private void checkLoginInOtherDevice(String errorMessage) {
        if ("帐号在另一地方登录".equals(errorMessage) || "登陆凭证已过期".equals(errorMessage)) {
            // Waits 1000 ms on the io scheduler, then logs out on the main thread; the
            // subscription is not kept, so nothing can cancel it.
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(t -> BizUtils.logout());
        }
    }

    private String convertStatusCode(HttpException httpException) throws IOException {
        String msg = "获取数据失败";
        // 500, 401, 403 and 307 get fixed messages; any other status code reads the server's error
        // JSON instead.
        if (httpException.code() == 500) {
            msg = "网络错误:500";
        } else if (httpException.code() == 401) {
            msg = "";
            // A 401 logs out at once on the calling thread, unlike the delayed logout in
            // checkLoginInOtherDevice.
            BizUtils.logout();
        } else if (httpException.code() == 403) {
            msg = "请求没有权限，请更改账户";
        } else if (httpException.code() == 307) {
            msg = "请求被重定向到其他页面";
        } else {
            // string() consumes the error body, which can be read only once.
            String errorJson = httpException.response()
                    .errorBody()
                    .string();
            ErrorResponse errorResponse = getErrorResponse(errorJson);
            if (null != errorResponse) {
                // A parsed body with no message field sets msg to null instead of keeping the
                // default.
                msg = errorResponse.message;
            }
        }
        return msg;
    }

    private ErrorResponse getErrorResponse(String errorJson) {
        try {
            Gson gson = new Gson();
            // Any parse exception returns null, which keeps the default message; Gson also returns
            // null for an empty body.
            return gson.fromJson(errorJson, ErrorResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
