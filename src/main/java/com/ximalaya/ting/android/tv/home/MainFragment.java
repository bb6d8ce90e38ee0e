/*
 * Builds the TV home screen: a grid of six feature tiles plus search, avatar and settings buttons,
 * all sized as percentages of the screen, with a play bar fragment docked at the bottom. initData
 * reads the screen size, derives every dimension from it, writes those into each view's layout
 * params and registers this fragment as click and focus listener. onClick routes each tile to its
 * activity, except the one-key tile, which chains two rank requests and starts playback. Focus
 * changes on the tiles run a short scale animation whose state is shared through focusAnimator.
 */
package com.ximalaya.ting.android.tv.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ximalaya.ting.android.framework.fragment.StatefulFragment;
import com.ximalaya.ting.android.framework.util.DisplayUtil;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.opensdk.model.ranks.Rank;
import com.ximalaya.ting.android.opensdk.model.ranks.RankList;
import com.ximalaya.ting.android.opensdk.model.ranks.RankTrackList;
import com.ximalaya.ting.android.opensdk.model.user.UserInfoManager;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.adapter.FragmentTabAdapter;
import com.ximalaya.ting.android.tv.activity.MainActivity;
import com.ximalaya.ting.android.tv.activity.album.AlbumCategoryActivity;
import com.ximalaya.ting.android.tv.activity.album.AlbumPlayActivity;
import com.ximalaya.ting.android.tv.activity.collet.CollectActivity;
import com.ximalaya.ting.android.tv.activity.history.HistoryActivity;
import com.ximalaya.ting.android.tv.activity.hot.TodayHotActivity;
import com.ximalaya.ting.android.tv.activity.login.LoginActivity;
import com.ximalaya.ting.android.tv.activity.login.PersonCenterActivity;
import com.ximalaya.ting.android.tv.activity.radio.RadioCategoryActivity;
import com.ximalaya.ting.android.tv.activity.search.SearchActivity;
import com.ximalaya.ting.android.tv.activity.set.SettingActivity;
import com.ximalaya.ting.android.tv.fragment.base.BaseTvFragment;
import com.ximalaya.ting.android.tv.history.PlayBarFragment;
import com.ximalaya.ting.android.tvframe.view.TvImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页fragment
 */
public class MainFragment extends BaseTvFragment implements View.OnFocusChangeListener {
    /**
     * Screen size in pixels, read once in initData; every dimension below is a percentage of one
     * of these two values.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Derived sizes in pixels, kept as doubles and truncated by an int cast when written into
     * layout params.
     */
    private double avatarSize;
    private double titleWidth;
    private double titleHeight;
    private double itemWidth;
    private double itemHeight;
    private double itemMargin;
    private double iconSize;
    private double sectionWidth;
    private double sectionMarginTop;
    private double edgeMarginSmall;
    private double rowMarginTop;
    private double edgeMargin;
    private double smallGap;

    /**
     * Parent of the tiles; scaleUp reorders its children so the focused tile draws over its
     * neighbours.
     */
    private RelativeLayout mainLayout;
    private RelativeLayout categoryLayout;
    private RelativeLayout historyLayout;
    private RelativeLayout collectionLayout;
    private RelativeLayout radioLayout;
    private RelativeLayout aKeyLayout;
    private RelativeLayout todayHotLayout;

    private RelativeLayout searchLayout;
    private RelativeLayout playBarLayout;

    private ImageView categoryIcon;
    private ImageView historyIcon;
    private ImageView collectionIcon;
    private ImageView radioIcon;
    private ImageView aKeyIcon;
    private ImageView todayHotIcon;
    private ImageView titleImage;

    private TvImageView userAvatar;
    private TvImageView settingButton;
    private TextView personLabel;
    private TextView settingLabel;

    /**
     * Created in initData and attached into the rl_play_bar container through the host activity.
     */
    private PlayBarFragment playBar;
    /**
     * The scale-up set most recently started; scaleDown cancels it if it is still running and does
     * nothing while it is still null.
     */
    private AnimatorSet focusAnimator;

    @Override
    public int getLayoutId() {
        return R.layout.fra_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // 获取屏幕宽高
        screenWidth = DisplayUtil.getScreenWidth(appContext);
        screenHeight = DisplayUtil.getScreenHeight(appContext);

        /**
         * 按屏幕比例计算各控件大小和间隔
         */
        itemHeight = 22.4 * screenHeight / 100;
        itemWidth = 23.2 * screenWidth / 100;
        // Evaluated in int arithmetic before widening, so 1080*1/100 gives 10, not 10.8; half of
        // it below gives 5.
        itemMargin = screenHeight * 1/100;
        smallGap = 1.4 * screenWidth / 100;
        iconSize = 4.7 * screenWidth / 100;

        sectionWidth = 12.5 * screenWidth / 100;
        sectionMarginTop = 5.6 * screenHeight / 100;
        edgeMarginSmall = 3.1 * screenWidth / 100;
        rowMarginTop = 5.6 * screenHeight / 100;
        titleWidth = 15.6* screenWidth / 100;
        titleHeight = 5.6* screenHeight / 100;
        edgeMargin = 3.1 * screenWidth / 100;
        avatarSize = 5.6 * screenHeight/100;
        /**
         * 按比例布局用户头像，按钮大小和间隔
         */
        mainLayout = (RelativeLayout) findView(R.id.rl_tv_main);
        categoryLayout = (RelativeLayout) findView(R.id.rl_category);
        // The same params object is mutated and set back, so width, height and margins defined in
        // the layout XML are overwritten only for the fields assigned here.
        RelativeLayout.LayoutParams categoryLayoutParams = (RelativeLayout.LayoutParams) categoryLayout.getLayoutParams();
        categoryLayoutParams.width = (int) itemWidth;
        categoryLayoutParams.height = (int) itemHeight;
        categoryLayoutParams.rightMargin = (int) itemMargin;
        // The tiles given a half bottom margin and those given a half top margin together add up
        // to one itemMargin between facing tiles.
        categoryLayoutParams.bottomMargin = (int) (itemMargin/2);
        categoryLayout.setLayoutParams(categoryLayoutParams);
        // Registering this fragment makes onFocusChange scale the tile; only the six tiles get
        // this listener.
        categoryLayout.setOnFocusChangeListener(this);
        categoryLayout.setOnClickListener(this);

        categoryIcon = (ImageView) findView(R.id.iv_category);
        RelativeLayout.LayoutParams caLayoutParams = (RelativeLayout.LayoutParams) categoryIcon.getLayoutParams();
        caLayoutParams.width = (int) iconSize;
        caLayoutParams.height = (int) iconSize;
        categoryIcon.setLayoutParams(caLayoutParams);

        historyLayout = (RelativeLayout) findView(R.id.rl_history);
        RelativeLayout.LayoutParams historyLayoutParams = (RelativeLayout.LayoutParams) historyLayout.getLayoutParams();
        historyLayoutParams.width = (int) itemWidth;
        historyLayoutParams.height = (int) itemHeight;
        historyLayoutParams.bottomMargin = (int) (itemMargin/2);
        historyLayout.setLayoutParams(historyLayoutParams);
        historyLayout.setOnFocusChangeListener(this);
        historyLayout.setOnClickListener(this);
        historyIcon = (ImageView) findView(R.id.iv_history);
        RelativeLayout.LayoutParams hiLayoutParams = (RelativeLayout.LayoutParams) historyIcon.getLayoutParams();
        hiLayoutParams.width = (int) iconSize;
        hiLayoutParams.height = (int) iconSize;
        historyIcon.setLayoutParams(hiLayoutParams);

        collectionLayout = (RelativeLayout) findView(R.id.rl_collection);
        RelativeLayout.LayoutParams collectionLayoutParams = (RelativeLayout.LayoutParams) collectionLayout.getLayoutParams();
        collectionLayoutParams.width = (int) itemWidth;
        collectionLayoutParams.height = (int) itemHeight;
        // Left margin of itemMargin, mirroring the right margin on the category tile, sets the
        // horizontal gap beside the middle tile.
        collectionLayoutParams.leftMargin = (int) itemMargin;
        collectionLayoutParams.bottomMargin = (int) (itemMargin/2);
        collectionLayout.setLayoutParams(collectionLayoutParams);
        collectionLayout.setOnFocusChangeListener(this);
        collectionLayout.setOnClickListener(this);
        collectionIcon = (ImageView) findView(R.id.iv_collection);
        RelativeLayout.LayoutParams collectionIconParams = (RelativeLayout.LayoutParams) collectionIcon.getLayoutParams();
        collectionIconParams.width = (int) iconSize;
        collectionIconParams.height = (int) iconSize;
        collectionIcon.setLayoutParams(collectionIconParams);
        radioLayout = (RelativeLayout) findView(R.id.rl_radio);
        RelativeLayout.LayoutParams radioLayoutParams = (RelativeLayout.LayoutParams) radioLayout.getLayoutParams();
        radioLayoutParams.width = (int) itemWidth;
        radioLayoutParams.height = (int) itemHeight;
        radioLayoutParams.rightMargin = (int) itemMargin;
        // The three lower tiles take the half margin on top instead of bottom, forming the other
        // half of the vertical gap.
        radioLayoutParams.topMargin = (int) (itemMargin/2);
        radioLayout.setLayoutParams(radioLayoutParams);
        radioLayout.setOnFocusChangeListener(this);
        radioLayout.setOnClickListener(this);

        radioIcon = (ImageView) findView(R.id.iv_radio);
        RelativeLayout.LayoutParams radioIconParams = (RelativeLayout.LayoutParams) radioIcon.getLayoutParams();
        radioIconParams.width = (int) iconSize;
        radioIconParams.height = (int) iconSize;
        radioIcon.setLayoutParams(radioIconParams);
        aKeyLayout = (RelativeLayout) findView(R.id.rl_a_key);
        RelativeLayout.LayoutParams aKeyLayoutParams = (RelativeLayout.LayoutParams) aKeyLayout.getLayoutParams();
        aKeyLayoutParams.width = (int) itemWidth;
        aKeyLayoutParams.height = (int) itemHeight;
        aKeyLayoutParams.topMargin = (int) (itemMargin/2);
        aKeyLayout.setLayoutParams(aKeyLayoutParams);
        aKeyLayout.setOnFocusChangeListener(this);
        aKeyLayout.setOnClickListener(this);
        aKeyIcon = (ImageView) findView(R.id.iv_a_key);
        RelativeLayout.LayoutParams aKeyLayoutIconParams = (RelativeLayout.LayoutParams) aKeyIcon.getLayoutParams();
        aKeyLayoutIconParams.width = (int) iconSize;
        aKeyLayoutIconParams.height = (int) iconSize;
        aKeyIcon.setLayoutParams(aKeyLayoutIconParams);
        todayHotLayout = (RelativeLayout) findView(R.id.rl_today_hot);
        RelativeLayout.LayoutParams todayHotLayoutParams = (RelativeLayout.LayoutParams) todayHotLayout.getLayoutParams();
        todayHotLayoutParams.width = (int) itemWidth;
        todayHotLayoutParams.height = (int) itemHeight;
        todayHotLayoutParams.leftMargin = (int) itemMargin;
        todayHotLayoutParams.topMargin = (int) (itemMargin/2);
        todayHotLayout.setLayoutParams(todayHotLayoutParams);
        todayHotLayout.setOnFocusChangeListener(this);
        todayHotLayout.setOnClickListener(this);
        todayHotIcon = (ImageView) findView(R.id.iv_today_hot);
        RelativeLayout.LayoutParams hotIconParams = (RelativeLayout.LayoutParams) todayHotIcon.getLayoutParams();
        hotIconParams.width = (int) iconSize;
        hotIconParams.height = (int) iconSize;
        todayHotIcon.setLayoutParams(hotIconParams);
        // Only created and configured here; it is attached near the end of initData once its
        // container view has been sized.
        playBar = PlayBarFragment.newInstance();
        playBar.setSlideListener(new FragmentTabAdapter.PageSelectListener(){
            @Override
            public void onPageSelected(int index){
                // Only page index 2 has an effect: it moves focus to the radio tile; every other
                // index is ignored.
                switch (index){
                    case 2:
                        radioLayout.requestFocus();
                        break;
                    default:
                        break;
                }
            }
        });
        userAvatar = (TvImageView) findView(R.id.user);
        userAvatar.setOnClickListener(this);
        // The label is shown only while the avatar holds focus; personLabel is looked up further
        // down, which is fine because this callback only reads the field when focus changes.
        userAvatar.setTvImageViewOnFocusListener(new TvImageView.OnTvImageViewFocusListener() {
            @Override
            public void onFocusStateChanged(boolean hasFocus) {
                if(hasFocus) {
                    personLabel.setVisibility(View.VISIBLE);
                }else{
                    personLabel.setVisibility(View.INVISIBLE);
                }
            }
        });

        RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) userAvatar.getLayoutParams();
        // Width is twice the height: on a 1080-pixel-high screen avatarSize = 60.48, giving 120 by
        // 60 pixels.
        avatarParams.width = (int) (2*avatarSize);
        avatarParams.height = (int) avatarSize;
        avatarParams.topMargin = (int) (5.6 *screenHeight/100);
        settingButton = (TvImageView) findView(R.id.set);
        settingLabel = (TextView) findView(R.id.tv_setting);
        settingButton.setOnClickListener(this);
        settingButton.setTvImageViewOnFocusListener(new TvImageView.OnTvImageViewFocusListener() {
            @Override
            public void onFocusStateChanged(boolean hasFocus) {
                if(hasFocus) {
                    settingLabel.setVisibility(View.VISIBLE);
                }else{
                    settingLabel.setVisibility(View.INVISIBLE);
                }
            }
        });
        RelativeLayout.LayoutParams settingButtonParams = (RelativeLayout.LayoutParams) settingButton.getLayoutParams();
        settingButtonParams.width = (int) (2*avatarSize);
        settingButtonParams.height = (int) avatarSize;
        settingButtonParams.topMargin = (int) (5.6 *screenHeight/100);

        View settingLayout = findView(R.id.rl_setting);
        RelativeLayout.LayoutParams settingParams = (RelativeLayout.LayoutParams) settingLayout.getLayoutParams();
        settingParams.rightMargin = (int) (3.1 * screenWidth/100);
        searchLayout = (RelativeLayout) findView(R.id.search);
        RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
        // Left margin is 3.1% of width and top margin 5.6% of height, the same ratios as
        // edgeMargin and rowMarginTop.
        searchParams.setMargins((int) (3.1 * screenWidth/100),(int) (5.6 * screenHeight/100),0,0);
        searchLayout.setLayoutParams(searchParams);
        searchLayout.setOnClickListener(this);
        personLabel = (TextView) findView(R.id.tv_persion);
        playBarLayout = (RelativeLayout) findView(R.id.rl_play_bar);
        ViewGroup.LayoutParams playBarParams = playBarLayout.getLayoutParams();
        // Int arithmetic again: 12*1080/100 gives 129 pixels for the play bar container.
        playBarParams.height = 12 * screenHeight/100;
        ((MainActivity) getActivity()).addFragment(R.id.rl_play_bar,playBar);
        titleImage = (ImageView) findView(R.id.title);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleImage.getLayoutParams();
        titleParams.width = (int) titleWidth;
        titleParams.height = (int) titleHeight;
        titleParams.topMargin = (int) (5.6 *screenHeight/100);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void loadData() {
        // No data is fetched for this screen: the tiles are static, so the view is marked OK
        // straight away.
        setViewState(StatefulFragment.ViewState.OK);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id not listed here does nothing.
        switch (v.getId()) {
            case R.id.search: {
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            }
            case R.id.rl_category: {
                startActivity(new Intent(getActivity(), AlbumCategoryActivity.class));
                break;
            }
            case R.id.set: {
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            }
            // The avatar opens the person center when a user is logged in, otherwise the login
            // screen.
            case R.id.user: {
                if (UserInfoManager.getInstance().hasLogined()) {
                    startActivity(new Intent(getActivity(), PersonCenterActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            }
            case R.id.rl_history: {
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;
            }
            case R.id.rl_collection: {
                startActivity(new Intent(getActivity(), CollectActivity.class));
                break;
            }
            case R.id.rl_radio: {
                startActivity(new Intent(getActivity(), RadioCategoryActivity.class));
                break;
            }
            case R.id.rl_a_key: {
                // Requests the first page of the rank with 20 tracks, then plays it.
                playRankTracks(1, 20);
                break;
            }
            case R.id.rl_today_hot: {
                startActivity(new Intent(getActivity(), TodayHotActivity.class));
                break;
            }
        }
    }

    /**
     * 一键听
     */
    private void playRankTracks(final int page,final int count) {
        Map<String, String> map = new HashMap<>();
        // Rank type is passed as the string "1", as the request map holds only strings.
        map.put("rank_type", "1");
        XimalayaApi.getRankList(map, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleRankList((RankList) object);
            }

            public void handleRankList(RankList rankList) {
                // With a null rank list the track request is never made, so nothing plays.
                if (rankList != null) {
                    Map<String, String> paramsMap = new HashMap<>();
                    int pos = 0;
                    // Scans every rank for a title that matches the fixed string after trimming;
                    // if several match, the last one's key is kept, and if none match no rank_key
                    // is sent.
                    for (Rank rank : rankList.getRankList()) {
                        if (rank.getRankTitle().trim().equals("最火节目飙升榜")) {
                            paramsMap.put("rank_key", rankList.getRankList().get(pos).getRankKey());
                        }
                        pos++;
                    }
                    // Page and count are turned into strings by concatenation, e.g. page 1 becomes
                    // "1".
                    paramsMap.put("page", "" + page);
                    paramsMap.put("count", "" + count);
                    XimalayaApi.getRankTracks(paramsMap, new ResultCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            handleTrackList((RankTrackList) object);
                        }

                        public void handleTrackList(RankTrackList rankTrackList) {
                            // The home screen may be gone by now: then nothing plays or opens.
                            if (!isActive()) {
                                return;
                            }
                            // 播放榜单中的声音列表
                            XmPlayerManager.getInstance(appContext).playList(rankTrackList.getTrackList(), 0);
                            Intent intent = new Intent(getActivity(), AlbumPlayActivity.class);
                            getActivity().startActivity(intent);

                        }

                        @Override
                        public void onError(int code, String message) {

                        }
                    });

                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setFocusScale(v, hasFocus);
    }

    /**
     * Gaining focus enlarges the view and losing it shrinks it back, so the two calls pair up as
     * focus moves from tile to tile.
     */
    public void setFocusScale(View v, boolean hasFocus) {
        if (hasFocus) {
            scaleUp(v);
        } else {
            scaleDown(v);
        }
    }


    /**
     * Enlarges the view from 1.0 to 1.16 on both axes over 100 ms; a null view is ignored.
     */
    private void scaleUp(View view) {
        if (view != null) {
            // Moving the view to the end of the child order makes it draw above the tiles it
            // overlaps once enlarged; updateViewLayout re-applies its params after the reorder.
            mainLayout.bringChildToFront(view);
            mainLayout.updateViewLayout(view, view.getLayoutParams());
            focusAnimator = new AnimatorSet();
            // The property names are resolved by the animator to the view's setScaleY and
            // setScaleX.
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "ScaleY", 1f, 1.16f);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "ScaleX", 1f, 1.16f);
            focusAnimator.setDuration(100);
            // Both axes run together in one set so the tile grows evenly; the set is kept in
            // focusAnimator for scaleDown.
            focusAnimator.play(scaleYAnimator).with(scaleXAnimator);
            focusAnimator.start();

        }
    }


    /**
     * Returns the view to scale 1.0 over 100 ms, but only after some scaleUp has created
     * focusAnimator.
     */
    private void scaleDown(View view) {
        if (focusAnimator != null) {
            // Cancelling first stops a scale-up still in progress from fighting the shrink
            // animation.
            if (focusAnimator.isRunning()) {
                focusAnimator.cancel();
            }
            // With a single value the animator starts from the view's current scale, so a tile cut
            // off mid-growth shrinks from wherever it stopped.
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "ScaleY", 1f);
            scaleY.setDuration(100);
            scaleY.start();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "ScaleX", 1f);
            scaleX.setDuration(100);
            scaleX.start();
        }
    }
}
