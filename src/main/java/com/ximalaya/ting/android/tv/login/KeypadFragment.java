/*
 * Shared on-screen numeric keypad for the login screens. initData looks up the input field, the
 * action button and twelve key views, routes every click to the subclass's onClick, and focuses
 * the first key shortly after setup. inputBuffer holds the typed text, and each edit method
 * rewrites phoneInput from it and puts the cursor at the end, so subclasses change the text only
 * through appendInput, deleteLastInput and clearInput.
 */
package com.ximalaya.ting.android.tv.login;

import android.os.Bundle;
import android.widget.EditText;

import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.fragment.base.BaseTvFragment;
import com.ximalaya.ting.android.tvframe.view.TvTextView;

import java.util.ArrayList;

/**
 * 键盘操作基类，实现输入、删除、清除功能
 */
public abstract class KeypadFragment extends BaseTvFragment {

    public EditText phoneInput;

    public TvTextView codeButton;

    public ArrayList<TvTextView> keyViews;

    public StringBuffer inputBuffer;

    public TvTextView firstKeyView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        phoneInput = (EditText) findView(R.id.et_tel);
        codeButton = (TvTextView) findView(R.id.et_code);
        codeButton.setOnClickListener(this);
        keyViews = new ArrayList<>();
        inputBuffer = new StringBuffer();

        // initKeys must run before the post below, because keyViews.get(0) throws on the
        // still-empty list.
        initKeys();
        // Focus is requested 50 ms later rather than at once, posted through the first key view's
        // own message queue.
        keyViews.get(0).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstKeyView != null) firstKeyView.requestFocus();
            }
        }, 50);

        // All twelve keys, including delete and clear, report to this fragment's onClick, where
        // subclasses tell them apart by view id.
        for (TvTextView btn : keyViews) {
            btn.setOnClickListener(this);
        }
    }

    /**
     * Keys are added in the order 1 to 9, then 0, delete and clear, so index 0 is always
     * firstKeyView.
     */
    private void initKeys() {
        firstKeyView = (TvTextView) findView(R.id.tv_login_key_1);
        keyViews.add(firstKeyView);
        keyViews.add((TvTextView) findView(R.id.tv_login_key_2));
        keyViews.add((TvTextView) findView(R.id.tv_login_key_3));
        keyViews.add((TvTextView) findView(R.id.tv_login_key_4));
        keyViews.add((TvTextView) findView(R.id.tv_login_key_5));
        keyViews.add((TvTextView) findView(R.id.tv_login_key_6));
        keyViews.add((TvTextView) findView(R.id.tv_login_key_7));
        keyViews.add((TvTextView) findView(R.id.tv_login_key_8));
        keyViews.add((TvTextView) findView(R.id.tv_login_key_9));
        keyViews.add((TvTextView) findView(R.id.tv_login_key_0));
        keyViews.add((TvTextView) findView(R.id.tv_login_key_d));
        keyViews.add((TvTextView) findView(R.id.tv_login_key_c));
    }

    public void appendInput(String append) {
        if (inputBuffer != null) {
            inputBuffer.append(append);
            phoneInput.setText(inputBuffer);
            // The cursor is moved past the last character after setText, e.g. buffer "138" puts it
            // at position 3.
            phoneInput.setSelection(inputBuffer.length());
        }
    }

    public void deleteLastInput() {
        if (inputBuffer.length() > 0 && inputBuffer != null) {
            inputBuffer.delete(inputBuffer.length() - 1, inputBuffer.length());
            phoneInput.setText(inputBuffer);
            phoneInput.setSelection(inputBuffer.length());
        }
    }

    public void clearInput() {
        if (inputBuffer.length() > 0 && inputBuffer != null) {
            inputBuffer.delete(0, inputBuffer.length());
            phoneInput.setText(inputBuffer);
            phoneInput.setSelection(inputBuffer.length());
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fra_login;
    }
}
