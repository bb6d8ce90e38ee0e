/*
 * Builds a static TV page that shows one of two layouts, chosen by a page type argument. Type 1
 * shows the description and a QR code image, and type 2 hides those and shows the about texts
 * instead. initData embeds a PlayBarFragment through the hosting DownloadTelActivity, sizes the
 * play-bar strip and the search box from the screen size, and sets up the search box to open
 * SearchActivity. The host must be a DownloadTelActivity, because initData casts getActivity() to
 * it. loadData only marks the view state OK and fetches nothing.
 */
package com.ximalaya.ting.android.tv.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ximalaya.ting.android.framework.fragment.StatefulFragment;
import com.ximalaya.ting.android.framework.util.DisplayUtil;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.activity.search.SearchActivity;
import com.ximalaya.ting.android.tv.activity.set.DownloadTelActivity;
import com.ximalaya.ting.android.tv.adapter.FragmentTabAdapter;
import com.ximalaya.ting.android.tv.fragment.base.BaseTvFragment;
import com.ximalaya.ting.android.tv.history.PlayBarFragment;
import com.ximalaya.ting.android.tvframe.drawable.DrawableUtil;

public class DownloadTelFragment extends BaseTvFragment {

    /**
     * The page type is stored as a long under "page", and initData reads it back with a default of
     * 0.
     */
    public static DownloadTelFragment newInstance(long pageType) {
        DownloadTelFragment fragment = new DownloadTelFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("page", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private RelativeLayout searchLayout;
    private ImageView searchIcon;

    private int screenWidth;
    private int screenHeight;

    private TextView titleText;
    private TextView descText;
    private TextView aboutDescText;
    private TextView aboutLogoText;
    private TextView logo2Text;
    private ImageView qrCodeImage;

    private long pageType;

    private FrameLayout playBarContainer;
    private PlayBarFragment playBar;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // getArguments() is used without a null check, which holds when the fragment comes from
        // newInstance. Any value other than 1 or 2 leaves the layout's default title and
        // visibilities untouched.
        pageType = getArguments().getLong("page", 0);
        //分辨率
        screenWidth = DisplayUtil.getScreenWidth(appContext);
        screenHeight = DisplayUtil.getScreenHeight(appContext);

        //顶部fragment
        playBar = PlayBarFragment.newInstance();
        ((DownloadTelActivity) getActivity()).addFragment(R.id.fl_play_bar, playBar);
        // When the play bar reports page index 2, focus moves to the search box so D-pad
        // navigation lands on this page; other indices are ignored. searchLayout is read when the
        // listener fires, not when the listener is created.
        playBar.setSlideListener(new FragmentTabAdapter.PageSelectListener() {
            @Override
            public void onPageSelected(int index) {
                switch (index) {
                    case 2: {
                        searchLayout.requestFocus();
                        break;
                    }
                }
            }
        });
        playBarContainer = (FrameLayout) findView(R.id.fl_play_bar);
        // The play-bar strip is 12% of screen height: 1080 px gives 1080 * 12 / 100 = 129 px,
        // because integer division drops the .6.
        playBarContainer.getLayoutParams().height = DisplayUtil.getScreenHeight(appContext) * 12 / 100;

        searchLayout = (RelativeLayout) findView(R.id.search);
        searchLayout.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
        // Margins are screen percentages, 3.1% of width on the left and 5.6% of height on top. On
        // 1920x1080 the int casts turn 59.52 and 60.48 into 59 px and 60 px.
        layoutParams.setMargins((int) (screenWidth * 3.1 / 100), (int) (5.6 * screenHeight / 100), 0, 0);
        searchLayout.setLayoutParams(layoutParams);
        searchIcon = (ImageView) findView(R.id.iv_search);

        searchIcon = (ImageView) findView(R.id.iv_search);
        RelativeLayout.LayoutParams searchIconPara = (RelativeLayout.LayoutParams) searchIcon.getLayoutParams();
        // The icon is square and both sides are 3.1% of screen width, so its size follows width
        // only.
        searchIconPara.width = (int) (screenWidth * 3.1 / 100);
        searchIconPara.height = (int) (screenWidth * 3.1 / 100);


        titleText = (TextView) findView(R.id.tv_title);
        descText = (TextView) findView(R.id.tv_des);
        qrCodeImage = (ImageView) findView(R.id.iv_two_code);
        aboutDescText = (TextView) findView(R.id.about_des);
        aboutLogoText = (TextView) findView(R.id.about_logo);
        logo2Text = (TextView) findView(R.id.tv_logo2);

        // Type 1 is the phone-download layout: the about texts are made INVISIBLE rather than
        // GONE, so they still hold their space in the layout.
        if (pageType == 1) {
            descText.setVisibility(View.VISIBLE);
            titleText.setText("下载手机版");
            qrCodeImage.setVisibility(View.VISIBLE);

            aboutDescText.setVisibility(View.INVISIBLE);
            aboutLogoText.setVisibility(View.INVISIBLE);
            logo2Text.setVisibility(View.INVISIBLE);

            // The bitmap is decoded to a square whose side is the download_tel_des_code_height
            // dimension, used for both width and height.
            qrCodeImage.setImageBitmap(DrawableUtil.decodeBitmap(getResources(), R.drawable.img_qrcode,
                    (int) getResources().getDimension(R.dimen.download_tel_des_code_height)
                    , (int) getResources().getDimension(R.dimen.download_tel_des_code_height)));


        } else if (pageType == 2) {
            descText.setVisibility(View.INVISIBLE);
            titleText.setText("关于我们");
            qrCodeImage.setVisibility(View.INVISIBLE);
            aboutDescText.setVisibility(View.VISIBLE);
            aboutLogoText.setVisibility(View.VISIBLE);
            logo2Text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the search box has a click action here.
        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }

    }

    @Override
    protected void loadData() {
        // The page has no remote content, so the stateful view goes straight to OK.
        setViewState(StatefulFragment.ViewState.OK);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fra_download_tel;
    }
}
