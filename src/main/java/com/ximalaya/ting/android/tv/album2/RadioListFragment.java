/*
 * Shows one category's radios in a paged grid, or the collected radios when the category id is -1.
 * loadPage resets the paging fields on a refresh. It then either reads collected radios from
 * RadioCollectManager through a BackgroundTask or asks the API for 12 radios of the current page.
 * Both results are appended to the shared items list and given to the adapter. The inherited
 * loaded, page and hasMore fields carry paging state between calls, and isResumed, kept by
 * onResume and onPause, decides whether the recycler view is touched.
 */
package com.ximalaya.ting.android.tv.album2;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ximalaya.ting.android.framework.cdn.RadioCollectManager;
import com.ximalaya.ting.android.framework.fragment.StatefulFragment.ViewState;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.opensdk.image.BackgroundTask;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.adapter.ShowItemAdapter;
import com.ximalaya.ting.android.tv.fragment.base.CategoryGridFragment;
import com.ximalaya.ting.android.tv.model.IDataForItemShow;
import com.ximalaya.ting.android.tv.model.TvRadio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioListFragment extends CategoryGridFragment {
    /**
     * True from construction and false between onPause and onResume. While it is false, loaded
     * radios still go into items, but the API path skips the adapter and the collected path skips
     * reattaching it.
     */
    private boolean isResumed = true;
    /**
     * Only ever reset to 0, on a refresh.
     */
    private int scrollPosition = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public void loadPage(final int categoryId, final int pageNumber, boolean refresh) {
        setViewState(ViewState.LOADING);
        // loaded stays true while a request is out; every callback path below sets it back to
        // false.
        loaded = true;
        // A reload starts again from page 1 with an empty item list and more pages to come.
        if (refresh && items != null) {
            items.clear();
            page = 1;
            hasMore = true;
        }
        // Id -1 is the collected-radios tab built by RadioCategoryFragment; it has no server
        // category.
        if (categoryId == -1) {
            loadRadios(refresh);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("radio_category_id", "" + categoryId);
            // The page field, not pageNumber, picks the page; it is 1 after a refresh and advances
            // after each non-empty fetch.
            params.put("page", "" + page);
            params.put("count", "12");
            XimalayaApi.getRadios(params, new ResultCallback<RadioList>() {

                @Override
                public void onSuccess(RadioList radioList) {
                    handleRadioList(radioList);
                }

                @Override
                public void onError(int code, String message) {
                    loaded = false;
                    if (!isActive()) {
                        return;
                    }
                    // A failed refresh replaces the grid with the network-error state, while a
                    // failed later page keeps the shown items and only toasts.
                    if (refresh) {
                        setViewState(ViewState.NETWOEKERROR);
                    } else {
                        setViewState(ViewState.OK);
                        Toast.makeText(getActivity(), "网络状态不佳，请重试", Toast.LENGTH_SHORT).show();
                    }
                    recyclerView.setIsDownCanLoadmore(true);
                }

                public void handleRadioList(RadioList radioList) {
                    loaded = false;
                    // The view state becomes OK before the isActive check; an empty or missing
                    // radio list then changes nothing else.
                    setViewState(ViewState.OK);
                    if (!isActive()) {
                        return;
                    }
                    if (radioList != null && radioList.getRadios() != null && radioList.getRadios().size() > 0) {
                        // Once hasMore becomes false it stays false here until a reload, so paging
                        // stops at the last page or after a short result.
                        if (page < radioList.getTotalPage() && hasMore) {
                            // With getTotalPage() of 3, fetching page 1 moves page to 2, page 2
                            // moves it to 3, and fetching page 3 sets hasMore false.
                            page++;
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        if (refresh) {
                            if (focusListener != null) {
                                focusListener.onPageSelected(3);
                            }
                            scrollPosition = 0;
                        }
                        for (Radio radio : radioList.getRadios()) {
                            items.add(new TvRadio(radio));
                        }
                        // On a refresh the adapter is reattached to the recycler view as well as
                        // given the items; later pages only update its data.
                        if (refresh && adapter != null && isResumed) {
                            recyclerView.setAdapter(adapter);
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                        } else if (adapter != null && isResumed){
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                        }
                        recyclerView.setIsDownCanLoadmore(true);
                    }
                }

            });
        }
    }

    /**
     * Collected radios are read from RadioCollectManager in doInBackground and shown in
     * onPostExecute. The whole collection arrives at once, so paging ends there.
     */
    public void loadRadios(boolean refresh) {
        new BackgroundTask<Void, Void, List<IDataForItemShow>>() {

            @Override
            protected List<IDataForItemShow> doInBackground(Void... voids) {
                return loadRadioItems(voids);
            }

            @Override
            protected void onPostExecute(List<IDataForItemShow> radioItems) {
                showRadioItems(radioItems);
            }

            // Builds a list of its own: items belongs to the UI thread, where the adapter reads it.
            protected List<IDataForItemShow> loadRadioItems(Void... voids) {
                List<Radio> radios = RadioCollectManager.getInstance(appContext).getCollectedRadios();
                List<IDataForItemShow> radioItems = new ArrayList<>();
                for (Radio radio : radios) {
                    radioItems.add(new TvRadio(radio));
                }
                return radioItems;
            }

            protected void showRadioItems(List<IDataForItemShow> radioItems) {
                items.addAll(radioItems);
                hasMore = false;
                loaded = false;
                setViewState(ViewState.OK);
                if (refresh && focusListener != null) {
                    focusListener.onPageSelected(3);
                }
                // items was already extended above; an empty collection switches to the NOCONTENT
                // state.
                if (radioItems.size() <= 0) {
                    setViewState(ViewState.NOCONTENT);
                }else {
                    if (adapter != null){
                        // The adapter gets this batch, which on a refresh holds the same radios as
                        // the cleared-then-filled items.
                        adapter.setItems(radioItems);
                    }
                    if(isResumed){
                        recyclerView.setAdapter(adapter);
                    }
                }
            }
        }.execute();
    }

    @Override
    protected View createEmptyView() {
      return View.inflate(getActivity(), R.layout.view_no_content_radio, null);
    }

    @Override
    protected ShowItemAdapter createAdapter() {
        // The adapter starts with an empty list; setItems fills it once radios arrive.
        return new ShowItemAdapter(getActivity(), recyclerView, layoutManager, new ArrayList<>(), 1);
    }

}
