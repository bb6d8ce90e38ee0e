/*
 * Holds every value kept for one sound in private fields, reached through getters and setters that
 * only read or write the field, with no checks. The one derived value is isPayTrack, which mirrors
 * isPaid. A single type thus serves as a catalog track, a radio program and a download record.
 * Unset fields keep Java defaults, so strings read null, numbers 0 and flags false until a setter
 * or deserialization fills them. Several fields have only a setter, so their values leave the
 * object only through the fields themselves.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;

/**
 * A sound. Gson keeps it in the play history and the playlist cache; the download table "track"
 * has one column per field, named as the field in lower case (see AsyncDataSupport), and
 * DownloadUtils updates it by field name. Radio programs travel as tracks too (the radio* fields).
 */
public class Track extends PlayableModel {
    private String trackTitle;
    private String trackTags;
    private String trackIntro;
    /**
     * The three cover sizes are kept side by side. Nothing here falls back from one to another, so
     * an unset size reads null even when another size is set.
     */
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    /**
     * Announcer and album are nested objects held by reference. The setters store the given object
     * itself, so later changes to that object show through this track.
     */
    private Announcer announcer;
    private SubordinatedAlbum album;
    /** Seconds. */
    private int duration;
    /**
     * The counters below have a setter but no getter in this class, so a caller can store them but
     * cannot read them back here.
     */
    private int playCount;
    private int favoriteCount;
    private int commentCount;
    private int downloadCount;
    /**
     * Each bitrate has its own URL and size. The 32 and 64 sizes are int, while the two M4a sizes
     * below are Strings, so code that reads sizes must handle both types.
     */
    private String playUrl32;
    private int playSize32;
    private String playUrl64;
    private int playSize64;
    /**
     * The M4a pair and playPathHq have only setters, so of the play URLs just playUrl32 and
     * playUrl64 can be read back through accessors.
     */
    private String playUrl24M4a;
    private String playSize24M4a;
    private String playUrl64M4a;
    /**
     * Spelled with a lower-case m, unlike playUrl64M4a. Its setter keeps the same spelling, and
     * any code that names this field must match that case.
     */
    private String playSize64m4a;
    private String playPathHq;
    /** 1-based number in the album. */
    private int orderNum;
    /** Position shown in a track list (the spelling is the column name). */
    private int orderPositon;
    /**
     * Stored as given. Nothing here relates it to duration, whose unit is seconds.
     */
    private int lastPlayedMills;
    private long updatedAt;
    private long createdAt;
    private long uid;
    /**
     * The field keeps the "is" prefix while the accessors are isPaid() and setPaid(). Serialized
     * keys and column names follow the field (isPaid, ispaid), not the accessor names.
     */
    private boolean isPaid;
    /**
     * Set independently of isPaid. Nothing in this class keeps the two consistent, so isFree() and
     * isPaid() may both return true.
     */
    private boolean free;
    /**
     * Has only a setter, and isPayTrack does not consult it.
     */
    private boolean authorized;
    /**
     * Both prices are doubles with only setters. No rounding is applied, so a value such as 0.1 is
     * kept as the nearest double.
     */
    private double price;
    private double discountedPrice;
    /**
     * Like isPaid, the field keeps the "is" prefix while the setter is setLike, and there is no
     * getter.
     */
    private boolean isLike;
    private int playSource;
    private int source;
    private int trackStatus;
    private int insertSequence;
    private long scheduleId;
    private long radioId;
    private String radioName;
    private long programId;
    /**
     * Start and end times are plain Strings, stored and returned without parsing.
     */
    private String startTime;
    private String endTime;
    private String radioRate24AacUrl;
    private String radioRate24TsUrl;
    private String radioRate64AacUrl;
    private String radioRate64TsUrl;
    /**
     * The download sizes are long, unlike the int play sizes, so they can hold values above
     * 2,147,483,647.
     */
    private String downloadUrl;
    private long downloadSize;
    private long downloadedSize;
    /** 0 waiting, 1 running, 2 paused, 3 failed, 4 done. */
    private int downloadStatus;
    private long downloadTime;
    private long downloadCreated;
    private String downloadedSaveFilePath;
    private String sequenceId;
    private long timeline;
    /**
     * Same pattern as isPaid: the field keeps the "is" prefix, and the accessors are
     * isAutoPaused() and setAutoPaused().
     */
    private boolean isAutoPaused;
    /**
     * blockIndex and blockNum are independent ints, and nothing here checks that the index stays
     * below the count.
     */
    private int blockIndex;
    private int blockNum;
    private int protocolVersion;
    private int chargeFileSize;

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public void setTrackTags(String trackTags) {
        this.trackTags = trackTags;
    }

    public void setTrackIntro(String trackIntro) {
        this.trackIntro = trackIntro;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public void setAnnouncer(Announcer announcer) {
        this.announcer = announcer;
    }

    public SubordinatedAlbum getAlbum() {
        return album;
    }

    public void setAlbum(SubordinatedAlbum album) {
        this.album = album;
    }

    /**
     * Seconds, per the field. Multiply by 1000 to compare with positions given in ms; for example,
     * 245 s is 245,000 ms.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getPlayUrl32() {
        return playUrl32;
    }

    public void setPlayUrl32(String playUrl32) {
        this.playUrl32 = playUrl32;
    }

    public void setPlaySize32(int playSize32) {
        this.playSize32 = playSize32;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public void setPlayUrl64(String playUrl64) {
        this.playUrl64 = playUrl64;
    }

    public void setPlaySize64(int playSize64) {
        this.playSize64 = playSize64;
    }

    public void setPlayUrl24M4a(String playUrl24M4a) {
        this.playUrl24M4a = playUrl24M4a;
    }

    public void setPlaySize24M4a(String playSize24M4a) {
        this.playSize24M4a = playSize24M4a;
    }

    public void setPlayUrl64M4a(String playUrl64M4a) {
        this.playUrl64M4a = playUrl64M4a;
    }

    public void setPlaySize64m4a(String playSize64m4a) {
        this.playSize64m4a = playSize64m4a;
    }

    public void setPlayPathHq(String playPathHq) {
        this.playPathHq = playPathHq;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getOrderPositon() {
        return orderPositon;
    }

    public void setOrderPositon(int orderPositon) {
        this.orderPositon = orderPositon;
    }

    public int getLastPlayedMills() {
        return lastPlayedMills;
    }

    public void setLastPlayedMills(int lastPlayedMills) {
        this.lastPlayedMills = lastPlayedMills;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        this.isPaid = paid;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setDiscountedPrice(double discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public void setLike(boolean like) {
        this.isLike = like;
    }

    public void setPlaySource(int playSource) {
        this.playSource = playSource;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTrackStatus(int trackStatus) {
        this.trackStatus = trackStatus;
    }

    public void setInsertSequence(int insertSequence) {
        this.insertSequence = insertSequence;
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

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRadioRate24AacUrl() {
        return radioRate24AacUrl;
    }

    public void setRadioRate24AacUrl(String radioRate24AacUrl) {
        this.radioRate24AacUrl = radioRate24AacUrl;
    }

    public String getRadioRate24TsUrl() {
        return radioRate24TsUrl;
    }

    public void setRadioRate24TsUrl(String radioRate24TsUrl) {
        this.radioRate24TsUrl = radioRate24TsUrl;
    }

    public String getRadioRate64AacUrl() {
        return radioRate64AacUrl;
    }

    public void setRadioRate64AacUrl(String radioRate64AacUrl) {
        this.radioRate64AacUrl = radioRate64AacUrl;
    }

    public String getRadioRate64TsUrl() {
        return radioRate64TsUrl;
    }

    public void setRadioRate64TsUrl(String radioRate64TsUrl) {
        this.radioRate64TsUrl = radioRate64TsUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    /**
     * Returns the raw code; nothing here rejects values outside 0 to 4.
     */
    public int getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * Accepts any int as is. For example, setDownloadStatus(4) marks the download as done, per the
     * field's code list.
     */
    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getDownloadCreated() {
        return downloadCreated;
    }

    public void setDownloadCreated(long downloadCreated) {
        this.downloadCreated = downloadCreated;
    }

    public String getDownloadedSaveFilePath() {
        return downloadedSaveFilePath;
    }

    public void setDownloadedSaveFilePath(String downloadedSaveFilePath) {
        this.downloadedSaveFilePath = downloadedSaveFilePath;
    }

    public String getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    public long getTimeline() {
        return timeline;
    }

    public void setTimeline(long timeline) {
        this.timeline = timeline;
    }

    public boolean isAutoPaused() {
        return isAutoPaused;
    }

    public void setAutoPaused(boolean autoPaused) {
        this.isAutoPaused = autoPaused;
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public void setBlockIndex(int blockIndex) {
        this.blockIndex = blockIndex;
    }

    public int getBlockNum() {
        return blockNum;
    }

    public void setBlockNum(int blockNum) {
        this.blockNum = blockNum;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getChargeFileSize() {
        return chargeFileSize;
    }

    public void setChargeFileSize(int chargeFileSize) {
        this.chargeFileSize = chargeFileSize;
    }

    /**
     * A paid track goes through the charge flow when downloaded.
     */
    public boolean isPayTrack() {
        // Returns exactly isPaid, the same as isPaid(). Neither free nor authorized plays any
        // part, so a paid track reads true even when authorized is set.
        return isPaid;
    }
}
