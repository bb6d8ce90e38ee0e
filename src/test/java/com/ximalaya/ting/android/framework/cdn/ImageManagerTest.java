/*
 * Loads a PNG from the local ContentServer through ImageManager and checks the result against the
 * file itself. The ImageView must show the same Bitmap object the callback received. Its width and
 * one pixel must match the served file decoded by ImageIO. NATIVE graphics mode gives Robolectric
 * real bitmap decoding, which the pixel comparison needs.
 */
package com.ximalaya.ting.android.framework.cdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.ximalaya.ting.android.framework.FrameworkContext;
import com.ximalaya.ting.android.server.ContentServer;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkContext.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageManagerTest {

    private final ContentServer server = new ContentServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        // Releases the ImageManager singleton before the server stops, so a later test starts with
        // a new instance.
        ImageManager.getInstance(null).release();
        server.stop();
    }

    @Test
    public void showsTheCoverTheServerServes() throws Exception {
        String url = server.baseUrl() + "/media/cover/album/7.png";
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        final Bitmap[] loaded = new Bitmap[1];
        ImageManager.getInstance(view.getContext()).displayImage(view, url, -1, false,
                new ImageManager.LoadCallback() {
                    @Override
                    public void onImageLoaded(String u, Bitmap bitmap) {
                        loaded[0] = bitmap;
                    }
                });
        // Polls up to 500 times at 20 ms (about 10 s), idling the main looper each time so
        // callbacks posted to it can run.
        for (int i = 0; i < 500 && loaded[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Same instance, not merely equal pixels.
        assertSame(loaded[0], shown);
        BufferedImage served = ImageIO.read(new URL(url));
        assertEquals(served.getWidth(), shown.getWidth());
        // Both calls return a packed ARGB int, so the two values compare directly.
        assertEquals(served.getRGB(10, 10), shown.getPixel(10, 10));
    }
}
