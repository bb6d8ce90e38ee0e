/*
 * Builds a horizontal row of icon-and-title tabs for a TV screen and drives their focus and
 * colours from remote keys. setTabs creates one TvAlbumHorizontalTabsItemView per title. Each
 * tab's focus listener recolours the whole row through updateTabColors and reports the tab's
 * position to the selection listener. dispatchKeyEvent lets an optional intercept listener take a
 * key first. It then moves focus between tabs with FocusFinder and hands any up or down move that
 * finds no target inside the row to the out-tab listener. Listeners are plain fields read at event
 * time, so they can be set before or after setTabs.
 */
package com.ximalaya.ting.android.tv.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tvframe.input.OnInterceptListener;

import java.util.List;

public class TvAlbumHorizontalTabs extends LinearLayout {

    /**
     * Number of tabs from the last setTabs call; updateTabColors visits child indices 0 to
     * tabCount - 1.
     */
    private int tabCount;
    private OnInterceptListener interceptListener;
    private OutTabListener outTabListener;
    private TabSelectedListener tabSelectedListener;
    private TabClickListener tabClickListener;
    /**
     * One params object shared by every tab: wrap-content width, full height, and 16 px left and
     * right margins set in the constructor.
     */
    private final LinearLayout.LayoutParams tabLayoutParams;
    /**
     * Left and right inner padding of each tab, in pixels.
     */
    private int tabPadding = 32;

    public TvAlbumHorizontalTabs(Context context) {
        this(context, null);
    }

    public TvAlbumHorizontalTabs(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvAlbumHorizontalTabs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(HORIZONTAL);
        tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        tabLayoutParams.setMargins(16, 0, 16, 0);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * imageResList must hold at least as many entries as titles, because entry i is read for tab
     * i; an id of 0 leaves that tab without an icon. Tabs are inserted at index i, so child i is
     * the tab at position i as long as the row had no earlier children.
     */
    public void setTabs(List<String>titles, List<Integer>imageResList) {

        this.tabCount = titles.size();

        for (int i = 0; i < titles.size(); i++) {
            TvAlbumHorizontalTabsItemView tab = new TvAlbumHorizontalTabsItemView(getContext());

            attachFocusListener(i,tab);

            tab.setText(titles.get(i));
            tab.setImageRes(imageResList.get(i));

            // Tab 0 starts in the yellow selected colours before any focus event has run.
            if (i == 0) {
                tab.setImageResColor(R.color.yellow);
                tab.setTextColor(R.color.yellow);
            }

            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener!=null) tabClickListener.onTabClick();
                }
            });

            tab.setPadding(tabPadding, 0, tabPadding, 0);
            addView(tab, i, tabLayoutParams);
        }
    }

    /**
     * attach on focus change listener
     */
    private void attachFocusListener(final int position,final TvAlbumHorizontalTabsItemView tab){
        tab.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on loss as well as gain. When focus leaves the row, only the losing tab's
                // listener fires and no tab has focus, so that tab is painted yellow and the row
                // keeps showing it as the last selection.
                updateTabColors(position);
                //报告当前聚焦位置
                if(hasFocus) {
                    // Called directly, so a selection listener has to be set before any tab can
                    // take focus. The focused tab then gets the orange rounded cursor, and losing
                    // focus clears the background with resource 0.
                    tabSelectedListener.onTabSelected(position);

                    tab.setBackground(getResources().getDrawable(R.drawable.cursor_round_fill_orange));
                }
                else{
                    tab.setBackgroundResource(0);
                }
            }
        });
    }

    /**
     * Recolours every tab using colour resource ids. A focused tab gets text_color text and a
     * black icon; any other tab turns yellow if its index equals position, else white. Example:
     * with focus on tab 2 and position 2, tab 2 gets the focused colours and tabs 0, 1 and 3 turn
     * white.
     */
    public void updateTabColors(int position) {
        for (int i = 0; i < tabCount; i++) {
            View view = this.getChildAt(i);
            if (view instanceof TvAlbumHorizontalTabsItemView) {
                TvAlbumHorizontalTabsItemView tab = (TvAlbumHorizontalTabsItemView) view;
                if (tab.hasFocus()) {
                    tab.setTextColor(R.color.text_color);
                    tab.setImageResColor(R.color.black);
                }
                else {
                    tab.setTextColor(position == i ? R.color.yellow : R.color.white);
                    tab.setImageResColor(position == i ? R.color.yellow : R.color.white);
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starts true, so an intercepted key is reported as consumed without reaching the tabs.
        boolean consume = true;
        boolean intercept = interceptListener!=null && interceptListener.onIntercept(event);
        if (!intercept) {
            consume = super.dispatchKeyEvent(event);
            // Read after the super dispatch, so it reflects any focus change that dispatch made;
            // null means no tab has focus and the super result is returned as is.
            View focusedView = getFocusedChild();
            if (null == focusedView) {
                return consume;
            }

            // Gamepad A/B and Back return the super result, so an unhandled one returns false and
            // the host can act on it.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A
                    || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B
                    || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return  consume;
            }

            // key-up events are consumed without moving focus
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }

            View nextView = null;
            // Only the four arrows are handled here; any other key-down keeps the super result.
            // FocusFinder searches only inside this row, so an arrow can land only on another tab.
            switch (event.getKeyCode()) {
                // Left and right are consumed even when no tab lies that way, so the key stops
                // here at either end of the row.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    nextView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_RIGHT);
                    if (nextView != null) {
                        nextView.requestFocus();
                    }
                    consume = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    nextView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_LEFT);
                    if (nextView != null) {
                        nextView.requestFocus();
                    }
                    consume = true;
                    break;
                // With no tab below, the out-tab listener gets the focused tab and 4; the UP case
                // passes 2 instead. Both keys are consumed either way.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    nextView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_DOWN);
                    if(nextView != null){
                        nextView.requestFocus();
                        consume = true;
                    }else {
                        if (this.outTabListener != null) {
                            this.outTabListener.onOutTab(focusedView, 4);
                        }
                        consume =true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    nextView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_UP);
                    if(nextView != null ){
                        nextView.requestFocus();
                        consume = true;
                    }else {
                        if (this.outTabListener != null) {
                            this.outTabListener.onOutTab(focusedView, 2);
                        }
                        consume =true;
                    }
                    break;
            }
        }
        return consume;
    }

    /**
     * set listener that may intercept key events before this view handles them
     */
    public void setOnInterceptListener(OnInterceptListener l){
        this.interceptListener = l;
    }

    public interface OutTabListener{
        public void onOutTab(View v, int direction);
    }

    public void setOnOutTabListener(OutTabListener l){
        this.outTabListener = l;
    }

    public interface TabSelectedListener{
        public void onTabSelected(int position);
    }

    public void setOnTabSelectedListener(TabSelectedListener l){
        this.tabSelectedListener = l;
    }

    public interface TabClickListener{
        public void onTabClick();
    }

    public void setOnTabClickListener(TabClickListener l){
        this.tabClickListener = l;
    }
}
