/*
 * setUp points AppConfig.apiBaseUrl at a fresh ContentServer, initialises the API with no user,
 * adds the recorder listener to the XmPlayerManager singleton and creates XmPlayerService.
 * tearDown undoes each step and releases the singletons, so no test sees another's player, history
 * or ads. Tests fetch content through XimalayaApi with Answer, which waitFor polls while advancing
 * the main looper. Each sound's length is given to ShadowMediaPlayer by media() before playing.
 * The recorder turns callbacks into the events list, the switched pairs and the last position and
 * duration, which the tests assert on.
 */
package com.ximalaya.ting.android.opensdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.config.AppConfig;
import com.ximalaya.ting.android.opensdk.history.HistoryCache;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListById;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.model.user.UserInfoManager;
import com.ximalaya.ting.android.opensdk.player.advert.AdPlayManager;
import com.ximalaya.ting.android.opensdk.player.advert.AdvertisService;
import com.ximalaya.ting.android.opensdk.player.advert.AdvertisServiceImpl;
import com.ximalaya.ting.android.opensdk.player.service.PlayListControl.PlayMode;
import com.ximalaya.ting.android.opensdk.player.service.PlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The player against the content server replacement: album pages and radios play through
 * XmPlayerManager and XmPlayerService with Robolectric's MediaPlayer, which gets each sound's
 * length from the WAV the server serves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerTest {
    private ContentServer server;
    private Application app;
    private ServiceController<XmPlayerService> service;
    private XmPlayerManager player;
    /**
     * Names of the recorder's callbacks in the order they arrived; progress reports are kept out
     * of it.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Two entries per switch: the old model, then the new one.
     */
    private final List<PlayableModel> switched = new ArrayList<>();
    private int position;
    private int duration;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer();
        server.start();
        // Set before any request, so every API call reaches the local server.
        AppConfig.apiBaseUrl = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
        XimalayaApi.init(app, ContentServer.APP_SECRET);
        // Plays with no user logged in.
        UserInfoManager.initInstance(app).setUser(null);
        player = XmPlayerManager.getInstance(app);
        player.addPlayerStatusListener(recorder);
        // Built after the listener is added, so no early callback is missed.
        service = Robolectric.buildService(XmPlayerService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        player.release();
        HistoryCache.release();
        AdPlayManager.getInstance(app).release();
        server.stop();
    }

    @Test
    public void albumPagePlaysWithProgressNextAndPrevious() throws Exception {
        List<Track> tracks = albumTracks();
        player.playList(tracks, 0);
        assertEquals(tracks.get(0), player.getCurrentModel());
        waitFor(player::isPlaying);
        // The exact order for a first play; any buffering update or error in between would fail
        // it.
        assertEquals(Arrays.asList("switch", "bufferingStart", "bufferingStop", "prepared", "start"), events);
        // Advancing the shadow clock by 2000 ms lets the shadow MediaPlayer move on and report
        // progress of at least 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(position >= 1000);
        // 4000 ms is the length media() read from the served WAV.
        assertEquals(4000, duration);
        // The history position stored for the track must equal the last reported progress.
        assertEquals(position, player.getHistoryPos(tracks.get(0).getDataId()));

        player.pause();
        assertFalse(player.isPlaying());
        assertTrue(events.contains("pause"));
        player.playNext();
        assertEquals(tracks.get(1), player.getCurrentModel());
        waitFor(player::isPlaying);
        player.playPrevious();
        assertEquals(tracks.get(0), player.getCurrentModel());
        waitFor(player::isPlaying);
        // (old, new) of each switch
        assertEquals(Arrays.asList(null, tracks.get(0), tracks.get(0), tracks.get(1), tracks.get(1), tracks.get(0)),
                switched);
    }

    @Test
    public void completionMovesOnByPlayMode() throws Exception {
        List<Track> tracks = albumTracks();
        // Starts on the last of the three tracks, index 2.
        player.playList(tracks, 2);
        waitFor(player::isPlaying);
        // In the default mode, finishing the last track moves on to track 0.
        playToEnd(1);
        assertEquals(tracks.get(0), player.getCurrentModel());

        // Changing the mode restarts playback, so it is waited for again.
        player.setPlayMode(PlayMode.PLAY_MODEL_SINGLE_LOOP);
        waitFor(player::isPlaying);
        // playToEnd counts completions since setUp, so 2 means one more. Under single loop it
        // stays on track 0.
        playToEnd(2);
        assertEquals(tracks.get(0), player.getCurrentModel());

        player.setPlayMode(PlayMode.PLAY_MODEL_RANDOM);
        waitFor(player::isPlaying);
        playToEnd(3);
        // Under random mode, the third completion lands on some track other than 0.
        assertNotEquals(tracks.get(0), player.getCurrentModel());
        waitFor(player::isPlaying);
    }

    @Test
    public void radioPlaysAndIsAnsweredAsRadio() throws Exception {
        Answer<RadioListById> answer = new Answer<>();
        XimalayaApi.getRadiosByIds(params("ids", "501"), answer);
        Radio radio = answer.await().getRadios().get(0);
        // Registers the radio stream's length too, or the shadow MediaPlayer could not play it.
        media(radio.getRate64AacUrl());
        player.playRadio(radio);
        assertTrue(player.getCurrentModel() instanceof Radio);
        assertEquals(501, player.getCurrentModel().getDataId());
        waitFor(player::isPlaying);
        // The switch callback reports the radio as a Track whose kind is "radio".
        assertTrue(switched.get(1) instanceof Track);
        assertEquals("radio", switched.get(1).getKind());
    }

    @Test
    public void preRollIsAskedForAndPlaybackGoesOn() throws Exception {
        // The ad manager is given RecordingAdService by class name; its static fields keep the
        // last request and answer.
        AdPlayManager.getInstance(app).setAdServiceClass(RecordingAdService.class.getName());
        List<Track> tracks = albumTracks();
        player.playList(tracks, 1);
        waitFor(player::isPlaying);
        // The pre-roll request carries the id of the track being started, as a string.
        assertEquals("" + tracks.get(1).getDataId(), RecordingAdService.params.get("trackId"));
        assertEquals(0, RecordingAdService.answer.getRet());
        assertTrue(RecordingAdService.answer.getResponseId() > 0);
        // The server answers with ret 0, a positive response id and no ads, and playback still
        // starts.
        assertTrue(RecordingAdService.answer.getAdvertisList().isEmpty());
    }

    @Test
    public void aPreRollReplacedBeforeItsRequestFailsEndsAsCancelled() throws Exception {
        // With the server stopped, every ad request fails.
        server.stop();
        List<String> ends = new ArrayList<>();
        AdPlayManager.getInstance(app).playAds(new Track(), 0, finished -> ends.add("first " + finished));
        // The second playAds replaces the first before its request has failed. The first must end
        // with false and the second with true.
        AdPlayManager.getInstance(app).playAds(new Track(), 0, finished -> ends.add("second " + finished));
        waitFor(() -> ends.size() == 2);
        assertTrue(ends.containsAll(Arrays.asList("first false", "second true")));
    }

    @Test
    public void historyCacheSavesAndRestoresThePlayList() throws Exception {
        List<Track> tracks = albumTracks();
        player.playList(tracks, 1);
        // The next start: a new player with nothing current.
        service.destroy();
        player.release();
        player = XmPlayerManager.getInstance(app);
        service = Robolectric.buildService(XmPlayerService.class).create();
        assertNull(player.getCurrentModel());

        // Expects 1, the index that was playing, and restores that track as current.
        assertEquals(1, HistoryCache.getInstance(app).restorePlaybackDefault());
        assertEquals(tracks.get(1), player.getCurrentModel());
        // The whole play list comes back, not just the current track.
        assertEquals(tracks, player.getCommonTrackList().getTracks());
        waitFor(player::isPlaying);
    }

    /** Lets the sound play until the completions counted reach n. */
    private void playToEnd(int n) {
        // The count covers every completion since setUp, so n is a running total across calls.
        // There is no timeout here.
        while (Collections.frequency(events, "completed") < n) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Three tracks of album 102 (4 s each), with their media info for the MediaPlayer. */
    private List<Track> albumTracks() throws Exception {
        Answer<TrackList> answer = new Answer<>();
        XimalayaApi.getAlbumTracks(params("album_id", "102", "count", "3"), answer);
        List<Track> tracks = answer.await().getTracks();
        for (Track track : tracks) {
            media(track.getPlayUrl64());
        }
        return tracks;
    }

    /** Length of the served WAV: data size over byte rate, from its 44-byte header. */
    private static void media(String url) throws Exception {
        // 44 bytes is the size of a canonical WAV header.
        byte[] header = new byte[44];
        try (InputStream in = new URL(url).openStream()) {
            new DataInputStream(in).readFully(header);
        }
        ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        // Data size at offset 40 over byte rate at offset 28, in ms; 1000L avoids int overflow. A
        // 64000-byte body at 16000 bytes/s gives 64000 × 1000 / 16000 = 4000 ms.
        int millis = (int) (b.getInt(40) * 1000L / b.getInt(28));
        // The second argument is the shadow player's preparation delay in ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 100));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Real-time deadline of 10 s; when it passes, the assertion fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the shadow clock for looper work, and sleeps for real so background threads
            // can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /**
     * Keys and values alternate; an odd number of arguments throws at the last key.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Collects an async API result for polling. An error also sets done but leaves value null, so
     * await returns null after an error.
     */
    static class Answer<T> implements ResultCallback<T> {
        private T value;
        private boolean done;

        @Override
        public void onSuccess(T object) {
            value = object;
            done = true;
        }

        @Override
        public void onError(int code, String message) {
            done = true;
        }

        T await() throws InterruptedException {
            waitFor(() -> done);
            return value;
        }
    }

    /** Passes requests to the real service and keeps what was asked and answered. */
    public static class RecordingAdService implements AdvertisService {
        static Map<String, String> params;
        static AdvertisList answer;

        /**
         * Returns a new instance on every call; the recorded state is static and so shared by all
         * of them.
         */
        public static RecordingAdService getInstance() {
            return new RecordingAdService();
        }

        @Override
        public void requestAdvertis(Map<String, String> requestParams, final ResultCallback<AdvertisList> callback) {
            params = requestParams;
            // Forwards to the real service, recording the answer before passing it on.
            AdvertisServiceImpl.getInstance().requestAdvertis(requestParams, new ResultCallback<AdvertisList>() {
                @Override
                public void onSuccess(AdvertisList advertisList) {
                    answer = advertisList;
                    callback.onSuccess(advertisList);
                }

                @Override
                public void onError(int code, String message) {
                    // Errors pass through without changing answer, which keeps any earlier value.
                    callback.onError(code, message);
                }
            });
        }

        @Override
        public void reportStats(AdPlayManager.AdPlayTask task) {
        }
    }

    private final PlayerStatusListener recorder = new PlayerStatusListener() {
        @Override
        public void onPlayStart() {
            events.add("start");
        }

        @Override
        public void onPlayPause() {
            events.add("pause");
        }

        @Override
        public void onPlayStop() {
            events.add("stop");
        }

        @Override
        public void onSoundCompleted() {
            events.add("completed");
        }

        @Override
        public void onSoundPrepared() {
            events.add("prepared");
        }

        @Override
        public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {
            events.add("switch");
            switched.add(oldModel);
            switched.add(newModel);
        }

        @Override
        public void onBufferingStart() {
            events.add("bufferingStart");
        }

        @Override
        public void onBufferingStop() {
            events.add("bufferingStop");
        }

        @Override
        public void onBufferingUpdate(int percent) {
            // Any buffering update would break the exact event lists the tests expect.
            events.add("buffering");
        }

        @Override
        public void onPlayProgress(int currPos, int total) {
            // Only the latest values are kept; progress is never added to events.
            position = currPos;
            duration = total;
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            events.add("error");
            // Records "error" and returns false.
            return false;
        }
    };
}
