/*
 * Shows one album's detail screen for a TV remote. It reads album and anchor ids from its
 * arguments, wires focus moves between the play, subscribe, check-all and anchor buttons and the
 * tab row, then requests the album detail. A successful load stores the album, sets the subscribe
 * button from the server flag when logged in or from the local collection otherwise, and calls
 * bindAlbum, which builds the three-page pager and fills the texts and cover images. The subscribe
 * button's tag holds a Boolean subscribed state: onClick reads it to choose subscribe or
 * unsubscribe, and subscribe rewrites it after each result.
 */
package com.ximalaya.ting.android.tv.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ximalaya.ting.android.framework.adapter.TabPagerAdapter.PageInfo;
import com.ximalaya.ting.android.framework.cdn.AlbumCollectManager;
import com.ximalaya.ting.android.framework.cdn.ImageManager;
import com.ximalaya.ting.android.framework.fragment.StatefulFragment.ViewState;
import com.ximalaya.ting.android.framework.util.ImageBlur;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.user.UserInfoManager;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.activity.album.AlbumPlayActivity;
import com.ximalaya.ting.android.tv.activity.anchor.AnchorActivity;
import com.ximalaya.ting.android.tv.adapter.FragmentTabAdapter;
import com.ximalaya.ting.android.tv.fragment.anchor.AnchorAlbumListFragment;
import com.ximalaya.ting.android.tv.fragment.base.BaseTvFragment;
import com.ximalaya.ting.android.tv.ui.TipDialog;
import com.ximalaya.ting.android.tv.view.TvAlbumHorizontalTabs;
import com.ximalaya.ting.android.tvframe.drawable.BitmapUtil;
import com.ximalaya.ting.android.tvframe.drawable.DrawableUtil;
import com.ximalaya.ting.android.tvframe.input.OnDirectionKeyListener;
import com.ximalaya.ting.android.tvframe.input.OnInterceptListener;
import com.ximalaya.ting.android.tvframe.view.TvImageButton;
import com.ximalaya.ting.android.tvframe.view.TvTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumDetailFragment extends BaseTvFragment implements ViewPager.OnPageChangeListener, TvTextView.OnOutListener {

	/**
	 * Album id from the arguments; it goes to the detail request, the play screen and the program
	 * list and related pages.
	 */
	private long albumId;
	/**
	 * Starts as the argument value; bindAlbum replaces it with the loaded album's announcer id
	 * before the pager is built, so the anchor page and the anchor button both use that id.
	 */
	private long anchorId;

	/**
	 * Null until the detail request succeeds; onClick ignores the collect and check-all buttons
	 * while it is null.
	 */
	private Album album;

	/**
	 * Pages in tab order. initPager replaces this list, and the tab out-listener indexes it by the
	 * pager's current item.
	 */
	protected List<PageInfo> fragmentItems = new ArrayList<PageInfo>();
	protected FragmentTabAdapter pagerAdapter;

	private DecimalFormat countFormat;

	private TextView titleView;
	private TextView authorView;
	private TextView descriptionView;
	private TextView playCountView;
	private TextView collectionCountView;

	private View centerView; // 中线
	private TextView collectionCountLabel; // 收藏标签
	private TextView playCountLabel; // 播放标签
	private View splitView; // 分割线

	private ImageView blurredBackground; // 模糊封面
	private ImageView albumCoverShadow; // 详情页阴影
	private ImageView albumCover; // 专辑封面

	private ViewPager albumPager; // 详情页的三个Fragment
	private TvAlbumHorizontalTabs albumTabs; // 详情页的三个选项

	private TvTextView checkAllButton; // 查看全部按钮
	private TvTextView checkAnchorButton; // 访问主页按钮
	private TvImageButton playButton; // 播放按钮
	private TvImageButton collectButton; // 订阅按钮

	/**
	 * The arguments bundle carries both ids under the keys that initData reads back.
	 */
	public static AlbumDetailFragment newInstance(long albumId, long anchorId) {
		AlbumDetailFragment af = new AlbumDetailFragment();
		Bundle args = new Bundle();
		args.putLong("album_id", albumId);
		args.putLong("anchor_id", anchorId);

		af.setArguments(args);

		return af;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		Bundle args = getArguments();
		albumId = args.getLong("album_id");
		anchorId = args.getLong("anchor_id");

		// The pattern keeps one decimal digit and is used by formatCount for counts shown in units
		// of 万.
		if (countFormat == null) {
			countFormat = new DecimalFormat("###.0");
		}

		playCountView = (TextView) findView(R.id.tv_play_counts); // 播放数
		collectionCountView = (TextView) findView(R.id.tv_collection_counts); // 收藏数
		descriptionView = (TextView) findView(R.id.description); // 描述
		authorView = (TextView) findView(R.id.author); // 主播
		titleView = (TextView) findView(R.id.title); // 标题

		playButton = (TvImageButton) findView(R.id.ib_play); // 播放按钮
		playButton.setOnClickListener(this);
		// The play and collect buttons' intercept listeners return true for every key event, while
		// the anchor button's returns false.
		playButton.setOnInterceptListener(new OnInterceptListener() {

			@Override
			public boolean onIntercept(KeyEvent event) {
				return true;
			}
		});

		// Direction 2 goes to check-all when it is visible, otherwise to the anchor button;
		// direction 4 goes to the first tab and direction 3 to the collect button. The check-all
		// and anchor buttons are looked up further down, so this handler depends on key events
		// arriving only after initData has finished.
		playButton.setOnKeyDirecterlistener(new OnDirectionKeyListener() {

			@Override
			public void onDirectionKey(int direction) {
				switch (direction) {
					case 2:
						if (checkAllButton == null || checkAllButton.getVisibility() != View.VISIBLE) {
							checkAnchorButton.requestFocus();

						} else {
							checkAllButton.requestFocus();
						}
						break;

					case 4:
						if (albumTabs != null && albumTabs.getChildAt(0) != null) {
							View view = albumTabs.getChildAt(0);
							view.requestFocus();
						}
						break;

					case 3:
						if (collectButton != null) {
							collectButton.requestFocus();
						}
						break;
				}
			}

		});

		checkAllButton = (TvTextView) findView(R.id.tv_check_all); // 查看全部按钮
		checkAllButton.setOnInterceptListener(new OnInterceptListener() {

			@Override
			public boolean onIntercept(KeyEvent event) {
				return true;
			}
		});
		checkAllButton.setOnClickListener(this);

		blurredBackground = (ImageView) findView(R.id.iv_cover); // 模糊封面
		// This placeholder stays until the cover image loads in bindAlbum.
		Drawable defaultBackground = this.getResources().getDrawable(R.drawable.radio_play_bg);
		if (defaultBackground != null) {
			blurredBackground.setImageDrawable(defaultBackground);
		}
		albumCoverShadow = (ImageView) findView(R.id.album_cover_shadler); // 阴影封面
		albumCover = (ImageView) findView(R.id.album_cover); // 专辑封面

		// The placeholder cover gets the same rounded-corner and reflected-shadow treatment that
		// bindAlbum later applies to the real cover, so the layout looks the same before and after
		// loading.
		albumCover.setImageBitmap(BitmapUtil.roundCorners(DrawableUtil.toBitmap(this.getResources().getDrawable(R.drawable.bg_album_cover)), 2));

		// The shadow is the cover flipped, rotated 180 degrees, passed to BitmapUtil.crop with 2
		// and faded out.
		albumCoverShadow.setImageBitmap(BitmapUtil.fadeOut(BitmapUtil.crop(BitmapUtil.rotate(BitmapUtil.flip(DrawableUtil.toBitmap(this.getResources().getDrawable(R.drawable.bg_album_cover))), 180), 2)));

		collectButton = (TvImageButton) findView(R.id.collected); // 订阅按钮
		collectButton.setOnClickListener(this);
		collectButton.setOnInterceptListener(new OnInterceptListener() {

			@Override
			public boolean onIntercept(KeyEvent event) {
				return true;
			}
		});

		// Direction 1 returns to the play button; directions 2 and 4 are handled the same way as
		// on the play button.
		collectButton.setOnKeyDirecterlistener(new OnDirectionKeyListener() {

			@Override
			public void onDirectionKey(int direction) {
				switch (direction) {
					case 1:
						if (playButton != null) {
							playButton.requestFocus();
						}
						break;

					case 2:
						if (checkAllButton == null || checkAllButton.getVisibility() != View.VISIBLE) {
							checkAnchorButton.requestFocus();

						} else {
							checkAllButton.requestFocus();
						}
						break;

					case 4:
						if (albumTabs != null && albumTabs.getChildAt(0) != null) {
							View view = albumTabs.getChildAt(0);
							view.requestFocus();
						}
						break;

				}
			}
		});

		centerView = findView(R.id.center);

		playCountLabel = (TextView) findView(R.id.tv_play_count);
		collectionCountLabel = (TextView) findView(R.id.tv_collection_count);
		splitView = findView(R.id.split);

		checkAnchorButton = (TvTextView) findView(R.id.tv_check_anchor);
		checkAnchorButton.setOnClickListener(this);
		checkAnchorButton.setOnInterceptListener(new OnInterceptListener() {

			@Override
			public boolean onIntercept(KeyEvent event) {
				return false;
			}
		});

		// Leaving the anchor button in direction 4 goes to check-all when it is visible, else back
		// to the play button.
		checkAnchorButton.setTvTextViewOnOutListener(new TvTextView.OnOutListener() {

			@Override
			public void onOut(int direction, int viewId) {
				switch (direction) {

					case 4:
						if ((checkAnchorButton != null) && (checkAllButton != null) && (checkAllButton.getVisibility() == View.VISIBLE)) {
							checkAllButton.requestFocus();

						} else {
							if (playButton != null) {
								playButton.requestFocus();
							}
						}
						break;
				}

			}
		});

		// 初始化Tabs
		initTabs();

		// Initial focus lands on play once every listener is in place.
		playButton.requestFocus();

	}

	/**
	 * Tab titles and icons are added in the same order as the pages in initPager, so a tab's
	 * position equals its pager index.
	 */
	private void initTabs() {

		albumTabs = (TvAlbumHorizontalTabs) findView(R.id.tv_album_tabs);

		List<String> tabNames = new ArrayList<String>();
		tabNames.add("节目列表");
		tabNames.add("主播专辑");
		tabNames.add("相关推荐");

		List<Integer> iconIds = new ArrayList<Integer>();
		iconIds.add(R.drawable.icon_album_list);
		iconIds.add(R.drawable.icon_album_anchor);
		iconIds.add(R.drawable.icon_album_related);

		albumTabs.setTabs(tabNames, iconIds);

		// Selecting a tab moves the pager only once the pager exists, because it is built after
		// the album loads.
		albumTabs.setOnTabSelectedListener(new TvAlbumHorizontalTabs.TabSelectedListener() {
			@Override
			public void onTabSelected(int position) {
				if (albumPager != null) {
					albumPager.setCurrentItem(position);
				}
			}
		});
		albumTabs.setOnOutTabListener(new TvAlbumHorizontalTabs.OutTabListener() {

			@Override
			public void onOutTab(View tab, int direction) {
				switch (direction) {
					// Direction 2 sends focus back to the play button.
					case 2:
						playButton.requestFocus();

						break;

					case 4:
						// There is no pager before the album info arrives (or after it failed), and
						// fragmentRef.get() can be null for a page not yet created; focus stays put.
						if (albumPager == null) {
							break;
						}
						// Focus moves into the current page's list through the method that each
						// list fragment type exposes.
						if (fragmentItems.get(albumPager.getCurrentItem()).fragmentRef.get() instanceof AlbumTrackListFragment) {
							((AlbumTrackListFragment) (fragmentItems.get(albumPager.getCurrentItem()).fragmentRef.get())).requestFocusOnList();
						}

						if (fragmentItems.get(albumPager.getCurrentItem()).fragmentRef.get() instanceof AbstractAlbumListFragment) {
							((AbstractAlbumListFragment) (fragmentItems.get(albumPager.getCurrentItem()).fragmentRef.get())).requestListFocus();
						}

						break;
				}

			}
		});

	}

	/**
	 * Called from bindAlbum on each successful load, so it replaces any earlier page list and
	 * adapter. Pages are added in the same order as the tab titles.
	 */
	private void initPager() {

		albumPager = (ViewPager) findView(R.id.vp_album);
		// A limit above the page count keeps all three pages alive while the user switches tabs.
		albumPager.setOffscreenPageLimit(6);

		fragmentItems = new ArrayList<PageInfo>();

		// albumArgs (album id) feeds the program list and related pages. anchorArgs (anchor id) feeds the
		// anchor page.
		Bundle albumArgs = new Bundle(1);
		albumArgs.putLong("album_id", albumId);

		Bundle anchorArgs = new Bundle(1);
		anchorArgs.putLong("anchor_id", anchorId);

		PageInfo item = new PageInfo(AlbumTrackListFragment.class, "节目列表", albumArgs);
		fragmentItems.add(item);

		item = new PageInfo(AnchorAlbumListFragment.class, "主播专辑", anchorArgs);
		fragmentItems.add(item);

		item = new PageInfo(AlbumRelatedFragment.class, "相关推荐", albumArgs);
		fragmentItems.add(item);

		pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragmentItems);
		// Pages ask for focus changes through this listener. Position 2 focuses the tab for the
		// pager's current item, and position 3 focuses the second tab.
		pagerAdapter.setListener(new FragmentTabAdapter.PageSelectListener() {
			@Override
			public void onPageSelected(final int position) {
				switch (position) {
					case 2:
						if (albumTabs != null) {
							if (albumPager != null) {
								View view = albumTabs.getChildAt(albumPager.getCurrentItem());

								if (view != null) {
									view.requestFocus();
								}
							}
						}
						break;
					case 3:
						View view = albumTabs.getChildAt(1);

						if (view != null) {
							view.requestFocus();
						}
						break;
				}
			}
		});

		albumPager.setAdapter(pagerAdapter);
		albumPager.setOnPageChangeListener(this);
	}

	@Override
	protected void loadData() {
		loadAlbumInfo();
	}

	private void loadAlbumInfo() {

		// The loading state stays until the callback sets OK or the network error state.
		setViewState(ViewState.LOADING);

		Map<String, String> params = new HashMap<String, String>();
		// The single album id is sent as a decimal string under ids.
		params.put("ids", albumId + "");

		com.ximalaya.ting.android.opensdk.request.XimalayaApi.getAlbumDetail(params, new com.ximalaya.ting.android.opensdk.request.ResultCallback() {

			@Override
			public void onSuccess(Object object) {
				onAlbumLoaded((Album) object);
			}

			public void onAlbumLoaded(Album album) {
				// The view state becomes OK even when the fragment is inactive or the album is
				// null; both cases then return without binding.
				setViewState(ViewState.OK);

				if (!isActive()) {
					return;
				}

				if (album == null) {
					return;
				}
				// Kept for onClick, which needs it for the collect and check-all buttons.
				AlbumDetailFragment.this.album = album;

				// 已登录时使用专辑返回的订阅状态，未登录时查本地收藏
				if (UserInfoManager.initInstance(appContext).hasLogined()) {

					// A flag of 1 shows the unsubscribe label with tag true; any other value shows
					// subscribe with tag false.
					if (album.getIsSubscribed() == 1) {
						collectButton.setImageViewVisiable(false);
						collectButton.setTvImageBtnText("取消订阅");
						collectButton.setTag(true);

					} else {
						collectButton.setImageViewVisiable(true);
						collectButton.setTvImageBtnText("订阅");
						collectButton.setTag(false);
					}

				} else {

					// Without a login, the subscribed state comes from the local
					// AlbumCollectManager collection.
					if (AlbumCollectManager.getInstance(appContext).containsAlbum(AlbumDetailFragment.this.album)) {
						collectButton.setImageViewVisiable(false);
						collectButton.setTvImageBtnText("取消订阅");
						collectButton.setTag(true);

					} else {
						collectButton.setImageViewVisiable(true);
						collectButton.setTvImageBtnText("订阅");
						collectButton.setTag(false);
					}

				}

				bindAlbum(album);

			}

			@Override
			public void onError(int code, String message) {
				setViewState(ViewState.NETWOEKERROR);
			}
		});

	}

	/**
	 * With a login, it calls the subscribe API with operation_type 1 to subscribe or 0 to
	 * unsubscribe, and the button changes only when the request succeeds. Without one, it adds the
	 * album to or removes it from the local AlbumCollectManager collection and updates the button
	 * at once. A null album does nothing.
	 */
	private void subscribe(Album album, final boolean isSubscribe) {

		if (album != null) {

			// 如果登录过了
			if (UserInfoManager.initInstance(appContext).hasLogined()) {

				Map<String, String> params = new HashMap<String, String>();

				if (isSubscribe) {
					params.put("operation_type", "1");
				} else {
					params.put("operation_type", "0");
				}

				params.put("album_id", album.getId() + "");

				com.ximalaya.ting.android.opensdk.request.XimalayaApi.subscribeAlbum(params, new com.ximalaya.ting.android.opensdk.request.ResultCallback() {

					@Override
					public void onSuccess(Object object) {
						onSubscribeResult((PostResponse) object);
					}

					public void onSubscribeResult(PostResponse response) {

						if (isSubscribe) {
							collectButton.setImageViewVisiable(false);
							collectButton.setTvImageBtnText("取消订阅");
							collectButton.setTag(true);

							showShortToast("订阅成功");

						} else {
							collectButton.setImageViewVisiable(true);
							collectButton.setTvImageBtnText("订阅");
							collectButton.setTag(false);

							showShortToast("取消订阅成功");

						}

					}

					@Override
					public void onError(int code, String message) {

						// On failure the tag goes back to the state before the click while the
						// label stays as it was, so the next click retries the same operation.
						if (isSubscribe) {
							collectButton.setTag(false);

							showShortToast("订阅失败");

						} else {
							collectButton.setTag(true);

							showShortToast("取消订阅失败");
						}

					}

				});

				// 如果没登录
			} else {

				if (isSubscribe) {
					AlbumCollectManager.getInstance(appContext).addAlbum(album);

					collectButton.setImageViewVisiable(false);
					collectButton.setTvImageBtnText("取消订阅");
					collectButton.setTag(true);

					showShortToast("订阅成功");

				} else {
					collectButton.setImageViewVisiable(true);
					AlbumCollectManager.getInstance(appContext).removeAlbum(album);

					collectButton.setTvImageBtnText("订阅");
					collectButton.setTag(false);

					showShortToast("取消订阅成功");
				}
			}
		}

	}

	/**
	 * Counts above 10000 are divided by 10000 and shown with one decimal plus 万: 25000 gives 2.5万
	 * and 123456 gives 12.3万. A count of 10000 or less prints as the plain number.
	 */
	public String formatCount(Long count) {
		if (count > 10000) {
			double result = Double.valueOf(count + "") / 10000;
			return countFormat.format(result) + "万";
		}

		return count + "";
	}

	private void bindAlbum(Album album) {
		// The anchor id must be set before initPager so that the anchor page's arguments carry the
		// loaded announcer id.
		anchorId = album.getAnnouncer().getAnnouncerId();

		initPager();

		titleView.setText(album.getAlbumTitle());
		authorView.setText("主播：" + album.getAnnouncer().getNickname());
		// An empty intro hides check-all, which also makes the play and collect buttons send
		// direction 2 to the anchor button instead.
		if (TextUtils.isEmpty(album.getAlbumIntro())) {
			descriptionView.setText("简介：主播很懒，没写简介");
			checkAllButton.setVisibility(View.INVISIBLE);

		} else {
			checkAllButton.setVisibility(View.VISIBLE);
			descriptionView.setText("简介：" + album.getAlbumIntro());
		}

		playCountView.setText(formatCount(album.getPlayCount()));
		collectionCountView.setText(formatCount(album.getSubscribeCount()));

		// The large cover URL is loaded once for each of three targets: a background blurred by
		// ImageBlur with 50, the rounded cover and the reflected shadow.
		ImageManager.getInstance(appContext).loadImage(album.getCoverUrlLarge(), new ImageManager.LoadCallback() {

			@Override
			public void onImageLoaded(String url, Bitmap bitmap) {
				blurredBackground.setImageBitmap(ImageBlur.blur(getActivity(), bitmap, 50));
			}
		});

		ImageManager.getInstance(appContext).loadImage(album.getCoverUrlLarge(), new ImageManager.LoadCallback() {

			@Override
			public void onImageLoaded(String url, Bitmap bitmap) {
				albumCover.setImageBitmap(BitmapUtil.roundCorners(bitmap, 2));
			}
		});

		ImageManager.getInstance(appContext).loadImage(album.getCoverUrlLarge(), new ImageManager.LoadCallback() {

			@Override
			public void onImageLoaded(String url, Bitmap bitmap) {
				albumCoverShadow.setImageBitmap(BitmapUtil.fadeOut(BitmapUtil.crop(BitmapUtil.rotate(BitmapUtil.flip(bitmap), 180), 2)));
			}
		});

	}

	@Override
	public int getLayoutId() {
		return R.layout.fra_album_detail;
	}

	@Override
	public void onClick(View v) {
		// The anchor button opens AnchorActivity with the current anchor id; play opens
		// AlbumPlayActivity with the album id.
		switch (v.getId()) {
			case R.id.tv_check_anchor: {
				Intent intent = new Intent(getActivity(), AnchorActivity.class);

				intent.putExtra("anchor_id", anchorId);

				startActivity(intent);
			}
			break;

			case R.id.tv_check_all:
				// The intro dialog opens only after the album has loaded with a non-null intro.
				if (album != null && album.getAlbumIntro() != null) {
					new TipDialog(getActivity()).setTitle(album.getAlbumTitle()).setDescription(album.getAlbumIntro()).show();
				}
				break;

			case R.id.ib_play:
				Intent intent = new Intent(getActivity(), AlbumPlayActivity.class);

				intent.putExtra("album_id", albumId);

				getActivity().startActivity(intent);
				break;

			case R.id.collected:
				if (album != null) {
					// Tag true means currently subscribed, so the click unsubscribes; a false or
					// null tag subscribes.
					if (Boolean.TRUE.equals(collectButton.getTag())) {
						subscribe(album, false);

					} else {
						subscribe(album, true);

					}
				}
				break;

		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onOut(int direction, int viewId) {
		// Leaving check-all in direction 4 returns focus to the play button; other views and
		// directions are ignored.
		switch (viewId) {

			case R.id.tv_check_all:
				switch (direction) {
					case 4:
						playButton.requestFocus();
						break;

				}
				break;

		}
	}

}
