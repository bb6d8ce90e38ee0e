/*
 * Shows the logged-in user's nickname and avatar and offers a logout button. initData finds the
 * views, wires the button and fills them from UserInfoManager once. Clicking logout opens a
 * confirmation dialog whose OK button calls UserInfoManager.logOut, and only a successful logout
 * finishes the host activity. loadData does no loading and marks the view state OK straight away.
 */
package com.ximalaya.ting.android.tv.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ximalaya.ting.android.framework.cdn.ImageManager;
import com.ximalaya.ting.android.framework.fragment.StatefulFragment;
import com.ximalaya.ting.android.framework.view.RoundedImageView;
import com.ximalaya.ting.android.framework.view.dialog.MessageDialogBuilder;
import com.ximalaya.ting.android.opensdk.history.HistorySyncCallback;
import com.ximalaya.ting.android.opensdk.model.user.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.user.UserInfoManager;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.fragment.base.BaseTvFragment;
import com.ximalaya.ting.android.tv.ui.ViewFactory;
import com.ximalaya.ting.android.tvframe.input.OnInterceptListener;
import com.ximalaya.ting.android.tvframe.view.TvTextView;

public class PersonFragment extends BaseTvFragment {

    private RoundedImageView avatarView;
    private TextView nameView;
    private TvTextView logoutButton;

    /**
     * Creates the fragment with an empty argument Bundle; nothing here reads arguments.
     */
    public static PersonFragment newInstance() {
        PersonFragment fragment = new PersonFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        avatarView = (RoundedImageView) findView(R.id.icon_person);
        nameView = (TextView) findView(R.id.tv_name);
        logoutButton = (TvTextView) findView(R.id.tv_login_out);

        logoutButton.setOnClickListener(this);
        logoutButton.setOnInterceptListener(new OnInterceptListener() {
            @Override
            public boolean onIntercept(KeyEvent event) {
                // consume every key event
                return true;
            }
        });

        // User info is read only here, so it is not refreshed later if the login state changes
        // while the fragment lives.
        showUserInfo();
    }

    @Override
    protected void loadData() {
        setViewState(StatefulFragment.ViewState.OK);
    }

    @Override
    public void onClick(View view) {
        // Only the logout button is handled; any other id does nothing.
        switch (view.getId()) {
            case R.id.tv_login_out:
                confirmLogout();
                break;
            default:
                break;
        }
    }

    private void confirmLogout() {
        // Dialog width and message area size come from dimension resources, cast to int pixels.
        ViewFactory.createMessageDialog(activity)
                .setWidth((int) getResources().getDimension(R.dimen.dialog_cancel_width))
                .setMessageLayoutSize(
                        (int) getResources().getDimension(R.dimen.dialog_cancel_width),
                        (int) getResources().getDimension(R.dimen.dialog_width))
                .setMessage("确定要注销登录？")
                .setCancelText("取消")
                .setOkButton("确定", new MessageDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        // Logout runs with the application context. onError does nothing, so a
                        // failed logout leaves this screen open, while onSuccess closes the whole
                        // activity.
                        UserInfoManager.logOut(appContext, new HistorySyncCallback() {

                            @Override
                            public void onError(int errorNo, String errorMsg) {
                            }

                            @Override
                            public void onSuccess() {
                                getActivity().finish();
                            }

                        });
                    }
                })
                .show();
    }

    private void showUserInfo() {
        // Nothing is shown unless UserInfoManager reports a login and also returns a user model.
        if (UserInfoManager.getInstance().hasLogined()) {
            LoginInfoModel model = UserInfoManager.getInstance().getUser();
            if (model != null) {
                nameView.setText(model.getNickname());
                // The avatar uses the largest logo that is not an empty string: large, then
                // middle, otherwise small, e.g. an empty large logo with a non-empty middle one
                // shows the middle logo. bg_album_cover is passed as the placeholder image in
                // every branch.
                if (!model.getLargeLogo().equals("")) {
                    String url = model.getLargeLogo();
                    ImageManager.getInstance(appContext).
                            displayImage(avatarView, url, R.drawable.bg_album_cover);
                } else if (!model.getMiddleLogo().equals("")) {
                    ImageManager.getInstance(appContext).
                            displayImage(avatarView,
                                    model.getMiddleLogo(), R.drawable.bg_album_cover);
                } else {
                    ImageManager.getInstance(appContext).
                            displayImage(avatarView,
                                    model.getSmallLogo(), R.drawable.bg_album_cover);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        // Uses its own layout, unlike the keypad fragments, which share fra_login.
        return R.layout.fra_person;
    }
}
