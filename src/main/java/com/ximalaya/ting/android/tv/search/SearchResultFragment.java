/*
 * Shows search output in one vertical column, in two modes that share one adapter. loadSuggestions
 * fetches suggested words for the typed text, and shows album suggestions as items plus a separate
 * keyword list. Picking a keyword in the adapter starts searchAll, which fetches pages of 20 and
 * appends their albums and radios to mixedItems. Further pages come from the list's load-more
 * callback, which searches again for the text in wordView and stops once pageNumber is -1. The
 * initial word travels through the fragment arguments: newInstance, initData and loadSuggestions
 * read or write the "search_word" key.
 */
package com.ximalaya.ting.android.tv.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ximalaya.ting.android.framework.fragment.StatefulFragment.ViewState;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.opensdk.model.SearchAllList;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.word.AlbumResult;
import com.ximalaya.ting.android.opensdk.model.word.QueryResult;
import com.ximalaya.ting.android.opensdk.model.word.SuggestWords;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.adapter.SearchResultAdapter;
import com.ximalaya.ting.android.tv.fragment.base.BaseTvFragment;
import com.ximalaya.ting.android.tv.model.IDataForItemShow;
import com.ximalaya.ting.android.tv.model.TvAlbum;
import com.ximalaya.ting.android.tv.model.TvAlbumResult;
import com.ximalaya.ting.android.tv.model.TvQueryResult;
import com.ximalaya.ting.android.tv.model.TvRadio;
import com.ximalaya.ting.android.tvframe.widget.decoration.SpaceItemDecoration;
import com.ximalaya.ting.android.tvframe.manage.TvGridLayoutManager;
import com.ximalaya.ting.android.tvframe.view.recyclerview.TvRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultFragment extends BaseTvFragment {

    private TvRecyclerView recyclerView;
    private TvGridLayoutManager layoutManager;
    private SearchResultAdapter adapter;

    private String searchWord;
    private TextView wordView;

    /**
     * Latest suggestion reply, rebuilt into albumItems and queryItems on each success.
     */
    private List<AlbumResult> albumResults;
    private List<QueryResult> queryResults;

    /**
     * Parts of the last search page. Only albums and radios reach the list, and albumList also
     * decides paging.
     */
    private SearchTrackList trackList;
    private SearchAlbumList albumList;
    private RadioList radioList;

    /**
     * albumItems and queryItems are cleared on each suggestion reply. mixedItems only grows across
     * search pages and is cleared when a keyword is picked.
     */
    private List<IDataForItemShow> albumItems = new ArrayList<>();
    private List<IDataForItemShow> queryItems = new ArrayList<>();
    private List<IDataForItemShow> mixedItems = new ArrayList<>();

    /**
     * Optional; called with 1 when focus leaves the list to the left.
     */
    public ResultLeftOutListener leftOutListener;

    // -1 marks that no further pages remain
    private int pageNumber = 1;

    public static SearchResultFragment newInstance(String searchKey) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        // Stored in the arguments so initData can read it back, and so loadSuggestions can replace
        // it before the view exists.
        args.putString("search_word", searchKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void loadData() {
        // Words asked for before the views existed wait in the arguments (see loadSuggestions).
        loadSuggestions(searchWord);
    }

    public void searchAll(String q){
        // After the last page, further load-more calls return at once without a request.
        if (pageNumber == -1) {
            return;
        }
        setViewState(ViewState.LOADING);

        Map<String, String> params = new HashMap<>();
        params.put("count", "20");
        // pageNumber is 1 for a new keyword and goes up by one after each successful page.
        params.put("page", "" + pageNumber);
        params.put("q",q);

        XimalayaApi.searchAll(params, new ResultCallback<SearchAllList>() {
            @Override
            public void onSuccess(SearchAllList object) {
                // OK is set before the isActive check, so the state leaves LOADING even when the
                // list update is skipped.
                setViewState(ViewState.OK);
                if (!isActive()){
                    return;
                }
                if (object!=null){
                    albumList = object.getSearchAlbumList();
                    trackList = object.getSearchTrackList();
                    radioList = object.getRadioList();
                    if (null != albumList && albumList.getAlbums() != null) {
                        // Within each page, albums are appended before radios, after the rows of
                        // earlier pages.
                        for (Album album : albumList.getAlbums())
                            mixedItems.add(new TvAlbum(album));
                    }
                    if (null != radioList && radioList.getRadios() != null) {
                        for (Radio radio : radioList.getRadios())
                            mixedItems.add(new TvRadio(radio));
                    }
                    // mixedItems holds every page so far, so the adapter is handed the whole
                    // accumulated list each time.
                    adapter.setItems(mixedItems);
                    adapter.notifyDataSetChanged();
                    // Load-more starts disabled in initViews and is switched on only after a
                    // successful search page, until suggestions replace the list.
                    recyclerView.setIsDownCanLoadmore(true);
                    // Only the album page count decides paging. With 3 total pages the number goes
                    // 1, 2, 3, and after page 3 it becomes -1. A reply without albumList ends
                    // paging after one page.
                    if(albumList != null && pageNumber < albumList.getTotalPage()) {
                        pageNumber++;
                    } else {
                        pageNumber = -1;
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                // An error leaves pageNumber unchanged, so the next load-more asks for the same
                // page again.
                setViewState(ViewState.NETWOEKERROR);
            }
        });

    }

    public void loadSuggestions(String words){
        if (getView() == null) {
            // The keyboard asks right after adding this panel: the words wait for loadData.
            getArguments().putString("search_word", words);
            return;
        }
        setViewState(ViewState.LOADING);
        // No request is sent for null or empty words, such as the empty word the keyboard creates
        // this panel with.
        if (!TextUtils.isEmpty(words)){
            Map<String,String> params = new HashMap<>();
            params.put("q",words);
            XimalayaApi.getSuggestWords(params, new ResultCallback<SuggestWords>() {
                @Override
                public void onSuccess(SuggestWords object) {
                    setViewState(ViewState.OK);
                    if (!isActive()){
                        return;
                    }
                    if (object!=null){
                        albumResults = object.getAlbumList();
                        queryResults = object.getKeyWordList();
                        // Both lists are cleared before refilling, so a new reply replaces the
                        // previous suggestions instead of adding to them.
                        if (albumItems!=null&&queryItems!=null){
                            albumItems.clear();
                            queryItems.clear();
                        }
                        for (AlbumResult albumResult:albumResults){
                            albumItems.add(new TvAlbumResult(albumResult));
                        }
                        for (QueryResult queryResult:queryResults){
                            queryItems.add(new TvQueryResult(queryResult));
                        }
                        if (adapter!=null){
                            // The adapter is handed albumItems in place of any search list;
                            // mixedItems itself is kept until a keyword is picked.
                            adapter.setItems(albumItems);
                            adapter.setQueryItems(queryItems);
                            adapter.notifyDataSetChanged();
                        }
                        // Suggestions end the paging of an earlier search, as in initViews.
                        recyclerView.setIsDownCanLoadmore(false);
                        // wordView keeps the suggested text, which load-more reads back until a
                        // keyword click replaces it.
                        if (wordView!=null)
                        wordView.setText(words);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    setViewState(ViewState.NETWOEKERROR);
                }
            });
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without arguments, searchWord stays null and loadData then sends no request.
        Bundle args = getArguments();
        if (args != null) {
            searchWord = args.getString("search_word");
        }
        // wordView must be found before initViews, whose listeners read and write it.
        wordView = (TextView) findView(R.id.tv_search_word);
        initViews();
    }

    private void initViews() {

        recyclerView = (TvRecyclerView) findView(R.id.ry_album_list);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10, 10));
        recyclerView.setFocusable(false);
        recyclerView.setItemAnimator(null);
        layoutManager = new TvGridLayoutManager(getActivity(), 1);
        layoutManager.setOrientation(TvGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemOffsets(5, 5);
        recyclerView.setIsDownCanLoadmore(false);
        recyclerView.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Searches again for the trimmed shown text at the current pageNumber, so the new
                // rows are appended to mixedItems.
                searchAll(wordView.getText().toString().trim());
            }
        });
        recyclerView.setOnLeftOutListener(new TvRecyclerView.OnLeftOutListener() {
            @Override
            public void onLeftOut() {
                if (leftOutListener != null) {
                    leftOutListener.onLeftOut(1);
                }
            }
        });
        recyclerView.setOnUpToOutTopListener(new TvRecyclerView.OnUpToOutTopListener() {
            @Override
            public void onUpToOutTop(View focused) {
            }
        });

        adapter = new SearchResultAdapter(getActivity(), layoutManager, new ArrayList<IDataForItemShow>());
        // The adapter reports the picked keyword. A non-null word becomes wordView's text, so
        // later pages query it too.
        adapter.setKeywordListener(new SearchResultAdapter.OnKeywordClickListener() {
            @Override
            public void onKeywordClick(String queryWord) {
                if(queryWord!=null){
                    wordView.setText(queryWord);
                }
                // A new keyword starts again from its first page.
                pageNumber = 1;
                // Clearing removes the rows of any earlier search before page 1 of the new one is
                // appended.
                mixedItems.clear();
                searchAll(queryWord);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fra_search_result;
    }

    /**
     * Callback for focus leaving the list to the left; this fragment always passes 1.
     */
    public interface ResultLeftOutListener {
        void onLeftOut(int position);
    }

    public void setLeftOutListener(ResultLeftOutListener leftOutListener) {
        this.leftOutListener = leftOutListener;
    }
}
