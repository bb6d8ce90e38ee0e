package com.ximalaya.ting.android.framework.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Pager adapter over a list of tab pages; a subclass builds each page's fragment in getItem.
 */
public abstract class TabPagerAdapter extends FragmentPagerAdapter {

	/**
	 * One tab: the fragment class to build, its title and arguments. fragmentRef holds the
	 * fragment once the pager shows it, and is empty before that.
	 */
	public static class PageInfo {
		public Class<? extends Fragment> pageClass;
		public String title;
		public Bundle args;
		public SoftReference<Fragment> fragmentRef = new SoftReference<Fragment>(null);

		public PageInfo(Class<? extends Fragment> pageClass, String title, Bundle args) {
			this.pageClass = pageClass;
			this.title = title;
			this.args = args;
		}
	}

	protected List<PageInfo> pages;

	public TabPagerAdapter(FragmentManager fragmentManager, List<PageInfo> pages) {
		super(fragmentManager);
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pages.get(position).title;
	}
}
