/*
 * Builds LoginActivity's presenter. The Builder requires both an AppComponent and a view: each
 * setter rejects null, and build rejects a value that was never set. The component stores the
 * view, and each inject call creates a new LoginPresenter for it and sets it through
 * BaseActivity_MembersInjector.
 */
package com.garnoza.ajz.core.mine.component;

import com.garnoza.ajz.base.BaseActivity_MembersInjector;
import com.garnoza.ajz.core.mine.contract.LoginContract;
import com.garnoza.ajz.core.mine.presenter.LoginPresenter;
import com.garnoza.ajz.core.mine.view.LoginActivity;
import com.jess.arms.di.component.AppComponent;

import dagger.internal.Preconditions;

public final class DaggerLoginComponent {
  private final LoginContract.View view;

  private DaggerLoginComponent(AppComponent appComponentParam, LoginContract.View viewParam) {
    this.view = viewParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * There is no provider here; the presenter is created once per inject call and written straight
   * into mPresenter.
   */
  public void inject(LoginActivity activity) {
    BaseActivity_MembersInjector.injectMPresenter(activity, new LoginPresenter(view));
  }

  public static final class Builder {
    private AppComponent appComponent;

    private LoginContract.View view;

    private Builder() {
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public Builder view(LoginContract.View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    public DaggerLoginComponent build() {
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      Preconditions.checkBuilderRequirement(view, LoginContract.View.class);
      return new DaggerLoginComponent(appComponent, view);
    }
  }
}
