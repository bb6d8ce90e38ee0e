/*
 * Drives DownloadService and DownloadManager against the local ContentServer. download() starts
 * the service with an Intent carrying the URL and file name, and registers the listener through
 * the service's binder before startCommand. It then polls until the listener has stored either a
 * path or a failure. JUnit makes a new instance per test, so path and failure start null each
 * time. The last test skips the service: it goes through DownloadManager and polls the Track's
 * status instead.
 */
package com.ximalaya.ting.android.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ximalaya.ting.android.framework.FrameworkContext;
import com.ximalaya.ting.android.framework.cdn.StatusListener;
import com.ximalaya.ting.android.framework.download.DownloadManager;
import com.ximalaya.ting.android.framework.download.DownloadTask;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.server.ContentServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkContext.class)
public class DownloadServiceTest {

    private final ContentServer server = new ContentServer();
    private String path;
    private String failure;

    /**
     * Only onStatusDetail and onFailure keep anything; the loop in download() stops on either.
     */
    private final StatusListener listener = new StatusListener() {
        public void onStatus(String s) {
        }

        public void onStatusDetail(String status, String p) {
            path = p;
        }

        public void onWarning(String s) {
        }

        public void onFailure(String s) {
            failure = s;
        }

        public void onError(String s) {
        }

        public void onDone() {
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void download(String url) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra("download_url", url).putExtra("file_name", "abc");
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class, intent).create();
        ((DownloadService.DownloadBinder) controller.get().onBind(intent)).getService().addStatusListener(listener);
        controller.startCommand(0, 1);
        // Waits at most 500 × 20 ms, idling the main looper so callbacks posted there are
        // delivered.
        for (int i = 0; i < 500 && path == null && failure == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsTheUpdateAndReportsItsPath() throws Exception {
        download(server.baseUrl() + "/media/app/2.apk");

        // The reported path ends in the file name from the Intent, while the file on disk carries
        // an added ".apk"; its size must be 64 KiB.
        assertTrue(path.endsWith("/abc"));
        assertEquals(64 * 1024, new File(path + ".apk").length());
    }

    @Test
    public void reportsAFailedDownload() throws Exception {
        download(server.baseUrl() + "/media/app/missing");

        assertNull(path);
        // The failure message must mention the HTTP 404 the server answers for a missing file.
        assertTrue(failure.contains("404"));
    }

    @Test
    public void resumesATrackTheServerSendsWhole() throws Exception {
        // A 100-byte partial file stands where the track is to be saved.
        File part = new File(RuntimeEnvironment.getApplication().getFilesDir(), "part");
        Files.write(part.toPath(), new byte[100]);
        Track track = new Track();
        track.setDataId(1001);
        track.setDownloadUrl(server.baseUrl() + "/media/audio/1001.wav");
        track.setDownloadedSaveFilePath(part.getPath());
        DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        manager.addTask(new DownloadTask(track));

        assertTrue(manager.startDownload(track));
        // Waits up to about 10 s for the status to reach 3 or more; the main looper is not idled
        // here.
        for (int i = 0; i < 500 && track.getDownloadStatus() < 3; i++) {
            Thread.sleep(20);
        }
        manager.release();
        // The final file length must equal the size the track reports, not the 100 stale bytes
        // plus the download.
        assertEquals(4, track.getDownloadStatus());
        assertEquals(track.getDownloadSize(), new File(track.getDownloadedSaveFilePath()).length());
    }
}
