/*
 * Holds one play-history entry as plain fields named exactly like snake_case JSON keys, with
 * matching getters and setters and a toString that lists every field. It has no annotations and no
 * conversion logic. Compared with CloudHistoryPlayableModel, it keeps break_second as a long and
 * has no duration, deletion time or uid.
 */
package com.ximalaya.ting.android.opensdk.model.playhistory;

/**
 * Every field is independent: setters store values as given, and nothing checks that the ids match
 * content_type.
 */
public class CloudPlayHistoriesModel {

    /**
     * CloudHistoryPlayableModel reads the same key and treats 1 as a track and 2 as a radio;
     * nothing here checks the value, so any int is kept.
     */
    private int content_type;
    /**
     * With track_id, forms the id pair that CloudHistoryPlayableModel sends for content type 1;
     * both stay 0 unless set.
     */
    private long album_id;
    /**
     * Stored as a free string; no code here derives it from content_type or the reverse.
     */
    private String kind;
    /**
     * The title and the three album cover URLs are plain strings with no format check and no
     * fallback from one size to another.
     */
    private String album_title;
    private String album_cover_url_small;
    private String album_cover_url_middle;
    private String album_cover_url_large;
    private long track_id;
    private String track_title;
    private String track_cover_url_small;
    private String track_cover_url_middle;
    private String track_cover_url_large;
    /**
     * With schedule_id, forms the id pair that CloudHistoryPlayableModel sends for content type 2.
     */
    private long radio_id;
    private String radio_name;
    private String radio_cover_url_small;
    private String radio_cover_url_large;
    private long schedule_id;
    private String program_name;
    /**
     * Carried only through its getter, setter and toString; none of the converters in the other
     * history models read a field of this name.
     */
    private String back_pic_url;
    /**
     * Declared long here, while CloudHistoryPlayableModel and HistoryPlay hold the same key as an
     * int; there it counts seconds and becomes milliseconds only on a converted Track.
     */
    private long break_second;
    /**
     * play_begin_at and play_end_at are raw longs with no ordering check, so an end time below the
     * start time is accepted.
     */
    private long play_begin_at;
    private long play_end_at;

    public int getContent_type() {
        return content_type;
    }

    /**
     * Accepts any int, including values other than 1 and 2, without clearing the ids of the other
     * kind.
     */
    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public String getAlbum_cover_url_small() {
        return album_cover_url_small;
    }

    public void setAlbum_cover_url_small(String album_cover_url_small) {
        this.album_cover_url_small = album_cover_url_small;
    }

    public String getAlbum_cover_url_middle() {
        return album_cover_url_middle;
    }

    public void setAlbum_cover_url_middle(String album_cover_url_middle) {
        this.album_cover_url_middle = album_cover_url_middle;
    }

    public String getAlbum_cover_url_large() {
        return album_cover_url_large;
    }

    public void setAlbum_cover_url_large(String album_cover_url_large) {
        this.album_cover_url_large = album_cover_url_large;
    }

    public long getTrack_id() {
        return track_id;
    }

    public void setTrack_id(long track_id) {
        this.track_id = track_id;
    }

    public String getTrack_title() {
        return track_title;
    }

    public void setTrack_title(String track_title) {
        this.track_title = track_title;
    }

    public String getTrack_cover_url_small() {
        return track_cover_url_small;
    }

    public void setTrack_cover_url_small(String track_cover_url_small) {
        this.track_cover_url_small = track_cover_url_small;
    }

    public String getTrack_cover_url_middle() {
        return track_cover_url_middle;
    }

    public void setTrack_cover_url_middle(String track_cover_url_middle) {
        this.track_cover_url_middle = track_cover_url_middle;
    }

    public String getTrack_cover_url_large() {
        return track_cover_url_large;
    }

    public void setTrack_cover_url_large(String track_cover_url_large) {
        this.track_cover_url_large = track_cover_url_large;
    }

    public long getRadio_id() {
        return radio_id;
    }

    public void setRadio_id(long radio_id) {
        this.radio_id = radio_id;
    }

    public String getRadio_name() {
        return radio_name;
    }

    public void setRadio_name(String radio_name) {
        this.radio_name = radio_name;
    }

    public String getRadio_cover_url_small() {
        return radio_cover_url_small;
    }

    public void setRadio_cover_url_small(String radio_cover_url_small) {
        this.radio_cover_url_small = radio_cover_url_small;
    }

    public String getRadio_cover_url_large() {
        return radio_cover_url_large;
    }

    public void setRadio_cover_url_large(String radio_cover_url_large) {
        this.radio_cover_url_large = radio_cover_url_large;
    }

    public long getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(long schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getProgram_name() {
        return program_name;
    }

    public void setProgram_name(String program_name) {
        this.program_name = program_name;
    }

    public String getBack_pic_url() {
        return back_pic_url;
    }

    public void setBack_pic_url(String back_pic_url) {
        this.back_pic_url = back_pic_url;
    }

    public long getBreak_second() {
        return break_second;
    }

    /**
     * Accepts any long, including negative values; nothing here converts it to milliseconds.
     */
    public void setBreak_second(long break_second) {
        this.break_second = break_second;
    }

    public long getPlay_begin_at() {
        return play_begin_at;
    }

    public void setPlay_begin_at(long play_begin_at) {
        this.play_begin_at = play_begin_at;
    }

    public long getPlay_end_at() {
        return play_end_at;
    }

    public void setPlay_end_at(long play_end_at) {
        this.play_end_at = play_end_at;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, and a null string prints as 'null', while numbers
        // are unquoted. For example, an entry with content_type 1, album_id 5 and no kind starts
        // CloudPlayHistoriesModel{content_type=1, album_id=5, kind='null'. CloudPlayHistory's
        // toString embeds this output.
        return "CloudPlayHistoriesModel{" +
                "content_type=" + content_type +
                ", album_id=" + album_id +
                ", kind='" + kind + '\'' +
                ", album_title='" + album_title + '\'' +
                ", album_cover_url_small='" + album_cover_url_small + '\'' +
                ", album_cover_url_middle='" + album_cover_url_middle + '\'' +
                ", album_cover_url_large='" + album_cover_url_large + '\'' +
                ", track_id=" + track_id +
                ", track_title='" + track_title + '\'' +
                ", track_cover_url_small='" + track_cover_url_small + '\'' +
                ", track_cover_url_middle='" + track_cover_url_middle + '\'' +
                ", track_cover_url_large='" + track_cover_url_large + '\'' +
                ", radio_id=" + radio_id +
                ", radio_name='" + radio_name + '\'' +
                ", radio_cover_url_small='" + radio_cover_url_small + '\'' +
                ", radio_cover_url_large='" + radio_cover_url_large + '\'' +
                ", schedule_id=" + schedule_id +
                ", program_name='" + program_name + '\'' +
                ", back_pic_url='" + back_pic_url + '\'' +
                ", break_second=" + break_second +
                ", play_begin_at=" + play_begin_at +
                ", play_end_at=" + play_end_at +
                '}';
    }
}
