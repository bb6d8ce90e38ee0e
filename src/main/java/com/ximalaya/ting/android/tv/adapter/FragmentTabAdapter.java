package com.ximalaya.ting.android.tv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.ximalaya.ting.android.framework.adapter.TabPagerAdapter;
import com.ximalaya.ting.android.tv.album.AbstractAlbumListFragment;
import com.ximalaya.ting.android.tv.album.AlbumTrackListFragment;
import com.ximalaya.ting.android.tv.fragment.base.CategoryGridFragment;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Pager adapter that builds each tab page from its PageInfo and hands the shared slide listener to
 * the fragment types that accept it.
 */
public class FragmentTabAdapter extends TabPagerAdapter
{

	public FragmentTabAdapter(FragmentManager fragmentManager, List<PageInfo> pages)
	{
		super(fragmentManager, pages);
	}

	private PageSelectListener listener;
	
	public void setListener(PageSelectListener listener)
	{
		this.listener = listener;
	}

	/**
	 * A new fragment is built on every call. A page with no class, or whose class cannot be
	 * instantiated, becomes a blank Fragment, so the pager never receives null.
	 */
	@Override
	public Fragment getItem(int position)
	{
		PageInfo info = pages.get(position);
		Fragment fragment;
		if (info.pageClass != null)
		{
			try
			{
				fragment = info.pageClass.newInstance();
				if (info.args != null)
				{
					fragment.setArguments(info.args);
				}
				
				// The listener is read at creation time, so call setListener before pages are
				// built; later changes do not reach existing pages.
				if (fragment instanceof CategoryGridFragment)
				{
					((CategoryGridFragment) fragment).setSlideListener(listener);
				}
				
				if (fragment instanceof AlbumTrackListFragment)
				{
					((AlbumTrackListFragment) fragment).setSlideListener(listener);
				}
				
				if (fragment instanceof AbstractAlbumListFragment)
				{
					((AbstractAlbumListFragment) fragment).setSlideListener(listener);
				}
				
				// Only a soft reference is kept, so the page can still be reclaimed. The blank
				// fallback is recorded only once the pager shows it (instantiateItem).
				info.fragmentRef = new SoftReference<Fragment>(fragment);
				return fragment;
			}
			catch (Exception e)
			{
				// fall back to an empty fragment below
			}
		}
		return new Fragment();
	}
	
	/**
	 * The pager takes back a page that its fragment manager still holds, as after the adapter is
	 * replaced, without calling getItem, so the page it shows is recorded here too.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		Object fragment = super.instantiateItem(container, position);
		pages.get(position).fragmentRef = new SoftReference<Fragment>((Fragment) fragment);
		return fragment;
	}
	
	public interface PageSelectListener
	{
		void onPageSelected(int position);
	}

}
