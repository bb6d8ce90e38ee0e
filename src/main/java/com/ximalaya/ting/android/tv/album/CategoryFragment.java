/*
 * Fetches the category list and rebuilds the tab pager from it. Each category becomes a
 * TvAlbumCategory, a tab title and an AlbumListFragment page that receives its id. Titles and
 * pages are added in the same order, so tab i matches page i, and each load creates a new adapter.
 */
package com.ximalaya.ting.android.tv.album;

import android.os.Bundle;

import com.ximalaya.ting.android.framework.adapter.TabPagerAdapter.PageInfo;
import com.ximalaya.ting.android.framework.fragment.StatefulFragment.ViewState;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.tv.adapter.FragmentTabAdapter;
import com.ximalaya.ting.android.tv.fragment.base.CategoryTabsFragment;
import com.ximalaya.ting.android.tv.model.ITvCategory;
import com.ximalaya.ting.android.tv.model.TvAlbumCategory;

import java.util.HashMap;
import java.util.Map;

public class CategoryFragment extends CategoryTabsFragment {

	@Override
	protected void reloadData() {
		setViewState(ViewState.LOADING);

		Map<String, String> params = new HashMap<String, String>();

		com.ximalaya.ting.android.opensdk.request.XimalayaApi.getCategories(params, new com.ximalaya.ting.android.opensdk.request.ResultCallback() {

			@Override
			public void onSuccess(Object object) {
				onCategoriesLoaded((CategoryList) object);
			}

			public void onCategoriesLoaded(CategoryList categoryList) {

				// An inactive fragment skips the update and keeps the loading state.
				if (!isActive()) {
					return;
				}
				setViewState(ViewState.OK);

				// Lists are cleared first so that a repeated load replaces the tabs rather than
				// appending to them.
				categories.clear();
				for (Category category : categoryList.getCategories()) {
					categories.add(new TvAlbumCategory(category));
				}

				if (titles != null) {
					titles.clear();
				}

				pages.clear();

				for (ITvCategory category : categories) {
					titles.add(category.getCategoryName());

					Bundle args = new Bundle(1);
					// The category id is narrowed to int for the category_id argument.
					args.putInt("category_id", (int) category.getId());

					PageInfo item = new PageInfo(AlbumListFragment.class, category.getCategoryName(), args);

					pages.add(item);
				}

				pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), pages);
				// This fragment receives the pages' page-selection callbacks.
				pagerAdapter.setListener(CategoryFragment.this);

				viewPager.setAdapter(pagerAdapter);

				tabs.setTitles(titles);

			}

			@Override
			public void onError(int code, String message) {
				setViewState(ViewState.NETWOEKERROR);
			}
		});

	}

}
