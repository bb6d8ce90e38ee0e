/*
 * Keeps a process-wide list of weak references to live activities so that all of them can be
 * finished at once. addActivity, removeActivity and finishAll are synchronized on the class and
 * compare activities by identity (==), not equals. Because only weak references are held, tracking
 * an activity does not keep it from being garbage-collected.
 */
package com.ximalaya.ting.android.tv.service;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <b>
 * Description: 当前堆栈中的Activity
 * <b/><br/>
 */
public class ActivityStack {

    /**
     * An entry whose activity has already been collected is skipped by every method here, and none
     * of them removes it.
     */
    public static List<WeakReference<Activity>> activities = new ArrayList<>();
    
    /**
     * The loop scans the whole list. A second add of the same instance sets found and adds
     * nothing.
     */
    public static synchronized void addActivity(Activity a) {
        boolean found = false;
        for (WeakReference<Activity> ref : activities) {
            if (ref != null) {
                Activity tracked = ref.get();
                if (tracked != null) {
                    if (tracked == a) {
                        found = true;
                    }
                }
            }
        }
        if (!found) {
            activities.add(new WeakReference(a));
        }
    }

    public static synchronized void removeActivity(Activity a) {
        // Removal goes through the iterator, so the list can shrink during the traversal without a
        // ConcurrentModificationException. Every live entry for the activity is dropped.
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> ref  = iterator.next();
            if (ref != null) {
                Activity tracked = ref.get();
                if (tracked != null) {
                    if (tracked == a) {
                        iterator.remove();
                    }
                }
            }
        }
    }
    
    public static synchronized void finishAll() {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> wr  = iterator.next();
            if (wr != null) {
                Activity a = wr.get();
                if (a != null) {
                    // The entry is dropped before finish(), so a later removeActivity call for the
                    // same activity finds nothing to remove.
                    iterator.remove();
                    a.finish();
                }
            }
        }
    }
}
