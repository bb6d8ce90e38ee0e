/*
 * A view pager that adds only the XML-inflation constructor and keeps the base behaviour.
 */
package com.ximalaya.ting.android.tvframe.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class TvSlowViewPager extends ViewPager{

	public TvSlowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
