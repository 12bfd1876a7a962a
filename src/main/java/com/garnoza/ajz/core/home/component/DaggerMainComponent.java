/*
 * Builds MainPresenter instances for MainX5WebActivity. The Builder requires both an AppComponent
 * and a view: each setter rejects null, and build rejects a value that was never set. inject hands
 * the activity's members injector a provider that creates a MainPresenter bound to the stored
 * view.
 */
package com.garnoza.ajz.core.home.component;

import com.garnoza.ajz.core.home.contract.MainContract;
import com.garnoza.ajz.core.home.presenter.MainPresenter;
import com.garnoza.ajz.core.home.view.MainX5WebActivity;
import com.garnoza.ajz.core.home.view.MainX5WebActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;

import dagger.internal.Preconditions;

public final class DaggerMainComponent {
  private final MainContract.View view;

  private DaggerMainComponent(AppComponent appComponentParam, MainContract.View viewParam) {
    this.view = viewParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call returns a fresh presenter, because nothing is cached.
   */
  private MainPresenter getMainPresenter() {
    return new MainPresenter(view);
  }

  public void inject(MainX5WebActivity activity) {
    MainX5WebActivity_MembersInjector.create(this::getMainPresenter).injectMembers(activity);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private MainContract.View view;

    private Builder() {
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public Builder view(MainContract.View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    public DaggerMainComponent build() {
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      Preconditions.checkBuilderRequirement(view, MainContract.View.class);
      return new DaggerMainComponent(appComponent, view);
    }
  }
}
