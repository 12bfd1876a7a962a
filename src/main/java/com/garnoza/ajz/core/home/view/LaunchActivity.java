/*
 * A launch screen that shows activity_launch and, after CommUtil.delay(200L), opens
 * MainX5WebActivity. It then calls finish(), so Back from the main screen does not return here.
 */
package com.garnoza.ajz.core.home.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jess.arms.di.component.AppComponent;
import com.garnoza.ajz.R;
import com.garnoza.ajz.base.BaseActivity;
import com.garnoza.ajz.util.CommUtil;

public class LaunchActivity extends BaseActivity {
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        startMainActivity();

    }

    public void startMainActivity() {
        CommUtil.delay(200L, aLong -> {
            Intent intent = new Intent(this, MainX5WebActivity.class);
            startActivity(intent);
            finish();
        });
    }

    @Override
    public boolean useFloatWindow() {
        return false;
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_launch;
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }
}
