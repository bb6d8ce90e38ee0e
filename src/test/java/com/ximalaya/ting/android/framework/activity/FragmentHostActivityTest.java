/*
 * Robolectric tests of FragmentHostActivity's fragment operations. setUp builds a resumed Host and
 * adds an extra FrameLayout with a generated id into the host's content view, as a target for
 * addFragment. Each test makes a change, then calls idle() so the main looper runs the queued
 * fragment work before asserting. Host logs onContentPause and onContentResume into a string,
 * which lets the stack test check the exact order of those calls.
 */
package com.ximalaya.ting.android.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ximalaya.ting.android.framework.FrameworkContext;
import com.ximalaya.ting.android.framework.FrameworkResourceIds;
import com.ximalaya.ting.android.framework.fragment.FragmentStackFragment;
import com.ximalaya.ting.android.framework.fragment.SlideBackFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkContext.class)
public class FragmentHostActivityTest {

    public static class Host extends FragmentHostActivity {
        /**
         * Each callback appends a word and a space, so the log reads as the calls in order, for
         * example "pause resume ".
         */
        String log = "";

        @Override
        public void onContentPause() {
            log += "pause ";
        }

        @Override
        public void onContentResume() {
            log += "resume ";
        }
    }

    /**
     * A minimal page with a real layout, null loading, error and empty views, and no-op data
     * hooks, so only the fragment lifecycle is exercised.
     */
    public static class Page extends SlideBackFragment {
        @Override
        public int getLayoutId() {
            return FrameworkResourceIds.FrameworkLayoutIds.fra_manage;
        }

        @Override
        protected View createLoadingView() {
            return null;
        }

        @Override
        protected View createErrorView() {
            return null;
        }

        @Override
        protected View createEmptyView() {
            return null;
        }

        @Override
        protected void loadData() {
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
        }
    }

    private Host host;
    private FrameLayout container;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume.
        host = Robolectric.buildActivity(Host.class).setup().get();
        container = new FrameLayout(host);
        // A generated id is unique in the hierarchy, so addFragment can find this container by id
        // alone.
        container.setId(View.generateViewId());
        ((ViewGroup) host.findViewById(FrameworkResourceIds.FrameworkViewIds.fragment_host_content)).addView(container);
    }

    private static void idle() {
        // Runs every task queued on the main looper, including fragment transactions committed
        // asynchronously.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contentFragmentFillsTheHostContainer() {
        Page page = new Page();
        host.setContentFragment(page);
        idle();
        assertTrue(page.isResumed());
        // The page's view must sit directly in the host content view, not in the extra container.
        assertEquals(FrameworkResourceIds.FrameworkViewIds.fragment_host_content, ((View) page.getView().getParent()).getId());
    }

    @Test
    public void addFragmentPutsItIntoTheContainer() {
        Page page = new Page();
        host.addFragment(container.getId(), page);
        idle();
        assertSame(container, page.getView().getParent());
    }

    @Test
    public void removeFragmentTakesItOut() {
        Page page = new Page();
        host.addFragment(container.getId(), page);
        idle();
        host.removeFragment(page);
        idle();
        assertFalse(page.isAdded());
        // The container must also be left with no child views.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void stackPushCoversTheContentAndPopUncoversIt() {
        FragmentStackFragment stack = new FragmentStackFragment();
        host.addFragment(container.getId(), stack);
        idle();
        Page page = new Page();
        // Pushes with 0 for both animation resources.
        stack.pushFragment(page, 0, 0);
        idle();
        assertTrue(page.isAdded());
        // Exactly one pause on push, with no resume yet.
        assertEquals("pause ", host.log);

        // Expects true, meaning there was an entry to pop.
        assertTrue(stack.popChildBackStack());
        idle();
        assertFalse(page.isAdded());
        assertEquals("pause resume ", host.log);
    }

    @Test
    public void stackPushWithAnimationsKeepsTheArguments() {
        FragmentStackFragment stack = new FragmentStackFragment();
        host.addFragment(container.getId(), stack);
        idle();
        Page page = new Page();
        page.setArguments(new Bundle());
        page.getArguments().putLong("album_id", 7);
        // With real slide animations, arguments set before the push must still be readable
        // afterwards.
        stack.pushFragment(page, FrameworkResourceIds.AnimRes.slide_in_right, FrameworkResourceIds.AnimRes.slide_out_right);
        idle();
        assertEquals(7, page.getArguments().getLong("album_id"));
    }
}
