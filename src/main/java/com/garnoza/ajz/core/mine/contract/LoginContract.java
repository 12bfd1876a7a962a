/*
 * Empty view contract that LoginPresenter and its component are typed against.
 */
package com.garnoza.ajz.core.mine.contract;

public interface LoginContract {

    interface View {
    }
}
