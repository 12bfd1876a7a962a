/*
 * Dagger members injector for MainX5WebActivity. It holds a Provider of MainPresenter, and for
 * each injectMembers call it takes one presenter from that provider and hands it, with the
 * activity, to BaseActivity_MembersInjector.injectMPresenter.
 */
package com.garnoza.ajz.core.home.view;

import com.garnoza.ajz.base.BaseActivity_MembersInjector;
import com.garnoza.ajz.core.home.presenter.MainPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainX5WebActivity_MembersInjector implements MembersInjector<MainX5WebActivity> {

  private final Provider<MainPresenter> mPresenterProvider;

  public MainX5WebActivity_MembersInjector(
      Provider<MainPresenter> mPresenterProvider) {

    this.mPresenterProvider = mPresenterProvider;

  }

  public static MembersInjector<MainX5WebActivity> create(
      Provider<MainPresenter> mPresenterProvider) {

    return new MainX5WebActivity_MembersInjector(mPresenterProvider);

  }

  @Override
  public void injectMembers(MainX5WebActivity instance) {

    // get() is called once per injection, so the provider's scope decides whether activities share
    // a presenter.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());

  }
}
