/*
 * Models one cloud play-history entry that is either a track play or a radio play, told apart by
 * contentType. @SerializedName maps snake_case JSON keys onto the fields when Gson parses it, or
 * the seven-argument constructor fills the timing, ids and break position directly. Two builders
 * turn the same state into JSON objects for merging and for deleting history, writing every number
 * as a string. Two converters rebuild a Track or a Radio for local use. contentType decides which
 * id pair is stored and sent: albumId and trackId for 1, radioId and scheduleId for 2.
 */
package com.ximalaya.ting.android.opensdk.model.playhistory;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：云端同步内容模型 只包含单个数据Model
 */
public class CloudHistoryPlayableModel {

    /**
     * Value 1 makes the constructor store id and childId as albumId and trackId, and makes both
     * JSON builders send album_id and track_id.
     */
    public static final int TRACK_TYPE = 1;//声音类型

    /**
     * Value 2 routes id and childId to radioId and scheduleId, and makes the JSON builders send
     * radio_id and schedule_id instead.
     */
    public static final int RADIO_TYPE = 2;//电台类型

    @SerializedName("play_begin_at")
    private long playBeginAt;       //播放开始时间;

    /**
     * Becomes the Track's updatedAt in getCloudHistoryTrack, which HistoryModel's Track
     * constructor then reads as its own updateAt.
     */
    @SerializedName("play_end_at")
    private long playEndAt;         //播放结束时间;

    /**
     * The album fields feed the SubordinatedAlbum built in getCloudHistoryTrack;
     * albumCoverUrlSmall, declared further down, joins them there.
     */
    @SerializedName("album_title")
    private String albumTitle;        //专辑标题;

    @SerializedName("album_cover_url_middle")
    private String albumCoverUrlMiddle;   //专辑Middle图片地址;

    @SerializedName("album_cover_url_large")
    private String albumCoverUrlLarge;    //专辑Large图片地址

    /**
     * trackTitle is copied onto the Track, but the three trackCoverUrl fields are reachable only
     * through their getters and setters.
     */
    @SerializedName("track_title")
    private String trackTitle;       //声音标题;

    @SerializedName("track_cover_url_small")
    private String trackCoverUrlSmall;    //声音Small图片地址;

    @SerializedName("track_cover_url_middle")
    private String trackCoverUrlMiddle;   //声音Middle图片地址;

    @SerializedName("track_cover_url_large")
    private String trackCoverUrlLarge;    //声音Large图片地址;

    /**
     * radioName, both radio covers and programName are copied onto the Radio in
     * getCloudHistoryRadio; backPicUrl is reachable only through its accessors.
     */
    @SerializedName("radio_name")
    private String radioName;        //电台名称;

    @SerializedName("radio_cover_url_small")
    private String radioCoverUrlSmall;    //电台图片地址;

    @SerializedName("radio_cover_url_large")
    private String radioCoverUrlLarge;    //电台图片地址;

    @SerializedName("program_name")
    private String programName;      //直播节目名称;

    @SerializedName("back_pic_url")
    private String backPicUrl;       //背景图片地址;

    @SerializedName("album_cover_url_small")
    private String albumCoverUrlSmall;    //专辑Small图片地址;

    /**
     * Passed unchanged to Track.setDuration, with no unit conversion, unlike breakSecond.
     */
    @SerializedName("track_duration")
    private int trackDuration;       //声音总播放时长;

    /**
     * albumId and trackId carry meaning only for TRACK_TYPE; for a radio entry built with the
     * constructor they stay 0.
     */
    @SerializedName("album_id")
    private long albumId;
    @SerializedName("track_id")
    private long trackId;
    //电台节目id跟电台id
    @SerializedName("schedule_id")
    private long scheduleId;
    /**
     * With scheduleId above, filled only for RADIO_TYPE, and left at 0 for a track entry built
     * with the constructor.
     */
    @SerializedName("radio_id")
    private long radioId;

    /**
     * Playback position in whole seconds; getCloudHistoryTrack multiplies it by 1000, so 90
     * becomes 90000 milliseconds.
     */
    @SerializedName("break_second")
    private int breakSecond;
    /**
     * Any value other than 1 or 2 leaves all four ids unset in the constructor and leaves them out
     * of both JSON objects, which then carry only the remaining keys.
     */
    @SerializedName("content_type")
    private int contentType;
    private String sort;
    private String kind;
    /**
     * getDeleteCloudHistoryJsonObject is the only reader of this value apart from getDeleteAt.
     */
    @SerializedName("delete_at")
    private long deleteAt;
    private long uid;

    /**
     * Leaves every field at its default, 0 or null, so Gson or the caller must fill the state
     * afterwards.
     */
    public CloudHistoryPlayableModel() {
    }

    /**
     * The meaning of id and childId depends on contentType. With 1, id 100 and childId 200 give
     * albumId 100 and trackId 200; with 2 they give radioId 100 and scheduleId 200; any other type
     * stores neither. The times, breakSecond and deleteAt are kept in every case, while titles,
     * covers and uid stay null or 0.
     */
    public CloudHistoryPlayableModel(long playBeginAt, long playEndAt, int contentType, long id, long childId, int breakSecond, long deleteAt) {
        this.playBeginAt = playBeginAt;
        this.playEndAt = playEndAt;
        this.contentType = contentType;
        if (contentType == TRACK_TYPE) {//声音类型
            this.trackId = childId;
            this.albumId = id;
        } else if (contentType == RADIO_TYPE) {//电台类型
            this.scheduleId = childId;
            this.radioId = id;
        }
        this.breakSecond = breakSecond;
        this.deleteAt = deleteAt;
    }

    /**
     * 获得合并接口需要的JsonObject 非列表
     */
    public JSONObject getMergeHistoryJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Every value goes through String.valueOf, so a playBeginAt of 1500 is sent as the
            // string "1500", not as a JSON number.
            jsonObject.put("play_begin_at", String.valueOf(playBeginAt));
            jsonObject.put("play_end_at", String.valueOf(playEndAt));
            jsonObject.put("content_type", String.valueOf(contentType));
            // Only the id pair that matches the type is written; the other pair is left out rather
            // than sent as 0.
            if (contentType == TRACK_TYPE) {//声音类型
                jsonObject.put("album_id", String.valueOf(albumId));
                jsonObject.put("track_id", String.valueOf(trackId));
            } else if (contentType == RADIO_TYPE) {//电台类型
                jsonObject.put("radio_id", String.valueOf(radioId));
                jsonObject.put("schedule_id", String.valueOf(scheduleId));
            }
            jsonObject.put("break_second", String.valueOf(breakSecond));
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException discards the partly filled object and makes the method return null,
            // so callers must check the result before using it.
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * 获取删除云端同步数据单个 需要上传的JsonObject 非列表
     */
    public JSONObject getDeleteCloudHistoryJsonObject() {
        // Carries only the type, the matching id pair and the deletion time; the play times and
        // breakSecond are not included.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content_type", String.valueOf(contentType));
            if (contentType == TRACK_TYPE) {//声音类型
                jsonObject.put("album_id", String.valueOf(albumId));
                jsonObject.put("track_id", String.valueOf(trackId));
            } else if (contentType == RADIO_TYPE) {//电台类型
                jsonObject.put("radio_id", String.valueOf(radioId));
                jsonObject.put("schedule_id", String.valueOf(scheduleId));
            }
            // Written as a string under the key deleted_at, which differs from the delete_at
            // annotation on the field.
            jsonObject.put("deleted_at", String.valueOf(deleteAt));
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * 将此条声音历史转为Track
     */
    public Track getCloudHistoryTrack() {
        // Builds a fresh Track on every call without checking contentType, so calling it on a
        // radio entry gives a track whose ids are whatever albumId and trackId hold, 0 if never
        // set.
        Track track = new Track();
        // HistoryModel's Track constructor maps this literal kind "track" to type 1.
        track.setKind("track");
        SubordinatedAlbum album = new SubordinatedAlbum();
        album.setAlbumTitle(albumTitle);
        album.setAlbumId(albumId);
        album.setCoverUrlSmall(albumCoverUrlSmall);
        album.setCoverUrlMiddle(albumCoverUrlMiddle);
        album.setCoverUrlLarge(albumCoverUrlLarge);
        track.setAlbum(album);
        track.setDataId(trackId);
        track.setTrackTitle(trackTitle);
        track.setUid(uid);
        track.setUpdatedAt(playEndAt);
        // Uses int arithmetic: 90 seconds become 90000. A breakSecond above 2147483 overflows
        // before the value reaches setLastPlayedMills.
        track.setLastPlayedMills(breakSecond * 1000);
        track.setDuration(trackDuration);
        return track;
    }

    /**
     * 将此条电台历史转为Radio
     */
    public Radio getCloudHistoryRadio() {
        // Like the track converter, this ignores contentType and builds a new Radio on each call;
        // radioId goes into dataId and scheduleId into scheduleID.
        Radio radio = new Radio();
        // A non-empty kind such as "schedule" lets HistoryModel's Radio constructor assign type 2
        // or 3 instead of leaving 0.
        radio.setKind("schedule");
        radio.setCoverUrlSmall(radioCoverUrlSmall);
        radio.setCoverUrlLarge(radioCoverUrlLarge);
        radio.setDataId(radioId);
        radio.setScheduleID(scheduleId);
        radio.setRadioName(radioName);
        radio.setProgramName(programName);
        return radio;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Returns whole seconds as parsed; the millisecond form appears only on the converted Track.
     */
    public int getBreakSecond() {
        return breakSecond;
    }

    public void setBreakSecond(int breakSecond) {
        this.breakSecond = breakSecond;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * Changing the type after construction does not move ids between the track pair and the radio
     * pair; the JSON builders simply read whichever pair the new type selects.
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public long getRadioId() {
        return radioId;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public long getPlayBeginAt() {
        return playBeginAt;
    }

    public void setPlayBeginAt(long playBeginAt) {
        this.playBeginAt = playBeginAt;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getAlbumCoverUrlSmall() {
        return albumCoverUrlSmall;
    }

    public void setAlbumCoverUrlSmall(String albumCoverUrlSmall) {
        this.albumCoverUrlSmall = albumCoverUrlSmall;
    }

    public String getAlbumCoverUrlMiddle() {
        return albumCoverUrlMiddle;
    }

    public void setAlbumCoverUrlMiddle(String albumCoverUrlMiddle) {
        this.albumCoverUrlMiddle = albumCoverUrlMiddle;
    }

    public String getAlbumCoverUrlLarge() {
        return albumCoverUrlLarge;
    }

    public void setAlbumCoverUrlLarge(String albumCoverUrlLarge) {
        this.albumCoverUrlLarge = albumCoverUrlLarge;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getTrackCoverUrlSmall() {
        return trackCoverUrlSmall;
    }

    public void setTrackCoverUrlSmall(String trackCoverUrlSmall) {
        this.trackCoverUrlSmall = trackCoverUrlSmall;
    }

    public String getTrackCoverUrlMiddle() {
        return trackCoverUrlMiddle;
    }

    public void setTrackCoverUrlMiddle(String trackCoverUrlMiddle) {
        this.trackCoverUrlMiddle = trackCoverUrlMiddle;
    }

    public String getTrackCoverUrlLarge() {
        return trackCoverUrlLarge;
    }

    public void setTrackCoverUrlLarge(String trackCoverUrlLarge) {
        this.trackCoverUrlLarge = trackCoverUrlLarge;
    }

    public long getPlayEndAt() {
        return playEndAt;
    }

    public void setPlayEndAt(long playEndAt) {
        this.playEndAt = playEndAt;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getBackPicUrl() {
        return backPicUrl;
    }

    public void setBackPicUrl(String backPicUrl) {
        this.backPicUrl = backPicUrl;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getRadioCoverUrlSmall() {
        return radioCoverUrlSmall;
    }

    public void setRadioCoverUrlSmall(String radioCoverUrlSmall) {
        this.radioCoverUrlSmall = radioCoverUrlSmall;
    }

    public String getRadioCoverUrlLarge() {
        return radioCoverUrlLarge;
    }

    public void setRadioCoverUrlLarge(String radioCoverUrlLarge) {
        this.radioCoverUrlLarge = radioCoverUrlLarge;
    }

    public long getDeleteAt() {
        return deleteAt;
    }

    public void setDeleteAt(long deleteAt) {
        this.deleteAt = deleteAt;
    }

    public int getTrackDuration() {
        return trackDuration;
    }

    public void setTrackDuration(int trackDuration) {
        this.trackDuration = trackDuration;
    }
}
