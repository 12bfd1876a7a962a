/*
 * Writes a presenter straight into a BaseActivity's mPresenter field.
 */
package com.garnoza.ajz.base;

public final class BaseActivity_MembersInjector {

  public static <P> void injectMPresenter(BaseActivity<P> instance, P mPresenter) {

    instance.mPresenter = mPresenter;

  }
}
