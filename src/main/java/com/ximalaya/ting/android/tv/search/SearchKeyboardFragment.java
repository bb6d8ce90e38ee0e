/*
 * Drives search input from an on-screen keyboard of 26 letters, 10 digits and delete, space and
 * clear keys. The query is kept in queryBuffer and copied into the EditText after each change.
 * Every setText reaches the TextWatcher, which swaps the panel in the search result container
 * through SearchActivity: a non-empty query shows SearchResultFragment and asks it for
 * suggestions, and an empty one shows SearchHotFragment again. initData creates both panels once
 * and reuses them for every swap, and their left-out callbacks send focus back to the delete
 * button. The host must be a SearchActivity, because getActivity() is cast to that type.
 */
package com.ximalaya.ting.android.tv.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ximalaya.ting.android.framework.fragment.StatefulFragment.ViewState;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.activity.search.SearchActivity;
import com.ximalaya.ting.android.tv.fragment.base.BaseTvFragment;
import com.ximalaya.ting.android.tvframe.input.OnInterceptListener;
import com.ximalaya.ting.android.tvframe.view.TvImageButton;
import com.ximalaya.ting.android.tvframe.view.TvTextView;

import java.util.ArrayList;

public class SearchKeyboardFragment extends BaseTvFragment {

    private TvImageButton deleteButton;
    private TvImageButton spaceButton;
    private TvImageButton clearButton;

    private EditText searchInput;

    /**
     * Holds the query. The EditText is rewritten from it on every change, and its text is never
     * copied back into it.
     */
    private StringBuffer queryBuffer;

    /**
     * Created once in initData; the same instance is removed and re-added as the query empties and
     * fills.
     */
    private SearchHotFragment hotFragment;
    private SearchResultFragment resultFragment;

    /**
     * Holds the 36 key views in lookup order: a to z, then 1 to 9, then 0. Index 0 is the a key.
     */
    ArrayList<TvTextView> keyButtons;

    public static SearchKeyboardFragment newInstance() {
        SearchKeyboardFragment fragment = new SearchKeyboardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The list and the buffer must exist before initKeyButtons fills the list and before any
        // click reaches onClick or appendText.
        keyButtons = new ArrayList<>();
        queryBuffer = new StringBuffer();
        hotFragment = SearchHotFragment.newInstance();

        // Built with an empty word; later words arrive through loadSuggestions.
        resultFragment = SearchResultFragment.newInstance("");
        resultFragment.setLeftOutListener(new SearchResultFragment.ResultLeftOutListener() {
            @Override
            public void onLeftOut(int position) {
                // The position is ignored: leaving either panel to the left returns focus to the
                // delete button.
                deleteButton.requestFocus();
            }
        });
        hotFragment.setSelectListener(new SearchHotFragment.HotSelectListener() {
            @Override
            public void onLeftOut(int position) {
                deleteButton.requestFocus();
            }
        });
        searchInput = (EditText) findView(R.id.et_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // s is the full field text, so each change asks for suggestions for the whole
                // query. Typing A then B sends "A" and then "AB", and the panels are removed and
                // re-added on each change.
                if (s.length() > 0) {
                    ((SearchActivity)getActivity()).removeFragment(hotFragment);
                    ((SearchActivity)getActivity()).addFragment(R.id.rl_search_result,resultFragment);
                    resultFragment.loadSuggestions(s.toString());
                }else{
                    ((SearchActivity)getActivity()).removeFragment(resultFragment);
                    ((SearchActivity)getActivity()).addFragment(R.id.rl_search_result,hotFragment);
                }
            }
        });

        // Delete, space and clear share this fragment's onClick, which tells them apart by view
        // id.
        deleteButton = (TvImageButton) findView(R.id.tb_search_delete);
        deleteButton.setOnClickListener(this);
        // The intercept listeners on these three keys return false for every key event.
        deleteButton.setOnInterceptListener(new OnInterceptListener() {
            @Override
            public boolean onIntercept(KeyEvent keyEvent) {
                return false;
            }
        });
        spaceButton = (TvImageButton) findView(R.id.tb_search_space);
        spaceButton.setOnClickListener(this);
        spaceButton.setOnInterceptListener(new OnInterceptListener() {
            @Override
            public boolean onIntercept(KeyEvent keyEvent) {
                return false;
            }
        });
        clearButton = (TvImageButton) findView(R.id.tb_search_clear);
        clearButton.setOnClickListener(this);
        clearButton.setOnInterceptListener(new OnInterceptListener() {
            @Override
            public boolean onIntercept(KeyEvent keyEvent) {
                return false;
            }
        });

        // The keys must be collected before the first-key focus and the click wiring below.
        initKeyButtons();
        // Focus starts on the a key.
        if (keyButtons != null && keyButtons.get(0) != null) {
            keyButtons.get(0).requestFocus();
        }
        for (TvTextView textButton : keyButtons) {
            textButton.setOnClickListener(this);
        }

        ((SearchActivity)getActivity()).addFragment(R.id.rl_search_result,hotFragment);
    }

    /**
     * Looks up the 36 keys in a fixed order. Changing the order changes which key gets first
     * focus.
     */
    private void initKeyButtons() {
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_a));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_b));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_c));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_d));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_e));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_f));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_g));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_h));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_i));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_j));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_k));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_l));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_m));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_n));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_o));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_p));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_q));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_r));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_s));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_t));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_u));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_v));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_w));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_x));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_y));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_z));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_1));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_2));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_3));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_4));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_5));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_6));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_7));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_8));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_9));
        keyButtons.add((TvTextView) findView(R.id.tv_search_keybord_0));
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TvTextView) {
            // The label is upper-cased and trimmed before it is appended, so a label of "a " adds
            // "A".
            // afterTextChanged swaps the panels.
            appendText(((TvTextView) v).getText().toString().toUpperCase().trim());
        } else {
            // Non-text keys are matched by id; any id outside the three cases is ignored.
            switch (v.getId()) {
                case R.id.tb_search_delete:
                    if (queryBuffer.length() > 0 && queryBuffer != null) {
                        // Drops the last character, so "AB" becomes "A"; an empty buffer is left
                        // alone.
                        queryBuffer.delete(queryBuffer.length() - 1, queryBuffer.length());
                        // Setting the text fires afterTextChanged, so deleting the only character
                        // brings the hot panel back.
                        searchInput.setText(queryBuffer);
                        // Keeps the cursor at the end of the rewritten text.
                        searchInput.setSelection(queryBuffer.length());
                    }
                    break;
                case R.id.tb_search_space:
                    // The space is appended untrimmed, so the query "A " goes to suggestions with
                    // its trailing space.
                    appendText(" ");
                    break;
                case R.id.tb_search_clear:
                    if (queryBuffer.length() > 0 && queryBuffer != null) {
                        // Empties the whole buffer; the resulting empty text shows the hot panel.
                        queryBuffer.delete(0, queryBuffer.length());
                        searchInput.setText(queryBuffer);
                        searchInput.setSelection(queryBuffer.length());
                    }
                    break;
            }
        }
    }

    @Override
    protected void loadData() {
        // Nothing is fetched here; the two panels load their own data.
        setViewState(ViewState.OK);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fra_search;
    }

    /**
     * Public entry for adding text. Like the keys, it rewrites the field, which triggers the panel
     * swap and a suggestion request for the new query.
     */
    public void appendText(String text) {
        if (queryBuffer != null) {
            queryBuffer.append(text);
            searchInput.setText(queryBuffer);
            searchInput.setSelection(queryBuffer.length());
        }

    }
}
