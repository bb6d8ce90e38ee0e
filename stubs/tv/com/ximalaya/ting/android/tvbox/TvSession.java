package com.ximalaya.ting.android.tvbox;

import com.ximalaya.ting.android.opensdk.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the TV box's session with its remote: under Robolectric, {@link TvHost} launches
 * the app, and the keys come from standard input, one a line; after each the screen is printed
 * and drawn. Not a test: {@link TvBox} runs it. The tests take the same configuration.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", shadows = {TvHost.Services.class, TvHost.TvResources.class, TvHost.MediaKeys.class})
public class TvSession {

    @Test
    public void runSession() throws Exception {
        TvHost host = new TvHost();
        host.launch(System.getProperty(TvBox.BASE_URL, AppConfig.apiBaseUrl), System.getProperty(TvBox.ENTRY));
        host.show("start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            if (host.press(line)) {
                host.show(line);
            } else {
                System.out.println("unknown key '" + line + "': up, down, left, right, ok, back, home, playpause, next, previous, wait SECONDS");
            }
        }
    }
}
