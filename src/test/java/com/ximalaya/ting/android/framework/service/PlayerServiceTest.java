/*
 * Tests PlayerService running beside a created XmPlayerService and the XmPlayerManager singleton.
 * tearDown destroys both services and releases the player, HistoryCache and DownloadManager
 * singletons, so no state carries into the next test. One test plays a track and then a radio and
 * expects one history entry per switch, newest first. The other inserts a track row straight into
 * the LitePal database and polls getDownloadedTrackPath until it answers with that row's file
 * path.
 */
package com.ximalaya.ting.android.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;

import com.ximalaya.ting.android.framework.FrameworkContext;
import com.ximalaya.ting.android.framework.download.DownloadManager;
import com.ximalaya.ting.android.opensdk.history.HistoryCache;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.playhistory.HistoryModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkContext.class)
public class PlayerServiceTest {

    private Application app;
    private XmPlayerManager player;
    private ServiceController<XmPlayerService> playerService;
    private ServiceController<PlayerService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        player = XmPlayerManager.getInstance(app);
        playerService = Robolectric.buildService(XmPlayerService.class).create();
        // Unlike the player service, PlayerService is also given a start command.
        service = Robolectric.buildService(PlayerService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        service.destroy();
        playerService.destroy();
        player.release();
        HistoryCache.release();
        DownloadManager.getInstance().release();
    }

    @Test
    public void recordsHistoryOnEverySwitch() throws Exception {
        Track track = new Track();
        track.setKind("track");
        track.setDataId(7);
        player.playList(Collections.singletonList(track), 0);
        List<HistoryModel> histories = waitForHistories(1);
        // Test tracks carry kind "track"; the history entry must hold the track with id 7.
        assertEquals(7, histories.get(0).getTrack().getDataId());

        Radio radio = new Radio();
        radio.setKind("radio");
        radio.setDataId(501);
        player.playRadio(radio);
        histories = waitForHistories(2);
        // Index 0 now holds the radio, so the newest entry comes first.
        assertEquals(501, histories.get(0).getRadio().getDataId());
    }

    @Test
    public void answersTheDownloadedPathOfATrack() throws Exception {
        File file = new File(app.getFilesDir(), "42.mp3");
        // The file must exist on disk, not just be named in the row.
        assertTrue(file.createNewFile());
        ContentValues row = new ContentValues();
        // Column names are given in lower case, as they are stored in the track table.
        row.put("dataid", 42);
        row.put("uid", 0);
        row.put("downloadstatus", 4);
        row.put("downloadedsavefilepath", file.getPath());
        Connector.getDatabase().insert("track", null, row);
        Track track = new Track();
        track.setDataId(42);

        // The first answer may be null; the loop asks again after idling the main looper, for up
        // to about 10 s.
        String path = service.get().getDownloadedTrackPath(track);
        for (int i = 0; i < 500 && path == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            path = service.get().getDownloadedTrackPath(track);
        }
        assertEquals(file.getPath(), path);
    }

    private List<HistoryModel> waitForHistories(int size) throws InterruptedException {
        // The list is fetched once, and the same object is checked again on each pass.
        List<HistoryModel> histories = HistoryCache.getInstance(app).getHistories();
        for (int i = 0; i < 500 && histories.size() < size; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Requires the exact size, so an extra entry fails as well as a missing one.
        assertEquals(size, histories.size());
        return histories;
    }
}
