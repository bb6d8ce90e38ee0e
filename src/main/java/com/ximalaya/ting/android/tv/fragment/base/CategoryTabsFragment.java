/*
 * Base for screens with a row of category tabs, a ViewPager of grid pages and a search button.
 * initData sizes the search button and the tabs as percentages of the screen, then wires up the
 * tabs and the pager. Subclasses fill categories, titles and pages in reloadData, which serves
 * both the first load and the retry button. Focus moves between the areas through listeners.
 * Focusing a tab switches the page, pressing down on a tab hands focus to the current page's first
 * card, and onPageSelected sends focus back to the tab that matches the current page.
 */
package com.ximalaya.ting.android.tv.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ximalaya.ting.android.framework.adapter.TabPagerAdapter;
import com.ximalaya.ting.android.framework.util.DisplayUtil;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.activity.search.SearchActivity;
import com.ximalaya.ting.android.tv.adapter.FragmentTabAdapter;
import com.ximalaya.ting.android.tv.model.ITvCategory;
import com.ximalaya.ting.android.tv.view.TvHorizontalTabs;
import com.ximalaya.ting.android.tvframe.input.OnInterceptListener;
import com.ximalaya.ting.android.tvframe.view.TvTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class CategoryTabsFragment extends BaseTvFragment implements FragmentTabAdapter.PageSelectListener {

    protected List<ITvCategory> categories;
    protected List<TabPagerAdapter.PageInfo> pages = new ArrayList<>();
    protected FragmentTabAdapter pagerAdapter;
    protected ArrayList<String> titles;
    protected TvHorizontalTabs tabs;
    protected ViewPager viewPager;
    /**
     * Screen size in pixels, read once in initData and used for every percentage-based size here.
     */
    private int screenWidth, screenHeight;
    private RelativeLayout searchLayout;
    private ImageView searchIcon;
    private View errorView;
    private TvTextView retryButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Sizes are read first because initTabs, called below, uses screenHeight for its top
        // margin.
        screenWidth = DisplayUtil.getScreenWidth(appContext);
        screenHeight = DisplayUtil.getScreenHeight(appContext);
        searchLayout = (RelativeLayout) findView(R.id.search);
        RelativeLayout.LayoutParams searchLayoutParams = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
        // Margins are 3.1% of width and 5.6% of height, truncated. On a 1920x1080 screen,
        // 1920*3.1/100 = 59.52 gives 59 and 1080*5.6/100 = 60.48 gives 60.
        searchLayoutParams.setMargins((int) (screenWidth * 3.1 / 100), (int) (screenHeight * 5.6 / 100), 0, 0);
        searchLayout.setOnClickListener(this);
        searchIcon = (ImageView) findView(R.id.iv_search);
        RelativeLayout.LayoutParams searchIconParams = (RelativeLayout.LayoutParams) searchIcon.getLayoutParams();
        // The icon takes the same percentages as the margins, so on 1920x1080 it is 59 by 60
        // pixels.
        searchIconParams.width = (int) (screenWidth * 3.1 / 100);
        searchIconParams.height = (int) (screenHeight * 5.6 / 100);
        searchIcon.setLayoutParams(searchIconParams);
        // initTabs runs before initViewPager even though its listeners use viewPager. They only
        // dereference it later, when a tab gains focus or is left.
        initTabs();
        initViewPager();
    }

    protected abstract void reloadData();


    @Override
    protected View createErrorView() {
        // errorView and retryButton are replaced each time the base class asks for an error view.
        errorView = View.inflate(getActivity(), R.layout.view_network_error, null);
        retryButton = (TvTextView) errorView.findViewById(R.id.btn_retry);
        retryButton.setVisibility(View.VISIBLE);
        if (retryButton != null) {
            // A click on retry calls reloadData, the same path loadData takes.
            retryButton.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadData();
                }
            });

            // Returns false for every key event.
            retryButton.setOnInterceptListener(new OnInterceptListener() {
                @Override
                public boolean onIntercept(KeyEvent keyEvent) {
                    return false;
                }
            });

            // Leaving the retry button in any direction moves focus to the search button.
            retryButton.setTvTextViewOnOutListener(new TvTextView.OnOutListener() {
                @Override
                public void onOut(int direction, int viewId) {
                    if (searchLayout != null) {
                        searchLayout.requestFocus();
                    }
                }
            });
        }
        return errorView;
    }

    public void initTabs() {
        // Both lists are replaced with empty ones here, so anything reloadData adds has to come
        // after initData.
        categories = new ArrayList<>();
        titles = new ArrayList<>();

        tabs = (TvHorizontalTabs) findView(R.id.title);
        tabs.setOnTabFocusListener(new TvHorizontalTabs.TabFocusListener() {
            @Override
            public void onTabFocus(int position, boolean hasFocus, int pagerPosition) {
                // The pager follows the tab's reported pager position on every focus change;
                // hasFocus is not checked.
                viewPager.setCurrentItem(pagerPosition);
            }

        });
        tabs.setOnOutTabListener(new TvHorizontalTabs.OutTabListener() {

            @Override
            public void onOutTab(View view, int keyCode) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // The size check skips a tab whose page is not in pages yet. The cast
                        // requires every page to hold a CategoryGridFragment.
                        if (pages.size() > viewPager.getCurrentItem()) {
                            if (pages.get(viewPager.getCurrentItem()) != null) {
                                ((CategoryGridFragment) pages.get(viewPager.getCurrentItem()).fragmentRef.get()).focusFirstItem();
                            }
                        }
                        break;
                }

            }
        });
        RelativeLayout.LayoutParams tabsParams = (RelativeLayout.LayoutParams) tabs.getLayoutParams();
        // Top margin is 5.6% of screen height, which is 60 pixels on a 1080-high screen.
        tabsParams.topMargin = (int) (5.6 * screenHeight / 100);
        tabs.setLayoutParams(tabsParams);
    }

    private void initViewPager() {
        viewPager = (ViewPager) findView(R.id.vp_radio);
        // The pager never takes focus itself, so focus stays on the tabs and the grid cards.
        viewPager.setFocusable(false);
    }

    @Override
    protected void loadData() {
        reloadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fra_category_list;
    }

    @Override
    public void onPageSelected(int focusPosition) {
        if (tabs != null) {
            switch (focusPosition) {
                case 2:
                    //直接定位到相应频道当前焦点
                    View currentTab = ((LinearLayout) tabs.getChildAt(0)).getChildAt(viewPager.getCurrentItem());
                    if (currentTab != null) {
                        currentTab.requestFocus();
                    }
                    break;
                case 3:
                    // Position 3 only pulls focus off the search button. If focus is anywhere
                    // else, it is ignored.
                    if (searchLayout.isFocused()) {
                        View child = ((LinearLayout) tabs.getChildAt(0)).getChildAt(viewPager.getCurrentItem());
                        if (child != null) {
                            child.requestFocus();
                        }
                    }
                    break;
            }
        }
    }


}
