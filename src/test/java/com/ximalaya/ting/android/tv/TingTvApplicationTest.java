/*
 * Checks the base screen's app-wide behaviour under Robolectric without key presses. It covers
 * which service each start launches, whether ActivityStack.finishAll finishes every open screen,
 * and whether addFragment and removeFragment put a fragment under the content view and take it
 * off. started drains the services the application has recorded, so each check sees only the
 * starts since the previous one.
 */
package com.ximalaya.ting.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ximalaya.ting.android.framework.activity.FragmentHostActivityTest;
import com.ximalaya.ting.android.framework.service.PlayerService;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;
import com.ximalaya.ting.android.tv.activity.base.BaseActivity;
import com.ximalaya.ting.android.tv.service.ActivityStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TingTvApplicationTest {

    @Test
    public void eachStartsFirstScreenStartsTheHistoryServiceOnce() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Before any screen, the application itself has started only the player service.
        assertEquals(Collections.singletonList(XmPlayerService.class.getName()), started(app));
        Robolectric.buildActivity(BaseActivity.class).setup();
        Robolectric.buildActivity(BaseActivity.class).setup();
        // Two screens in one start launch PlayerService once, not once per screen.
        assertEquals(Collections.singletonList(PlayerService.class.getName()), started(app));

        // Exit, then a new start in the same process.
        ActivityStack.finishAll();
        // After finishAll, a new screen starts it again, once.
        Robolectric.buildActivity(BaseActivity.class).setup();
        assertEquals(Collections.singletonList(PlayerService.class.getName()), started(app));
    }

    private static List<String> started(ShadowApplication app) {
        List<String> started = new ArrayList<>();
        // getNextStartedService removes each intent it returns, and the loop stops at null, which
        // leaves the queue empty for the next call.
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void exitFinishesEveryScreen() {
        BaseActivity first = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseActivity second = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ActivityStack.finishAll();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void screensPushFragmentsOverTheirContentAndRemoveThem() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FragmentHostActivityTest.Page page = new FragmentHostActivityTest.Page();
        activity.addFragment(page);
        // Idling the main looper runs the pending fragment transaction before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isAdded());
        // The page's view must sit somewhere under android.R.id.content.
        assertTrue(isUnder(page.getView(), activity.findViewById(android.R.id.content)));

        activity.removeFragment(page);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isAdded());
    }

    private static boolean isUnder(View view, View ancestor) {
        // Walks up the parents; the root's parent is not a View, which ends the loop.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v == ancestor) {
                return true;
            }
        }
        return false;
    }
}
