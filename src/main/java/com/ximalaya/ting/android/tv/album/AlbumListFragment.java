/*
 * Loads one category's albums a page at a time into the grid inherited from CategoryGridFragment,
 * wrapping each album as a TvAlbum. A refresh starts again from page 1 and resets the adapter,
 * while later pages append items and notify the adapter.
 */
package com.ximalaya.ting.android.tv.album;

import android.widget.Toast;

import com.ximalaya.ting.android.framework.fragment.StatefulFragment.ViewState;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.tv.adapter.ShowItemAdapter;
import com.ximalaya.ting.android.tv.fragment.base.CategoryGridFragment;
import com.ximalaya.ting.android.tv.model.TvAlbum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlbumListFragment extends CategoryGridFragment {

	private boolean isResumed = true;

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
	protected void loadPage(int categoryId, int pageNumber, final boolean refresh) {
		setViewState(ViewState.LOADING);

		// The loaded flag marks a request in flight; further calls return here until a callback
		// clears it.
		if (loaded) {
			return;
		}

		// A refresh clears the items and restarts at page 1, but only when the list exists.
		if (refresh) {
			if (items != null) {
				items.clear();
				page = 1;
			}
		}

		loaded = true;

		Map<String, String> map = new HashMap<String, String>();
		map.put("category_id", categoryId + "");
		map.put("page", page + "");

		com.ximalaya.ting.android.opensdk.request.XimalayaApi.getAlbumList(map, new com.ximalaya.ting.android.opensdk.request.ResultCallback() {

			@Override
			public void onSuccess(Object object) {
				onAlbumsLoaded((AlbumList) object);
			}

			public void onAlbumsLoaded(AlbumList albumList) {
				loaded = false;
				setViewState(ViewState.OK);

				if (!isActive()) {
					return;
				}

				if (albumList != null && albumList.getAlbums() != null) {
					for (Album album : albumList.getAlbums()) {
						items.add(new TvAlbum(album));
					}

					adapter.setItems(items);

					// The page advances only while more pages remain: page 1 of 3 becomes 2 with
					// hasMore true, and page 3 of 3 stays put with hasMore false.
					if (page < albumList.getTotalPage()) {
						++page;
						hasMore = true;
					} else {
						hasMore = false;
					}

					if (refresh && focusListener != null) {
						focusListener.onPageSelected(3);
					}

					// A refresh attaches the adapter to the recycler view again; later pages only
					// notify it of the new items.
					if (refresh) {
						recyclerView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

					recyclerView.setIsDownCanLoadmore(true);

				}
			}

			@Override
			public void onError(int code, String message) {
				loaded = false;

				// A failed refresh shows the network error state; a failed later page keeps the
				// content and shows a toast instead.
				if (refresh) {
					setViewState(ViewState.NETWOEKERROR);
				} else {
					setViewState(ViewState.OK);
					Toast.makeText(appContext, "网络状态不佳，请重试", Toast.LENGTH_SHORT).show();
				}

				recyclerView.setIsDownCanLoadmore(true);
			}
		});

	}

	@Override
	protected ShowItemAdapter createAdapter() {
		return new ShowItemAdapter(getActivity(), recyclerView, layoutManager, new ArrayList<>(), 0);
	}

}
