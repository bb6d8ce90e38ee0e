/*
 * Second login step: shows the keypad for the SMS code sent to the number passed in arguments,
 * plus a resend button driven by a 60 s CountDownHelper. The countdown length comes from the
 * VerifyCodeLeftTime timestamp in SharedPrefsHelper, so it continues from the last request across
 * fragment creation and pause/resume. The resend button becomes focusable only when the countdown
 * finishes or a resend fails. Pressing the code button sends the number and code to loginBySmsCode
 * and finishes the activity when ret is 0.
 */
package com.ximalaya.ting.android.tv.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ximalaya.ting.android.framework.fragment.StatefulFragment;
import com.ximalaya.ting.android.framework.util.FileSizeFormatter;
import com.ximalaya.ting.android.opensdk.image.SharedPrefsHelper;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.user.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.ui.CountDownHelper;
import com.ximalaya.ting.android.tvframe.view.TvTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * should use {@linkplain com.ximalaya.ting.android.tv.activity.login.LoginActivity}
 * to start
 */
public class VerifyCodeFragment extends KeypadFragment {
    private TvTextView timerButton;

    private String phoneNumber;
    /**
     * One helper instance is reused: every restart sets a new duration on it and calls start
     * again, and onPause cancels it.
     */
    private CountDownHelper countDownTimer;

    public static VerifyCodeFragment newInstance(String phoneNumber) {
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        Bundle args = new Bundle();
        args.putString("num", phoneNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        phoneNumber = getArguments().getString("num");
        codeButton.requestFocus();
        // This placeholder is not in inputBuffer; the first appendInput replaces it, because the
        // field is rewritten from the buffer.
        phoneInput.setText("输入验证码");
        codeButton.setText("立即登录");
        // Elapsed time since the last request sets the start value, e.g. sent 15000 ms ago gives
        // 60000 - 15000 = 45000 ms left; at 60000 or more the helper keeps its full 60000.
        Long postTime = SharedPrefsHelper.getInstance(appContext).getLong("VerifyCodeLeftTime");
        Long limitTime = Long.valueOf(System.currentTimeMillis()) - postTime;
        countDownTimer = new CountDownHelper(60000, 1000);
        if (limitTime < 60000) {
            countDownTimer.setMillisInFuture(60000 - limitTime, countDownTimer);
        }
        countDownTimer.start();
        countDownTimer.setListener(new CountDownHelper.TimerListener() {
            @Override
            public void onTimerFinish() {
                timerButton.setText("重新获取验证码");
                timerButton.setBackgroundResource(R.drawable.bg_login_btn);
                timerButton.setFocusable(true);
            }

            @Override
            public void onTimerTick(long leftTimeInMilliseconds) {
                // Whole seconds left, truncated, e.g. 44500 ms shows 44; the button background is
                // cleared while counting.
                String leftTime = "" + leftTimeInMilliseconds / 1000;
                timerButton.setBackground(null);
                timerButton.setText(leftTime + "s 后重新获取");
            }
        });

        timerButton = (TvTextView) findView(R.id.et_timer);

        timerButton.setOnClickListener(this);
        // Locked while the countdown runs; onTimerFinish or a failed resend makes it focusable
        // again.
        timerButton.setFocusable(false);

        // Same focus routing as the phone screen for directions 2 and 3; direction 4 reaches the
        // resend button only while it is focusable.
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
                    case 4:
                        if (timerButton.isFocusable()) {
                            timerButton.requestFocus();
                        }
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
                // The placeholder is five characters, so pressing login with nothing typed also
                // fails the length check.
                if (!FileSizeFormatter.isPhoneNumber(phoneNumber)
                        || phoneInput.getText().toString().length() < 6) {
                    Toast.makeText(getActivity(), "手机或验证码输入格式错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitLogin(phoneNumber, phoneInput.getText().toString().trim());
                break;
            case R.id.et_timer:
                // Focus moves to the code button before the resend button is locked, so focus is
                // not left on a view that can no longer take it.
                requestVerifyCode(phoneNumber);
                codeButton.requestFocus();
                timerButton.setFocusable(false);
                break;
            case R.id.tv_login_key_d:
                deleteLastInput();
                break;
            case R.id.tv_login_key_c:
                clearInput();
                break;
            default:
                // Digits are appended while the field holds fewer than 6 characters, capping the
                // code at 6.
                if (phoneInput.getText().length() < 6) {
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

    private void submitLogin(String checkPhoneNumber, String checkCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", checkPhoneNumber);
        params.put("smsCode", checkCode);
        XimalayaApi.init();
        XimalayaApi.loginBySmsCode(getActivity(), params, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                LoginInfoModel model = (LoginInfoModel) object;
                handleLogin(model);
            }

            @Override
            public void onError(int error, String msg) {
            }

            public void handleLogin(LoginInfoModel model) {
                // ret 0 shows a success toast and closes the activity; any other ret shows the
                // model's message, and onError shows nothing.
                if (model.getRet() == 0) {
                    Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), model.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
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
                // The resend button is unlocked again, so the request can be retried.
                timerButton.setFocusable(true);
            }

            public void handleResponse(PostResponse entity) {
                JSONObject jsonObject = new JSONObject();
                try {
                    if (entity.getResponse() != null) {
                        jsonObject = new JSONObject(entity.getResponse());
                    }
                } catch (Exception e1) {
                }
                int ret = jsonObject.optInt("ret", 0);
                // Any response, whatever its ret, saves a new send time and restarts the full
                // 60000 ms countdown; only ret 0 shows the success toast.
                SharedPrefsHelper.getInstance(appContext).saveLong("VerifyCodeLeftTime", System.currentTimeMillis());
                countDownTimer.setMillisInFuture(60000, countDownTimer);
                countDownTimer.start();
                if (ret == 0) {
                    Toast.makeText(getActivity(), "获取验证码成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The countdown cancelled in onPause goes on from the last request's time; past 60 s it
        // finishes at once and unlocks the resend button.
        Long limitTime = Long.valueOf(System.currentTimeMillis())
                - SharedPrefsHelper.getInstance(appContext).getLong("VerifyCodeLeftTime");
        countDownTimer.cancel();
        // E.g. 75000 ms since the last request clamps to 0, while 20000 ms leaves 40000.
        countDownTimer.setMillisInFuture(Math.max(60000 - limitTime, 0), countDownTimer);
        countDownTimer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume starts the timer again from the saved timestamp.
        countDownTimer.cancel();
    }
}
