/*
 * Shows an announcer's profile: avatar, nickname, description, follower and following counts, a
 * blurred backdrop, a play button and a paged list of the announcer's albums. loadData fetches the
 * announcer by id and binds it, then requests page 1 of the announcer's albums. That request only
 * supplies the total album count and the first album, which the play button opens in
 * AlbumPlayActivity. Binding also adds an AnchorAlbumListFragment to the host AnchorActivity and
 * makes focus leaving that list's top return to the play button. initData has to run before
 * binding, because it finds the views and creates the number format used by formatCount.
 */
package com.ximalaya.ting.android.tv.fragment.anchor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ximalaya.ting.android.framework.cdn.ImageManager;
import com.ximalaya.ting.android.framework.fragment.StatefulFragment.ViewState;
import com.ximalaya.ting.android.framework.util.ImageBlur;
import com.ximalaya.ting.android.framework.view.RoundedImageView;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.AnnouncerListByIds;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.activity.album.AlbumPlayActivity;
import com.ximalaya.ting.android.tv.activity.anchor.AnchorActivity;
import com.ximalaya.ting.android.tv.adapter.FragmentTabAdapter;
import com.ximalaya.ting.android.tv.fragment.base.BaseTvFragment;
import com.ximalaya.ting.android.tv.ui.TipDialog;
import com.ximalaya.ting.android.tvframe.drawable.DrawableUtil;
import com.ximalaya.ting.android.tvframe.input.OnInterceptListener;
import com.ximalaya.ting.android.tvframe.view.TvImageButton;
import com.ximalaya.ting.android.tvframe.view.TvTextView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class AnchorFragment extends BaseTvFragment {
    private long anchorId;
    private RoundedImageView avatarView;
    private TextView nicknameView;
    private TextView descriptionView;
    private TextView fansView;
    private TextView attentionView;
    private TextView albumCountView;
    private ImageView coverView;

    private TvTextView checkAllView;
    private TvImageButton playButton;

    /**
     * First announcer from the lookup. Until it is set, the "check all" click shows nothing.
     */
    private Announcer announcer;
    private AnchorAlbumListFragment albumListFragment;


    public static AnchorFragment newInstance(long anchorId) {
        AnchorFragment fragment = new AnchorFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("anchor_id", anchorId);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens a dialog with the full description, which the profile line only shows with a
            // prefix.
            case R.id.tv_check_all:
                if (announcer != null) {
                    new TipDialog(getActivity()).setTitle(announcer.getNickname()).setDescription(announcer.getVdesc()).show();
                }
                break;
            case R.id.ib_play:
                if (album != null) {
                    Intent intent = new Intent(getActivity(), AlbumPlayActivity.class);
                    intent.putExtra("album_id", album.getId());
                    getActivity().startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * First album on page 1 of the announcer's albums. It stays null until that request returns a
     * non-empty list, and until then a play click does nothing.
     */
    private Album album;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            anchorId = bundle.getLong("anchor_id");
        }

        avatarView = (RoundedImageView) findView(R.id.icon_anchor);
        nicknameView = (TextView) findView(R.id.anchor_name);
        descriptionView = (TextView) findView(R.id.tv_description);
        coverView = (ImageView) findView(R.id.iv_cover);
        // The backdrop starts as the blurred gradient and is replaced by the blurred avatar once
        // that image loads in bindAnnouncer.
        Drawable drawable = getResources().getDrawable(R.drawable.bg_main_gradient);
        if (drawable != null) {
            coverView.setImageBitmap(ImageBlur.blur(getActivity(), DrawableUtil.toBitmap(drawable), 30));
        }

        checkAllView = (TvTextView) findView(R.id.tv_check_all);
        checkAllView.setOnClickListener(this);
        // This view's intercept listener returns true for every key event, while the play button's
        // returns false.
        checkAllView.setOnInterceptListener(new OnInterceptListener() {
            @Override
            public boolean onIntercept(KeyEvent event) {
                return true;
            }
        });

        playButton = (TvImageButton) findView(R.id.ib_play);
        // The focus request is posted so it runs after the current setup finishes, not while the
        // view is still being prepared.
        playButton.post(new Runnable() {
            @Override
            public void run() {
                playButton.requestFocus();
            }
        });
        playButton.setOnClickListener(this);
        playButton.setOnInterceptListener(new OnInterceptListener() {
            @Override
            public boolean onIntercept(KeyEvent event) {
                return false;
            }
        });

        fansView = (TextView) findView(R.id.tv_fans);
        attentionView = (TextView) findView(R.id.tv_attention);
        albumCountView = (TextView) findView(R.id.tv_anchor_album);
        // "###.0" keeps one digit after the decimal point. formatCount relies on this field, so it
        // must exist before bindAnnouncer runs.
        if (decimalFormat == null)
            decimalFormat = new DecimalFormat("###.0");
    }

    @Override
    protected void loadData() {
        loadAnnouncer(anchorId);
    }

    /**
     * Sends the single id as "ids". A successful reply shows the OK state even when no announcer
     * comes back, and in that case nothing is bound and no album request is made.
     */
    public void loadAnnouncer(long anchorId) {
        Map<String, String> map = new HashMap<>();
        map.put("ids", anchorId + "");
        XimalayaApi.getAnnouncersByIds(map, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleAnnouncers((AnnouncerListByIds) o);
            }

            public void handleAnnouncers(AnnouncerListByIds announcerList) {
                setViewState(ViewState.OK);
                if (announcerList != null && announcerList.getAnnouncers().size() > 0) {
                    announcer = announcerList.getAnnouncers().get(0);
                    bindAnnouncer(announcer);
                    // The album request starts only after the announcer resolves, and uses the id
                    // from the response.
                    loadAnnouncerAlbums(announcer.getAnnouncerId());

                }
            }

            @Override
            public void onError(int code, String message) {
                setViewState(ViewState.NETWOEKERROR);
            }
        });
    }

    public void loadAnnouncerAlbums(long announcerId) {
        Map<String, String> map = new HashMap<>();
        map.put("aid", announcerId + "");
        // Only page 1 is requested here; AnchorAlbumListFragment does its own paging.
        map.put("page", 1 + "");
        XimalayaApi.getAnnouncerAlbums(map, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleAlbums((AlbumList) o);
            }

            public void handleAlbums(AlbumList albumList) {
                if (albumList != null) {
                    // The label uses the server's total count, not the size of this page.
                    albumCountView.setText("主播专辑 (" + albumList.getTotalCount() + ")");
                    if (albumList.getAlbums() != null && !albumList.getAlbums().isEmpty()) {
                        album = albumList.getAlbums().get(0);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });

    }


    /**
     * The avatar is loaded twice: once into the round avatar view and once as a bitmap that is
     * blurred with radius 30 into the backdrop.
     */
    private void bindAnnouncer(Announcer announcer) {
        ImageManager.getInstance(appContext).displayImage(avatarView, announcer.getAvatarUrl(), R.drawable.bg_album_cover);
        nicknameView.setText(announcer.getNickname());
        if (!TextUtils.isEmpty(announcer.getVdesc())) {
            descriptionView.setText("个人简介：" + announcer.getVdesc());
        } else {
            descriptionView.setText("个人简介：主播很懒,没写简介");
        }
        // Only the follower count goes through formatCount; the following count is shown raw.
        fansView.setText(formatCount(announcer.getFollowerCount()));
        attentionView.setText(announcer.getFollowingCount() + "");
        ImageManager.getInstance(appContext).loadImage(announcer.getAvatarUrl(), new ImageManager.LoadCallback() {
            @Override
            public void onImageLoaded(String url, Bitmap bitmap) {
                coverView.setImageBitmap(ImageBlur.blur(getActivity(), bitmap, 30));
            }
        });
        if (announcer != null) {
            // Each bind creates a new list fragment. Adding it casts the host to AnchorActivity,
            // so this only works inside that activity.
            albumListFragment = AnchorAlbumListFragment.newInstance(announcer.getAnnouncerId());
            if (albumListFragment != null && getActivity() != null) {
                ((AnchorActivity) getActivity()).addFragment(R.id.rl_album_content, albumListFragment);
                // Leaving the album list upwards moves focus back to the play button
                albumListFragment.setSlideListener(new FragmentTabAdapter.PageSelectListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Position 2 is the value AbstractAlbumListFragment sends when focus
                        // leaves its top; other positions are ignored.
                        switch (position) {
                            case 2:
                                playButton.requestFocus();
                                break;
                        }
                    }
                });
            }
        }
    }

    private DecimalFormat decimalFormat;

    /**
     * Counts above 10000 are divided by 10000 and suffixed with 万. For example 25000 becomes 2.5,
     * giving "2.5万", while 5000 is returned as "5000".
     */
    public String formatCount(Long count) {
        String countStr = "";
        // The test is strictly greater, so exactly 10000 is returned as "10000".
        if (count > 10000) {
            Double num = Double.valueOf(count + "");
            countStr = decimalFormat.format(num / 10000) + "万";
        } else {
            countStr = count + "";
        }
        return countStr;

    }

    @Override
    public int getLayoutId() {
        return R.layout.fra_anchor;
    }


}
