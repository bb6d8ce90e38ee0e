/*
 * First login step: the user types a phone number on the shared keypad and presses the code
 * button. A number that passes FileSizeFormatter.isPhoneNumber either triggers an SMS code request
 * or, when the same number got one under 60 s ago, skips the request; both cases open
 * VerifyCodeFragment through LoginActivity. The send time and number are kept in SharedPrefsHelper
 * under VerifyCodeLeftTime and VerifyCodeStr, which VerifyCodeFragment reads back to continue its
 * countdown.
 */
package com.ximalaya.ting.android.tv.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ximalaya.ting.android.framework.fragment.StatefulFragment;
import com.ximalaya.ting.android.framework.util.FileSizeFormatter;
import com.ximalaya.ting.android.opensdk.image.SharedPrefsHelper;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.activity.login.LoginActivity;
import com.ximalaya.ting.android.tvframe.view.TvTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * use {@linkplain com.ximalaya.ting.android.tv.activity.login.LoginActivity}
 * to open
 */
public class PhoneLoginFragment extends KeypadFragment {

    /**
     * Empty arguments; the phone number is typed in on the keypad, not passed in.
     */
    public static PhoneLoginFragment newInstance() {
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Directions 2 and 3 out of the code button send focus back to the first keypad key; other
        // directions do nothing here.
        codeButton.setTvTextViewOnOutListener(new TvTextView.OnOutListener() {
            @Override
            public void onOut(int direction, int viewId) {
                // direction codes as reported by TvTextView
                switch (direction) {
                    case 2:
                        if (firstKeyView != null) firstKeyView.requestFocus();
                        break;
                    case 3:
                        if (firstKeyView != null) firstKeyView.requestFocus();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_code:
                final String phone = phoneInput.getText().toString().trim();
                // Milliseconds since the last code request, e.g. saved at 100000 and now 130000
                // gives 30000, which is inside the 60000 window.
                Long postTime = SharedPrefsHelper.getInstance(appContext).getLong("VerifyCodeLeftTime");
                Long limitTime = Long.valueOf(System.currentTimeMillis()) - postTime;
                // The number is checked first, so an invalid number never reaches the 60 s check
                // or the request. The 60 s window holds only for the number the code went to.
                if (!FileSizeFormatter.isPhoneNumber(phone)) {
                    Toast.makeText(getActivity(), "请输入正确格式的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (limitTime < 60000 && phone.equals(
                        SharedPrefsHelper.getInstance(appContext).getString("VerifyCodeStr"))) {
                    ((LoginActivity) getActivity()).startFragment(VerifyCodeFragment.newInstance(phone));
                } else {
                    requestVerifyCode(phone);
                    // Time and number are saved right after the request is started, not when it
                    // succeeds, so a failed request still opens the 60 s window for this number.
                    SharedPrefsHelper.getInstance(appContext).saveLong("VerifyCodeLeftTime", System.currentTimeMillis());
                    SharedPrefsHelper.getInstance(appContext).saveString("VerifyCodeStr", phone);
                    ((LoginActivity) getActivity()).startFragment(VerifyCodeFragment.newInstance(phone));
                }
                break;
            // Delete and clear are matched by id before the default branch, so their labels are
            // never appended.
            case R.id.tv_login_key_d:
                deleteLastInput();
                break;
            case R.id.tv_login_key_c:
                clearInput();
                break;
            default:
                // Every other view, the digit keys, appends its trimmed label while the field
                // holds fewer than 11 characters, so input stops at 11.
                if (phoneInput.getText().length() < 11) {
                    TvTextView button = (TvTextView) v;
                    appendInput(button.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    protected void loadData() {
        setViewState(StatefulFragment.ViewState.OK);
    }

    @Override
    public void onResume() {
        super.onResume();
        setFocusEnabled(true);
    }

    /**
     * Toggles focusability of the code button and all twelve keys together. onPause turns it off
     * so this fragment's keys cannot take focus while paused, and onResume turns it back on and
     * focuses the code button.
     */
    private void setFocusEnabled(boolean enabled) {
        codeButton.setFocusable(enabled);
        for (TvTextView key : keyViews) {
            key.setFocusable(enabled);
        }
        if (enabled) codeButton.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        setFocusEnabled(false);
    }

    private void requestVerifyCode(final String tel) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", tel);
        XimalayaApi.sendSmsCode(appContext, params, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                PostResponse entity = (PostResponse) object;
                handleResponse(entity);
            }

            @Override
            public void onError(int error, String msg) {
            }

            public void handleResponse(PostResponse entity) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if (entity.getResponse() != null) {
                        jsonObject = new JSONObject(entity.getResponse());
                    }
                } catch (Exception e1) {
                }
                // A null response body or an unparsable one leaves the empty object, and a missing
                // ret key falls back to optInt's default 0, so all of these show the success
                // toast; onError does nothing.
                int ret = jsonObject.optInt("ret", 0);
                if (ret == 0) {
                    Toast.makeText(getActivity(), "获取验证码成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
