/*
 * Tracks live activities in the order they were created. BaseActivity adds each activity in
 * onCreate and removes it in onDestroy.
 */
package com.oblano.shangshanlaixi;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities so that exit() can finish them all.
 */
public class XunBoApplication extends Application {
    private final List<Activity> activities = new ArrayList<>();

    void addActivity(Activity activity) {
        activities.add(activity);
    }

    void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void exit() {
        // The loop runs over a copy, because finishing can lead to onDestroy and removeActivity
        // changing the list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
