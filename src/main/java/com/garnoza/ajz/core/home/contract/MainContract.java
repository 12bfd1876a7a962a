/*
 * Screen contract; MainPresenter calls getActivity to reach the application context.
 */
package com.garnoza.ajz.core.home.contract;

import android.app.Activity;

public interface MainContract {

    interface View {
        void checkAppUpdate();

        Activity getActivity();
    }
}
