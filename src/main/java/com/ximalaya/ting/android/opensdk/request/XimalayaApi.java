package com.ximalaya.ting.android.opensdk.request;

import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.config.AppConfig;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.SearchAllList;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.AnnouncerListByIds;
import com.ximalaya.ting.android.opensdk.model.album.RelativeAlbums;
import com.ximalaya.ting.android.opensdk.model.app.AppModel;
import com.ximalaya.ting.android.opensdk.model.attention.SubscribeAlbumListModel;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategoryList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListById;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;
import com.ximalaya.ting.android.opensdk.model.playhistory.CloudHistoryRecord;
import com.ximalaya.ting.android.opensdk.model.ranks.RankAlbumList;
import com.ximalaya.ting.android.opensdk.model.ranks.RankList;
import com.ximalaya.ting.android.opensdk.model.ranks.RankTrackList;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackHotList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.model.user.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.user.UserInfoManager;
import com.ximalaya.ting.android.opensdk.model.word.SuggestWords;
import com.ximalaya.ting.android.opensdk.network.ApiException;
import com.ximalaya.ting.android.opensdk.network.CallbackDispatcher;
import com.ximalaya.ting.android.opensdk.network.RequestCallback;
import com.ximalaya.ting.android.opensdk.network.RequestUtil;
import com.ximalaya.ting.android.opensdk.network.signing.UrlQueryEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * 开放平台请求入口: every request of the app. Each one adds the common params, is signed with the
 * app secret, goes through ApiRequestHelper (which renews an expired token and retries) and
 * answers on the main thread.
 */
public class XimalayaApi {

    /**
     * Context for the device id and the stored guest token; set by init(Context, String) or by the
     * first sign-in call.
     */
    static Context appContext;
    /**
     * The secret requests are signed with (BaseActivity.getInitParams()[0]).
     */
    private static String appSecret = "YOUR_APP_SECRET";
    private static CallbackDispatcher dispatcher;
    private static XimalayaApi instance;

    public static synchronized XimalayaApi getInstance() {
        if (instance == null) {
            instance = new XimalayaApi();
        }
        return instance;
    }

    /**
     * Makes the facade ready; every request calls it too, so calling it again does nothing.
     */
    public static synchronized void init() {
        if (dispatcher == null) {
            dispatcher = new CallbackDispatcher(new Handler(Looper.getMainLooper()));
        }
    }

    public static void init(Context context, String secret) {
        appContext = context.getApplicationContext();
        appSecret = secret;
        init();
    }

    /**
     * Same as init(), before the cloud history is merged.
     */
    public static void prepareRequest() {
        init();
    }

    static String getAppSecret() {
        return appSecret;
    }

    /**
     * The client params (app key, device, os, package) as a query.
     */
    public String getClientInfo() {
        return UrlQueryEncoder.buildQuery(ApiClient.clientParams());
    }

    /**
     * The token requests are sent with; ApiException 1010 when there is none yet.
     */
    public String getAccessToken() throws ApiException {
        String token = ApiClient.currentAccessToken();
        if (TextUtils.isEmpty(token)) {
            throw new ApiException(1010, "no access token");
        }
        return token;
    }

    // ---- 分类与专辑

    public static void getCategories(Map<String, String> params, ResultCallback<CategoryList> callback) {
        request(false, "/categories/list", params, CategoryList.class, callback);
    }

    /**
     * Albums of a category: category_id, page, count, calc_dimension.
     */
    public static void getAlbumList(Map<String, String> params, ResultCallback<AlbumList> callback) {
        request(false, "/albums/list", params, AlbumList.class, callback);
    }

    /**
     * The album list asked with category_id "0" (all) and calc_dimension "1" (most played).
     */
    public static void getHotAlbums(Map<String, String> params, ResultCallback<AlbumList> callback) {
        getAlbumList(params, callback);
    }

    /**
     * The first album of the batch asked by "ids", or null when there is none.
     */
    public static void getAlbumDetail(Map<String, String> params, final ResultCallback<Album> callback) {
        request(false, "/albums/get_batch", params, AlbumList.class, new ResultCallback<AlbumList>() {
            @Override
            public void onSuccess(AlbumList list) {
                boolean empty = list == null || list.getAlbums() == null || list.getAlbums().isEmpty();
                callback.onSuccess(empty ? null : list.getAlbums().get(0));
            }

            @Override
            public void onError(int status, String err) {
                callback.onError(status, err);
            }
        });
    }

    public static void getRelatedAlbums(Map<String, String> params, ResultCallback<RelativeAlbums> callback) {
        request(false, "/albums/relative_album", params, RelativeAlbums.class, callback);
    }

    public static void getAnnouncersByIds(Map<String, String> params, ResultCallback<AnnouncerListByIds> callback) {
        request(false, "/announcers/get_batch", params, AnnouncerListByIds.class, callback);
    }

    public static void getAnnouncerAlbums(Map<String, String> params, ResultCallback<AlbumList> callback) {
        request(false, "/announcers/albums", params, AlbumList.class, callback);
    }

    // ---- 声音

    /**
     * A page of an album's tracks (20 a page unless count is given).
     */
    public static void getAlbumTracks(Map<String, String> params, ResultCallback<TrackList> callback) {
        request(false, "/albums/browse", params, TrackList.class, callback);
    }

    /**
     * The page of the album that holds track_id (album_id, pid, track_id).
     */
    public static void getLastPlayTracks(Map<String, String> params, ResultCallback<LastPlayTrackList> callback) {
        request(false, "/tracks/get_last_play_tracks", params, LastPlayTrackList.class, callback);
    }

    public static void getHotTracks(Map<String, String> params, ResultCallback<TrackHotList> callback) {
        request(false, "/tracks/hot", params, TrackHotList.class, callback);
    }

    // ---- 榜单

    public static void getRankList(Map<String, String> params, ResultCallback<RankList> callback) {
        request(false, "/ranks/index_list", params, RankList.class, callback);
    }

    public static void getRankAlbums(Map<String, String> params, ResultCallback<RankAlbumList> callback) {
        request(false, "/ranks/albums", params, RankAlbumList.class, callback);
    }

    public static void getRankTracks(Map<String, String> params, ResultCallback<RankTrackList> callback) {
        request(false, "/ranks/tracks", params, RankTrackList.class, callback);
    }

    // ---- 搜索

    public static void searchAll(Map<String, String> params, ResultCallback<SearchAllList> callback) {
        request(false, "/search/all", params, SearchAllList.class, callback);
    }

    public static void getSuggestWords(Map<String, String> params, ResultCallback<SuggestWords> callback) {
        request(false, "/search/suggest_words", params, SuggestWords.class, callback);
    }

    // ---- 广播

    public static void getRadioCategories(Map<String, String> params, ResultCallback<RadioCategoryList> callback) {
        request(false, "/live/radio_categories", params, RadioCategoryList.class, callback);
    }

    public static void getRadios(Map<String, String> params, ResultCallback<RadioList> callback) {
        request(false, "/live/get_radios_by_category", params, RadioList.class, callback);
    }

    public static void getRadiosByIds(Map<String, String> params, ResultCallback<RadioListById> callback) {
        request(false, "/live/get_radios_by_ids", params, RadioListById.class, callback);
    }

    public static void getSchedules(Map<String, String> params, ResultCallback<ScheduleList> callback) {
        request(false, "/live/schedules", params, ScheduleList.class, callback);
    }

    // ---- 订阅与云端历史 (kept per signed-in user, else per guest token)

    /**
     * operation_type "1" subscribes album_id, "0" unsubscribes.
     */
    public static void subscribeAlbum(Map<String, String> params, ResultCallback<PostResponse> callback) {
        request(true, "/subscribe/album", params, PostResponse.class, callback);
    }

    public static void getSubscribedAlbums(ResultCallback<SubscribeAlbumListModel> callback) {
        request(false, "/subscribe/get_albums", null, SubscribeAlbumListModel.class, callback);
    }

    public static void getCloudHistory(ResultCallback<CloudHistoryRecord> callback) {
        request(false, "/cloud_history/get", null, CloudHistoryRecord.class, callback);
    }

    /**
     * play_history_records: a JSON array of the records to delete.
     */
    public static void deleteCloudHistory(Map<String, String> params, ResultCallback<PostResponse> callback) {
        request(true, "/cloud_history/batch_delete", params, PostResponse.class, callback);
    }

    /**
     * play_history_records: a JSON array of the records to add.
     */
    public static void mergeCloudHistory(Map<String, String> params, ResultCallback<PostResponse> callback) {
        request(true, "/cloud_history/merge", params, PostResponse.class, callback);
    }

    // ---- 登录

    /**
     * Sends a code to "account"; the answer's raw body holds ret and msg.
     */
    public static void sendSmsCode(Context context, Map<String, String> params, ResultCallback<PostResponse> callback) {
        keepContext(context);
        request(true, "/passport/sms_code", params, PostResponse.class, callback);
    }

    /**
     * account and smsCode. An answer with ret 0 is stored as the signed-in user before the
     * callback runs; any other ret carries the server's msg.
     */
    public static void loginBySmsCode(final Context context, Map<String, String> params,
                                      final ResultCallback<LoginInfoModel> callback) {
        keepContext(context);
        request(true, "/passport/login_by_sms", params, LoginInfoModel.class, new ResultCallback<LoginInfoModel>() {
            @Override
            public void onSuccess(LoginInfoModel model) {
                if (model != null && model.getRet() == 0) {
                    UserInfoManager.initInstance(context.getApplicationContext()).setUser(model);
                }
                callback.onSuccess(model);
            }

            @Override
            public void onError(int status, String err) {
                callback.onError(status, err);
            }
        });
    }

    public static void logout(ResultCallback<PostResponse> callback) {
        request(true, "/passport/logout", null, PostResponse.class, callback);
    }

    // ---- 其他

    /**
     * pack_id and channel.
     */
    public static void getAppUpdateInfo(Map<String, String> params, ResultCallback<AppModel> callback) {
        request(false, "/app/update_info", params, AppModel.class, callback);
    }

    /**
     * trackId, mode ("0" online, "1" offline), playMethod.
     */
    public static void getAdvertis(Map<String, String> params, ResultCallback<AdvertisList> callback) {
        request(false, "/ads/get", params, AdvertisList.class, callback);
    }

    private static void keepContext(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Sends a signed GET or POST to AppConfig.apiBaseUrl + path and maps a 200 body onto type
     * (a PostResponse also keeps the raw body). Every answer is posted to the main thread.
     */
    private static <T extends EmptyResponse> void request(boolean post, String path, Map<String, String> params,
                                                          final Class<T> type, final ResultCallback<T> callback) {
        init();
        if (params == null) {
            params = new HashMap<>();
        }
        String url = AppConfig.apiBaseUrl + path;
        Request request;
        try {
            Map<String, String> signed = ApiClient.withCommonParams(params);
            request = (post ? RequestUtil.buildSignedPostRequest(url, signed, appSecret)
                    : RequestUtil.buildSignedGetRequest(url, signed, appSecret)).build();
        } catch (ApiException e) {
            dispatcher.dispatchError(e.getErrorCode(), e.getMessage(), callback);
            return;
        }
        ApiRequestHelper.requestWithAccessToken(request, new RequestCallback() {
            @Override
            public void onResponse(Response response) {
                T result;
                try {
                    String body = response.body().string();
                    result = new Gson().fromJson(body, type);
                    if (result instanceof PostResponse) {
                        ((PostResponse) result).setResponse(body);
                    }
                } catch (Exception e) {
                    dispatcher.dispatchError(1009, "parse data error", callback);
                    return;
                }
                if (result instanceof CommonTrackList) {
                    TrackRepository.remember(((CommonTrackList<?>) result).getTracks());
                }
                dispatcher.dispatchSuccess(callback, result);
            }

            @Override
            public void onError(int statusCode, String message) {
                dispatcher.dispatchError(statusCode, message, callback);
            }
        }, params, appSecret, url);
    }
}
