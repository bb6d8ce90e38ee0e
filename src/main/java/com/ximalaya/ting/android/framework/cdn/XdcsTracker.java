/*
 * Stores a JSON string on a view under the xdcs_id tag, built from an optional JSON input with the
 * view's id written into its viewId field. The class has only a private constructor, so bindXdcsId
 * is called statically.
 */
package com.ximalaya.ting.android.framework.cdn;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.framework.FrameworkResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XdcsTracker {

    private ExecutorService executor = Executors.newCachedThreadPool();
    private int eventCount = 0;
    private List<Object> pendingEvents = new ArrayList<>();

    private XdcsTracker() {

    }


    static class XdcsInfo {
        // JSON key kept as serialized by the shipped build
        @SerializedName("a")
        private String viewId;

        public void setViewId(String viewId) {
            this.viewId = viewId;
        }
    }

    /**
     * A non-empty xdcsId must be JSON that maps onto XdcsInfo, and the view id overwrites any
     * viewId it holds; e.g. view id 2131230720 is stored as the string "2131230720" under key "a".
     * A null view does nothing.
     */
    public static void bindXdcsId(String xdcsId, View view) {
        Gson gson = new Gson();
        if (view != null) {
            XdcsInfo xdcsInfo = new XdcsInfo();
            if (!TextUtils.isEmpty(xdcsId)) {
                xdcsInfo = gson.fromJson(xdcsId, XdcsInfo.class);
            }
            xdcsInfo.setViewId("" + view.getId());
            view.setTag(FrameworkResourceIds.FrameworkViewIds.xdcs_id, gson.toJson(xdcsInfo));
        }
    }
}
