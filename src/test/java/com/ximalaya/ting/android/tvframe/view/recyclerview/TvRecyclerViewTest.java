/*
 * Checks that TvRecyclerView calls its load-more listener once when focus enters the last row of a
 * two-column grid, and not while focus is on an earlier row. Six items in two spans form rows
 * {0,1}, {2,3} and {4,5}. Focusing item 2 in the middle row must not load. Focusing 4 and then 5,
 * both in the last row, must add up to exactly one call.
 */
package com.ximalaya.ting.android.tvframe.view.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ximalaya.ting.android.framework.FrameworkContext;
import com.ximalaya.ting.android.tvframe.manage.TvGridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkContext.class)
public class TvRecyclerViewTest {

    /**
     * Counts onLoadMore calls. It is a field because the anonymous listener cannot assign to a
     * captured local variable.
     */
    private int loads;

    @Test
    public void asksForMoreOnceWhenFocusReachesTheLastRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TvRecyclerView list = new TvRecyclerView(activity);
        // Two spans put each pair of positions on one row.
        list.setLayoutManager(new TvGridLayoutManager(activity, 2));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView item = new TextView(parent.getContext());
                // setFocusableInTouchMode(true) also makes the view focusable, so requestFocus
                // succeeds under Robolectric's touch mode.
                item.setFocusableInTouchMode(true);
                // The fixed 40px height keeps the three rows short, so all six children are
                // expected to be laid out and getChildAt(5) exists.
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item " + position);
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        list.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(list);
        // Running the queued main-looper work performs the pending layout; without it the list has
        // no children to focus.
        shadowOf(Looper.getMainLooper()).idle();

        // With nothing scrolled, a child's index equals its adapter position, so child 2 starts
        // the middle row.
        list.getChildAt(2).requestFocus();
        assertEquals(0, loads);
        list.getChildAt(4).requestFocus();
        list.getChildAt(5).requestFocus();
        assertEquals(1, loads);
    }
}
