/*
 * Only stores the login view passed to its @Inject constructor.
 */
package com.garnoza.ajz.core.mine.presenter;

import com.garnoza.ajz.core.mine.contract.LoginContract;

import javax.inject.Inject;

public class LoginPresenter {
    private final LoginContract.View mRootView;

    @Inject
    public LoginPresenter(LoginContract.View rootView) {
        this.mRootView = rootView;
    }
}
