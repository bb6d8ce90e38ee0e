/*
 * Holds one play-history row as snake_case fields with plain accessors and a toString, on a class
 * extending EmptyResponse. The ids and break_second are ints, and the two play times are boxed
 * Longs that stay null until set.
 */
package com.ximalaya.ting.android.opensdk.model.playhistory;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

/**
 * 功能:历史播放的模型
 */
public class HistoryPlay extends EmptyResponse {
    private int uid;
    private int content_type;
    /**
     * album_id, track_id, radio_id and schedule_id are int here, unlike the long ids of the other
     * history models, so they hold values only up to 2147483647.
     */
    private int album_id;
    private int track_id;
    /**
     * sort and kind are plain strings with no check; nothing here ties kind to content_type.
     */
    private String sort;
    private int radio_id;
    private int schedule_id;
    private String kind;
    /**
     * An int count of seconds, matching CloudHistoryPlayableModel but not CloudPlayHistoriesModel,
     * which uses a long.
     */
    private int break_second;
    /**
     * Boxed, so null means not set; the getters then return null, and unboxing that into a long
     * throws NullPointerException.
     */
    private Long play_begin_at;
    private Long play_end_at;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getContent_type() {
        return content_type;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public int getTrack_id() {
        return track_id;
    }

    public void setTrack_id(int track_id) {
        this.track_id = track_id;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public int getRadio_id() {
        return radio_id;
    }

    public void setRadio_id(int radio_id) {
        this.radio_id = radio_id;
    }

    public int getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(int schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public int getBreak_second() {
        return break_second;
    }

    public void setBreak_second(int break_second) {
        this.break_second = break_second;
    }

    public Long getPlay_begin_at() {
        return play_begin_at;
    }

    public void setPlay_begin_at(Long play_begin_at) {
        this.play_begin_at = play_begin_at;
    }

    public Long getPlay_end_at() {
        return play_end_at;
    }

    public void setPlay_end_at(Long play_end_at) {
        this.play_end_at = play_end_at;
    }

    @Override
    public String toString() {
        // Null play times print bare, as play_begin_at=null, while sort and kind are quoted even
        // when null, as sort='null'.
        return "HistoryPlay{" +
                "uid=" + uid +
                ", content_type=" + content_type +
                ", album_id=" + album_id +
                ", track_id=" + track_id +
                ", sort='" + sort + '\'' +
                ", radio_id=" + radio_id +
                ", schedule_id=" + schedule_id +
                ", kind='" + kind + '\'' +
                ", break_second=" + break_second +
                ", play_begin_at=" + play_begin_at +
                ", play_end_at=" + play_end_at +
                '}';
    }
}
