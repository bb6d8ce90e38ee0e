/*
 * Fetches the radio categories from the API and builds one tab per category, preceded by a tab
 * with id -1 for collected radios. reloadData shows the loading state. The callback then shows the
 * network-error state or, while the fragment is active, rebuilds the inherited categories, titles
 * and pages lists, installs a fresh adapter and sets the tab titles. Each page is a
 * RadioListFragment that gets its category id under "category_id".
 */
package com.ximalaya.ting.android.tv.album2;

import android.os.Bundle;

import com.ximalaya.ting.android.framework.adapter.TabPagerAdapter;
import com.ximalaya.ting.android.framework.fragment.StatefulFragment.ViewState;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategory;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategoryList;
import com.ximalaya.ting.android.tv.adapter.FragmentTabAdapter;
import com.ximalaya.ting.android.tv.fragment.base.CategoryTabsFragment;
import com.ximalaya.ting.android.tv.model.ITvCategory;
import com.ximalaya.ting.android.tv.model.TvRadioCategory;

import java.util.HashMap;

public class RadioCategoryFragment extends CategoryTabsFragment {
    @Override
    public void reloadData() {
        setViewState(ViewState.LOADING);
        XimalayaApi.getRadioCategories(new HashMap<>(), new ResultCallback<RadioCategoryList>() {
            @Override
            public void onSuccess(RadioCategoryList radioCategoryList) {
                handleCategories(radioCategoryList);
            }

            @Override
            public void onError(int code, String message) {
                setViewState(ViewState.NETWOEKERROR);
            }

            public void handleCategories(RadioCategoryList radioCategoryList) {
                // The request can finish after the fragment has gone inactive; the views are then
                // left untouched.
                if (!isActive()) {
                    return;
                }
                setViewState(ViewState.OK);
                // A category with id -1 is put first as the collected-radios tab.
                // RadioListFragment checks for that id and loads collected radios locally instead
                // of calling the API.
                RadioCategory category = new RadioCategory();
                category.setId(-1);
                TvRadioCategory channelCategory = new TvRadioCategory(category);
                // Clearing first keeps a second reload from appending duplicate tabs.
                categories.clear();
                categories.add(channelCategory);
                for (RadioCategory radioCategory : radioCategoryList.getRadioCategories()) {
                    categories.add(new TvRadioCategory(radioCategory));
                }
                if (titles != null) {
                    titles.clear();
                }
                pages.clear();
                for (ITvCategory tvCategory : categories) {
                    if (tvCategory.getId() == -1) {
                        titles.add("收藏电台");
                    } else {
                        titles.add(tvCategory.getCategoryName());
                    }
                    Bundle args = new Bundle(1);
                    args.putInt("category_id", (int) tvCategory.getId());
                    TabPagerAdapter.PageInfo page = new TabPagerAdapter.PageInfo(RadioListFragment.class, tvCategory.getCategoryName(), args);
                    pages.add(page);
                }
                pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), pages);
                pagerAdapter.setListener(RadioCategoryFragment.this);
                viewPager.setAdapter(pagerAdapter);
                // Index 1 is the first fetched category, so the screen opens past the collected
                // tab at index 0.
                viewPager.setCurrentItem(1);
                tabs.setTitles(titles);
            }
        });
    }
}
