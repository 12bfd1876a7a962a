/*
 * Login screen for the mine module. Its presenter comes from a Dagger component built from the
 * app-wide component and this view, and initView supplies its layout resource id.
 */
package com.garnoza.ajz.core.mine.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jess.arms.di.component.AppComponent;
import com.garnoza.ajz.R;
import com.garnoza.ajz.base.BaseActivity;
import com.garnoza.ajz.core.mine.component.DaggerLoginComponent;
import com.garnoza.ajz.core.mine.contract.LoginContract;
import com.garnoza.ajz.core.mine.presenter.LoginPresenter;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.View {


    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // The activity is passed to the builder as the LoginContract.View and then injected, so
        // what the component builds gets both the app dependencies and this view.
        DaggerLoginComponent
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_login;
    }
}
