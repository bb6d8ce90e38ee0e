package com.ximalaya.ting.android.tv;

import static org.junit.Assert.assertTrue;

import com.ximalaya.ting.android.server.ContentServer;
import com.ximalaya.ting.android.tvbox.TvHost;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A job test: the app launched on the TV box stand-in against the content server replacement,
 * driven with remote keys as a person would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", shadows = TvHost.Services.class)
public abstract class BoxTest {

    protected ContentServer server;
    protected TvHost box;

    @Before
    public void launch() throws Exception {
        server = new ContentServer();
        server.start();
        box = new TvHost();
        box.launch(server.baseUrl());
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
}
