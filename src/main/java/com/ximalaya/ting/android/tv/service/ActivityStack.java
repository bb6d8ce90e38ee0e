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

    public static List<WeakReference<Activity>> activities = new ArrayList<>();
    
    public static synchronized void addActivity(Activity a) {
        boolean b = false;
        for (WeakReference<Activity> wa : activities) {
            if (wa != null) {
                Activity aa = ((Activity) wa.get());
                if (aa != null) {
                    if (aa == a) {
                        b = true;
                    }
                }
            }
        }
        if (!b) {
            activities.add(new WeakReference(a));
        }
    }

    public static synchronized void removeActivity(Activity a) {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> aa  = iterator.next();
            if (aa != null) {
                Activity _a = aa.get();
                if (_a != null) {
                    if (_a == a) {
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
                    iterator.remove();
                    a.finish();
                }
            }
        }
    }
}
