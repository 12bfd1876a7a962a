/* Stand-in for MVPArms' AppManager (library not served): keeps the live activities so killAll can finish them. */
package com.jess.arms.integration;

import android.app.Activity;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public final class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();
    private HandleListener handleListener;

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    /**
     * The listener is only kept here; MVPArms hands it the messages its AppManager receives but
     * does not handle itself.
     */
    public void setHandleListener(HandleListener handleListener) {
        this.handleListener = handleListener;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void killAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public interface HandleListener {
        void handleMessage(AppManager appManager, Message message);
    }
}
