package com.ximalaya.ting.android.tv;

/**
 * The app's resource ids that its views read by table, taken from the generated R.
 */
public final class ResourceIds {

    public static final class Styleable {
        /** Read by index: 0 text size, 1 focused tab background, 2 focused and 3 normal text colour. */
        public static final int[] TvHorizontalTabs = R.styleable.TvHorizontalTabs;
    }
}
