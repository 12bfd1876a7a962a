/*
 * Provides one lazily created, shared RetrofitService through the IHttpService contract.
 */
package com.garnoza.ajz.network.retrofit2;

import com.garnoza.ajz.network.HttpService;
import com.garnoza.ajz.network.IHttpService;

public class RetrofitService implements IHttpService {

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static RetrofitService getInstance() {
        if (mInstance == null) {
            synchronized (HttpService.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitService();
                }
            }
        }
        return mInstance;
    }

    private static RetrofitService mInstance;

    @Override
    public IHttpService init() {

        return null;
    }

}
