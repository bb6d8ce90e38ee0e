/*
 * Runs XimalayaApi calls against a local ContentServer that is started before each test. Its base
 * URL goes into AppConfig.apiBaseUrl before XimalayaApi.init, so the SDK's requests reach it.
 * Every call takes an Answer callback, and Answer.await spins the Robolectric main looper until
 * onSuccess or onError fires, which lets results posted to the main thread reach the test thread.
 * The tests cover paging, search, guest and user token renewal after server.expireTokens, refusal
 * of a wrongly signed request, SMS login with login listeners, and merging and reloading cloud
 * history.
 */
package com.ximalaya.ting.android.opensdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.config.AppConfig;
import com.ximalaya.ting.android.opensdk.history.CloudHistoryManager;
import com.ximalaya.ting.android.opensdk.login.LoginListener;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.SearchAllList;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.attention.SubscribeAlbumListModel;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.playhistory.CloudHistoryPlayableModel;
import com.ximalaya.ting.android.opensdk.model.playhistory.HistoryModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.model.user.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.user.UserInfoManager;
import com.ximalaya.ting.android.server.ContentServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * XimalayaApi against the content server replacement on 127.0.0.1. A plain Application: the SDK
 * needs none of the app's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XimalayaApiTest {

    /**
     * Account used both to request an SMS code and to log in; server.lastSmsCode looks up the
     * issued code by this number.
     */
    private static final String PHONE = "13800000000";
    private ContentServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server must be started before baseUrl is read, and apiBaseUrl must be set before
        // init, so that init and later requests see the local URL.
        server = new ContentServer();
        server.start();
        AppConfig.apiBaseUrl = server.baseUrl();
        app = RuntimeEnvironment.getApplication();
        // The secret the server accepts; requestSignedWithAnotherSecretIsRefused re-inits with a
        // different one to get a signature error.
        XimalayaApi.init(app, ContentServer.APP_SECRET);
        // Clears any signed-in user on the UserInfoManager instance, so login state from an
        // earlier test does not carry over.
        UserInfoManager.initInstance(app).setUser(null);
    }

    @After
    public void tearDown() {
        // Each test starts its own ContentServer, so this one is stopped here.
        server.stop();
    }

    @Test
    public void albumTracksPageToTheEnd() throws Exception {
        // Pages are requested from 1 with 5 per page: 12 tracks give pages of 5, 5 and 2. The loop
        // stops when currentPage 3 is no longer below totalPage 3, which is 3 requests.
        List<Track> tracks = new ArrayList<>();
        TrackList page;
        int pages = 0;
        do {
            Answer<TrackList> answer = new Answer<>();
            XimalayaApi.getAlbumTracks(params("album_id", "101", "page", "" + (pages + 1), "count", "5"), answer);
            page = answer.await().value;
            tracks.addAll(page.getTracks());
            pages++;
        } while (page.getCurrentPage() < page.getTotalPage());
        assertEquals(3, pages);
        assertEquals(12, page.getTotalCount());
        assertEquals(12, tracks.size());
    }

    @Test
    public void searchFindsAlbumsByTitle() throws Exception {
        Answer<SearchAllList> answer = new Answer<>();
        XimalayaApi.searchAll(params("q", "西游", "page", "1", "count", "20"), answer);
        List<Album> albums = answer.await().value.getSearchAlbumList().getAlbums();
        assertEquals(1, albums.size());
        assertEquals("西游记", albums.get(0).getAlbumTitle());
    }

    @Test
    public void expiredGuestTokenIsRenewedAndTheRequestRetried() throws Exception {
        Answer<CategoryList> answer = new Answer<>();
        XimalayaApi.getCategories(params(), answer);
        // Awaited so the first guest token exists before it is read on the next line.
        answer.await();
        String first = AccessTokenManager.getInstance().getAccessToken();
        // With the tokens invalidated on the server, the next call must renew the token and retry.
        // Non-empty categories show that the retry succeeded, and a different token shows that
        // renewal happened.
        server.expireTokens();
        answer = new Answer<>();
        XimalayaApi.getCategories(params(), answer);
        assertFalse(answer.await().value.getCategories().isEmpty());
        assertNotEquals(first, AccessTokenManager.getInstance().getAccessToken());
    }

    @Test
    public void requestSignedWithAnotherSecretIsRefused() throws Exception {
        // A different secret produces signatures the server rejects, so the answer comes through
        // onError with code 101 and that message.
        XimalayaApi.init(app, "another secret");
        Answer<CategoryList> answer = new Answer<>();
        XimalayaApi.getCategories(params(), answer);
        answer.await();
        assertEquals(101, answer.errorCode);
        assertEquals("签名错误", answer.errorMessage);
    }

    @Test
    public void smsLoginStoresTheUserAndRefusesAWrongCode() throws Exception {
        Answer<PostResponse> sent = new Answer<>();
        XimalayaApi.sendSmsCode(app, params("account", PHONE), sent);
        // The raw response body carries "ret":0 when the code was sent.
        assertTrue(sent.await().value.getResponse().contains("\"ret\":0"));
        String code = server.lastSmsCode(PHONE);

        // Picks a code that is sure to differ from the real one: for a real code of "000000" it
        // tries "111111", for any other it tries "000000".
        LoginInfoModel refused = login(code.equals("000000") ? "111111" : "000000");
        // A refused login still arrives through onSuccess, because login reads value, and it is
        // marked by ret 2 rather than 0.
        assertEquals(2, refused.getRet());
        assertEquals("验证码错误", refused.getMsg());
        assertFalse(UserInfoManager.getInstance().hasLogined());

        final List<String> events = new ArrayList<>();
        LoginListener listener = new LoginListener() {
            public void onLogin(LoginInfoModel loginInfo) {
                events.add("login");
            }

            public void onAccountSwitch(LoginInfoModel oldAccountInfo, LoginInfoModel newAccountInfo) {
                events.add("switch");
            }

            public void onLogout(LoginInfoModel logoutInfo) {
                events.add("logout");
            }
        };
        // Registered only after the refused attempt, so that attempt adds no event.
        UserInfoManager.getInstance().addLoginStatusChangeListener(listener);
        LoginInfoModel user = login(code);
        assertEquals(0, user.getRet());
        assertTrue(UserInfoManager.getInstance().hasLogined());
        assertEquals(user.getAccessToken(), UserInfoManager.getInstance().getUser().getAccessToken());
        // Signing out by setting the user to null. The expected list is login then logout, with no
        // switch, because the login started from no user.
        UserInfoManager.getInstance().setUser(null);
        // Removed before the assertion so the listener does not stay registered on the singleton
        // if the assertion fails.
        UserInfoManager.getInstance().removeLoginStatusChangeListener(listener);
        assertEquals(Arrays.asList("login", "logout"), events);
    }

    @Test
    public void expiredUserTokenIsRefreshedAndTheRequestRetried() throws Exception {
        Answer<PostResponse> sent = new Answer<>();
        XimalayaApi.sendSmsCode(app, params("account", PHONE), sent);
        sent.await();
        // Keeps the token issued at login so it can be compared after the refresh.
        String expired = login(server.lastSmsCode(PHONE)).getAccessToken();
        server.expireTokens();
        Answer<SubscribeAlbumListModel> answer = new Answer<>();
        // Takes no params and runs as the signed-in user. After expiry it has to refresh the user
        // token before the retry, and the freshly logged-in user has no subscriptions.
        XimalayaApi.getSubscribedAlbums(answer);
        assertTrue(answer.await().value.getSubscribeAlbums().isEmpty());
        assertNotEquals(expired, UserInfoManager.getInstance().getUser().getAccessToken());
    }

    @Test
    public void cloudHistoryComesBackWithItsBreakPositionInMilliseconds() throws Exception {
        // The assertion below expects 120000, which is the 120 passed here multiplied by 1000.
        JSONArray records = new JSONArray().put(
                new CloudHistoryPlayableModel(1000, 2000, 1, 101, 101001, 120, 0).getMergeHistoryJsonObject());
        Answer<PostResponse> merged = new Answer<>();
        XimalayaApi.mergeCloudHistory(params("play_history_records", records.toString()), merged);
        merged.await();
        List<HistoryModel> histories = new ArrayList<>();
        // Fills histories asynchronously. The loop below idles the main looper for up to 10 s
        // until the list is non-empty; if it stays empty, get(0) throws.
        CloudHistoryManager.getInstance(app).loadCloudHistory(histories);
        for (long end = System.currentTimeMillis() + 10000; histories.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(120000, histories.get(0).getTrack().getLastPlayedMills());
    }

    /**
     * Returns the login answer whatever its ret is; callers check getRet themselves.
     */
    private LoginInfoModel login(String code) throws Exception {
        Answer<LoginInfoModel> answer = new Answer<>();
        XimalayaApi.loginBySmsCode(app, params("account", PHONE, "smsCode", code), answer);
        return answer.await().value;
    }

    /**
     * Reads keys at even indexes and values at the odd index after each. An odd-length argument
     * list throws on its last key, a repeated key keeps its last value, and no arguments give an
     * empty map.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * Callback that the test thread polls. Both callbacks write their data fields before the
     * volatile done, so once await sees done set, value or the error fields are visible too.
     */
    static class Answer<T> implements ResultCallback<T> {
        volatile boolean done;
        T value;
        int errorCode;
        String errorMessage;

        @Override
        public void onSuccess(T object) {
            value = object;
            done = true;
        }

        @Override
        public void onError(int status, String err) {
            errorCode = status;
            errorMessage = err;
            done = true;
        }

        /**
         * Lets the main looper run until the answer arrives (10 s at most).
         */
        Answer<T> await() throws InterruptedException {
            // Sleeping 10 ms between idles gives the SDK's background threads time to deliver. The
            // method returns this, so callers can read value or the error fields straight after.
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer within 10 s", done);
            return this;
        }
    }
}
