/*
 * Base for screens that get an injected presenter of type P. onCreate runs in a fixed order: the
 * subclass injects itself through setupActivityComponent, initView returns a layout id, and a
 * non-zero id is set as the content view and bound with ButterKnife. Next, the activity registers
 * with the default EventBus only if it has a public @Subscribe method, and initData runs last.
 * onDestroy undoes the binding and the registration, and a lazily created progress dialog backs
 * showLoading and hideLoading.
 */
package com.garnoza.ajz.base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garnoza.ajz.widget.QMUIProgress;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;

import java.lang.reflect.Method;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 基础Activity：注入组件、设置布局、绑定控件、注册EventBus，再初始化数据
 */
public abstract class BaseActivity<P> extends AppCompatActivity {
    protected final String TAG = this.getClass().getSimpleName();
    @Inject
    protected P mPresenter;
    private Unbinder mUnbinder;
    private QMUIProgress mProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first, so mPresenter is already set when initView and initData run.
        setupActivityComponent(ArmsUtils.obtainAppComponentFromContext(this));
        int layoutResID = initView(savedInstanceState);
        // If initView returns 0, setContentView and binding are skipped and mUnbinder stays null,
        // which onDestroy tolerates.
        if (layoutResID != 0) {
            setContentView(layoutResID);
            mUnbinder = ButterKnife.bind(this);
        }
        if (hasSubscriber()) {
            EventBus.getDefault().register(this);
        }
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) mUnbinder.unbind();
        mUnbinder = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus只接受带有@Subscribe方法的对象
     */
    private boolean hasSubscriber() {
        // getMethods lists only public methods, inherited ones included, so a non-public
        // @Subscribe method does not count.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) return true;
        }
        return false;
    }

    public boolean useFloatWindow() {
        return true;
    }

    public void showLoading(@StringRes int messageId) {
        // The dialog is built once with the first message id and reused later, so a different
        // messageId passed afterwards is not applied.
        if (mProgress == null) mProgress = QMUIProgress.create(this, messageId);
        mProgress.showProgress(true);
    }

    public void hideLoading() {
        if (mProgress != null) mProgress.showProgress(false);
    }

    public abstract void setupActivityComponent(@NonNull AppComponent appComponent);

    public abstract int initView(@Nullable Bundle savedInstanceState);

    public abstract void initData(@Nullable Bundle savedInstanceState);
}
