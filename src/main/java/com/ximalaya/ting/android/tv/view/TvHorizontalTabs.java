/*
 * Provides a scrollable row of text tabs for a TV screen, styled from XML attributes and driven by
 * remote keys. setTitles rebuilds the row inside a single horizontal LinearLayout and gives each
 * tab a generated id. Each tab's focus listener reports gains to the focus listener, recolours the
 * row through updateTabStates and records the id that getNextFocusedId returns. dispatchKeyEvent
 * lets an optional intercept listener take a key first. It then moves focus down, up or right with
 * FocusFinder and passes a down move with no target to the out-tab listener.
 */
package com.ximalaya.ting.android.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ximalaya.ting.android.tv.ResourceIds;
import com.ximalaya.ting.android.tvframe.drawable.ViewIdGenerator;
import com.ximalaya.ting.android.tvframe.input.OnInterceptListener;

import java.util.ArrayList;
import java.util.List;

public class TvHorizontalTabs extends HorizontalScrollView {
    /**
     * Text size in pixels, applied to each tab with COMPLEX_UNIT_PX.
     */
    private float textSize;
    private int focusBackgroundRes;
    private int focusTextColor;
    private int normalTextColor;
    /**
     * Id of the tab that last gained focus; 0 until any tab has focused.
     */
    private int nextFocusedId;
    private final LinearLayout.LayoutParams tabParams;
    /**
     * Sole child of the scroll view and holds the tabs in order, so child i is the tab at position
     * i.
     */
    private final LinearLayout container;
    private Context context;
    private OnInterceptListener interceptListener;
    private TabFocusListener tabFocusListener;
    private TabClickListener tabClickListener;
    private OutTabListener outTabListener;
    /**
     * Generated ids of the tabs in row order; its size is the tab count that updateTabStates loops
     * over.
     */
    private final ArrayList<Integer> tabIds;
    /**
     * Left and right inner padding of each tab, in pixels.
     */
    private int tabPadding = 35;

    public TvHorizontalTabs(Context context) {
        this(context, null);
    }

    public TvHorizontalTabs(Context context, AttributeSet attrs) {
        this(context,attrs,0);
        // Only this constructor reads the styled attributes, after the three-argument one has
        // built the row; a direct three-argument call leaves text size and all colours at 0.
        // Values are read by index into the styleable array: size with a 14 px default, focus
        // background, focused text colour and normal text colour.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.TvHorizontalTabs);

        textSize = typedArray.getDimensionPixelSize(0, 14);
        focusBackgroundRes = typedArray.getResourceId(1,0);
        focusTextColor = typedArray.getColor(2,0);
        normalTextColor = typedArray.getColor(3,0);
        typedArray.recycle();
    }

    public TvHorizontalTabs(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets the container stretch to the viewport width when the tabs are narrower than the
        // view.
        this.setFillViewport(true);
        this.setWillNotDraw(false);

        this.context = context;

        container = new LinearLayout(context);
        tabIds = new ArrayList<>();
        container.setOrientation(LinearLayout.HORIZONTAL);
        tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(container);
    }

    /**
     * Replaces the tabs and their ids, so calling this again rebuilds the row; a tab's position
     * is its index in the row.
     */
    public void setTitles(List<String> titles) {
        container.removeAllViews();
        tabIds.clear();
        for (int i = 0; i < titles.size(); i++) {

            TextView titleView = new TextView(getContext());
            // Each tab gets a generated id, which onTabFocus and getNextFocusedId report.
            int titleViewId = ViewIdGenerator.generateViewId();
            titleView.setId(titleViewId);
            tabIds.add(titleViewId);

            titleView.setText(titles.get(i));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine();
            titleView.setFocusableInTouchMode(true);
            titleView.setFocusable(true);

            // tabIds.size() - 1 equals i here, which is the tab's position.
            attachFocusListener(tabIds.size() - 1,titleView);
            // Tabs start in the normal colour; nothing is highlighted until a tab takes focus.
            titleView.setTextColor(normalTextColor);
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener!=null) tabClickListener.onTabClick();
                }
            });
            if (i == 0) {
                titleView.setPadding(tabPadding, 0, tabPadding, 0);
            } else {
                titleView.setPadding(tabPadding,0,tabPadding,0);
            }
            // Every tab shares one params object: wrap-content width, full height.
            container.addView(titleView, tabParams);
        }
    }

    /**
     * attach on focus change listener
     */
    private void attachFocusListener(final int position,final TextView v){
        v.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The focus listener hears only gains, with the tab's generated id and its
                // position.
                if (tabFocusListener!=null) {
                    if (hasFocus) {
                        tabFocusListener.onTabFocus(view.getId(), hasFocus,position);
                    }
                }

                // Runs on loss too. When focus leaves the row, only the losing tab's listener
                // fires, so that tab is drawn yellow as the last selection.
                updateTabStates(position);

                if (hasFocus) nextFocusedId = view.getId();
            }
        });
    }

    /**
     * Recolours every tab. The focused one gets focusTextColor and focusBackgroundRes; the others
     * have their background cleared and use yellow if their index equals position, else
     * normalTextColor. Example: when tab 3 loses focus to a view outside the row, position 3
     * paints tab 3 yellow and tabs 0 to 2 in the normal colour.
     */
    public void updateTabStates(int position) {
        for (int i = 0; i < tabIds.size(); i++) {
            View v = container.getChildAt(i);
            if (v instanceof TextView) {
                TextView titleView = (TextView)v;
                if (titleView.hasFocus()) {
                    titleView.setTextColor(focusTextColor);
                    titleView.setBackgroundResource(focusBackgroundRes);
                } else {
                    titleView.setTextColor(position == i ? Color.YELLOW : normalTextColor);
                    titleView.setBackgroundResource(0);
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean intercept = interceptListener!=null && interceptListener.onIntercept(event);
        // Starts true, so an intercepted key is reported as consumed without reaching the tabs.
        boolean consume = true;
        if (!intercept) {
            // The focused tab, taken before the arrow handling below may move focus.
            View focusedView = container.getFocusedChild();
            consume = super.dispatchKeyEvent(event);
            if (focusedView == null) return consume;

            // Gamepad A/B and Back return the super result, so an unhandled one returns false and
            // the host can act on it.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A
                    || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B
                    || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return consume;
            }

            // key-up events are consumed without moving focus
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }

            View nextView = null;
            // FocusFinder searches only inside this view, so an arrow can land only on another
            // tab. Each arrow case returns true whether or not focus moved.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    nextView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_DOWN);
                    if(nextView != null){
                        nextView.requestFocus();
                    }else {
                        if (this.outTabListener != null) {
                            // The direction argument here is the KEYCODE_DPAD_DOWN key code
                            // itself.
                            this.outTabListener.onOutTab(focusedView, KeyEvent.KEYCODE_DPAD_DOWN);
                        }
                    }
                    return true;
                // Up never reaches the out-tab listener; with no tab above, the key is just
                // consumed.
                case KeyEvent.KEYCODE_DPAD_UP:
                    nextView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_UP);
                    if(event.getAction()!=KeyEvent.ACTION_UP && nextView != null){
                        nextView.requestFocus();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    nextView = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_RIGHT);
                    if (nextView != null) {
                        nextView.requestFocus();
                    }
                    return true;
                // Left and every other key return the super result unchanged.
                default:
                    return consume;
            }
        }
        return consume;
    }

    public void setOnOutTabListener(OutTabListener l){
        this.outTabListener = l;
    }

    public interface OutTabListener{
        public void onOutTab(View v, int direction);
    }

    /**
     * set listener that may intercept key events before this view handles them
     */
    public void setOnInterceptListener(OnInterceptListener l){
        this.interceptListener = l;
    }

    /**
     * id of the tab that last gained focus
     */
    public int getNextFocusedId(){
        return nextFocusedId;
    }

    /**
     * interface onTabFocusListener
     */
    public static interface TabFocusListener{
        public void onTabFocus(int id, boolean hasFocus, int position);
    }

    /**
     * set focusListener
     */
    public void setOnTabFocusListener(TabFocusListener l){
        this.tabFocusListener = l;
    }

    /**
     * interface onTabClickListener
     */
    public static interface TabClickListener{
        public void onTabClick();
    }

    /**
     * set Tab ClickListener
     */
    public void setOnTabClickListener(TabClickListener l){
        this.tabClickListener = l;
    }

}
