/*
 * Lazily creates one shared AppManager inside the synchronized getInstance and keeps registered
 * activities on a stack that callers push with addActivity and drop with removeActivity.
 */
package com.cydavan.mztool;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the activities that are alive, from creation until destruction.
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first entry equal to activity; an activity that was never added leaves the
        // stack unchanged.
        activityStack.remove(activity);
    }
}
