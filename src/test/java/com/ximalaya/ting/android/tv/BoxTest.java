package com.ximalaya.ting.android.tv;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.ximalaya.ting.android.opensdk.image.SharedPrefsHelper;
import com.ximalaya.ting.android.server.ContentServer;
import com.ximalaya.ting.android.tv.fragment.base.CategoryTabsFragment;
import com.ximalaya.ting.android.tv.service.ActivityStack;
import com.ximalaya.ting.android.tv.service.DownloadServiceConnector;
import com.ximalaya.ting.android.tv.service.UpdateChecker;
import com.ximalaya.ting.android.tvbox.TvHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A screen test: the app launched on the TV box stand-in against the content server replacement,
 * driven with remote keys as a person would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", shadows = {TvHost.Services.class, TvHost.TvResources.class, TvHost.MediaKeys.class})
public abstract class BoxTest {

    protected ContentServer server;
    protected TvHost box;

    @Rule
    public final TestName test = new TestName();

    /** The launcher entry (an activity's simple name) a test starts from; the app's own when absent. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    protected @interface Entry {
        String value();
    }

    @Before
    public void launch() throws Exception {
        // Each test is a new install, as in a new process: no service runs (Robolectric does not
        // call the box's resetter), and statics that keep the last test's prefs, screens and
        // service binding start over.
        TvHost.Services.reset();
        ActivityStack.activities.clear();
        for (Class<?> type : new Class<?>[]{SharedPrefsHelper.class, UpdateChecker.class, DownloadServiceConnector.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        server = new ContentServer();
        server.start();
        box = new TvHost();
        Entry entry = getClass().getMethod(test.getMethodName()).getAnnotation(Entry.class);
        box.launch(server.baseUrl(), entry == null ? null : entry.value());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void press(String... keys) throws Exception {
        for (String key : keys) {
            assertTrue(key, box.press(key));
        }
    }

    /** Loads the category screen's tabs a second time, as its retry button does, and returns the number of tabs. */
    protected int reloadCategoryTabs() throws Exception {
        for (Fragment f : ((FragmentActivity) box.activity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryTabsFragment) {
                ReflectionHelpers.callInstanceMethod(f, "reloadData");
            }
        }
        press("wait 2");
        return ((ViewGroup) ((ViewGroup) box.activity().findViewById(R.id.title)).getChildAt(0)).getChildCount();
    }
}
