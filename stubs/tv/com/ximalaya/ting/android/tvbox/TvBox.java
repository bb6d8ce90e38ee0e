package com.ximalaya.ting.android.tvbox;

import com.ximalaya.ting.android.server.ContentServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Stands in for a TV box with its remote: starts the content server replacement, then runs
 * {@link TvSession} under Robolectric, which launches the app and feeds it the remote keys read
 * from standard input (see README, "Start"). Run by {@code mvn -q test-compile exec:java}, with
 * {@code -Dexec.args=ActivityName} to pick another launcher entry of the app.
 */
public class TvBox {

    /** System property that hands the server's base URL to the session inside Robolectric. */
    static final String BASE_URL = "tvbox.baseUrl";
    /** System property naming the launcher entry picked (the first argument), the app's own when unset. */
    static final String ENTRY = "tvbox.entry";

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) {
            System.setProperty(ENTRY, args[0]);
        }
        ContentServer server = new ContentServer();
        server.start();
        System.setProperty(BASE_URL, server.baseUrl());
        System.out.println("content server at " + server.baseUrl());
        Result result = JUnitCore.runClasses(TvSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("the box stopped: " + failure.getTrace());
        }
        server.stop();
        // OkHttp and player threads of the app would keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
