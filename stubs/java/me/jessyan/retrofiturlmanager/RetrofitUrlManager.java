/*
 * Stand-in for RetrofitUrlManager (library not served). The library swaps a request's base URL for
 * one registered under a domain name; this app registers none, so requests keep their URL and the
 * client is handed back as it is.
 */
package me.jessyan.retrofiturlmanager;

import okhttp3.OkHttpClient;

public final class RetrofitUrlManager {
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder;
    }
}
