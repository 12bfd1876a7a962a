package com.garnoza.ajz.util;

import com.google.gson.Gson;
import com.garnoza.ajz.network.ErrorResponse;

import retrofit2.HttpException;

public class HttpUtils {

    /**
     * Returns the ErrorResponse message, which may be null. A non-HTTP error or a missing body
     * gives "", and a body that is not valid JSON is returned raw.
     */
    public static String getErrorMessage(Throwable e) {
        String errMsg = "";
        String errorStr = "";
        try {
            HttpException httpException = (HttpException) e;
            errorStr = httpException.response().errorBody().string();
            ErrorResponse errorResponse = new Gson().fromJson(errorStr, ErrorResponse.class);
            if (errorResponse != null) {
                errMsg = errorResponse.message;
            }
        } catch (Exception e1) {
            errMsg = errorStr;
            e1.printStackTrace();
        }
        return errMsg;
    }
}
