/*
 * Holds one album's data as read from several kinds of server JSON, adding fields for pricing,
 * membership, ads, recommendation and social state to those kept by Album. Each parse method reads
 * its own set of keys from a JSONObject into this same instance, and most write only the fields
 * they touch. Calling parseAlbum and then parseAlbumDetail or parseAlbumUserInfo therefore layers
 * data, with the later call winning for the intro, tags and announcer. Many fields accept two to
 * four spellings of a key, tried in a fixed order where the first key found wins. parseFeedAlbum
 * and parseOrderPrice return this object, or null for null input, so callers can chain or test the
 * result.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Album model with extra fields. All parsing goes through opt* getters, so a missing key gives a
 * default (0, false, an empty string, or the default stated at the call) rather than an exception.
 */
public class AlbumM extends Album {

    private static final long serialVersionUID = 775089848080857416L;

    /**
     * Creator user id. Only the setters and the parse methods write it; parseAlbum reads it with
     * optInt, parseSimpleAlbum and parseFeedAlbum with optLong.
     */
    private long uid;
    /**
     * Starts as an empty string rather than null, so a getter called before any parsing returns
     * "". No parse method here writes it.
     */
    private String avatarPath = "";
    private int categoryId;
    private String categoryName = "";
    /** 免费试听声音的数量*/
    private int freeTrackCount;
    /**  价格描述*/
    private String description;
    /**  免费试看声音ID列表*/
    private String freeTrackIds;
    private String coverOrigin;
    private String coverWebLarge;
    /**
     * Starts as "". parseAlbum and parseAlbumDetail overwrite it with optString, which also gives
     * "" when the key is missing.
     */
    private String introRich = "";
    private String activityTag;
    private boolean isFavorite;
    private boolean isSelected;
    /**
     * true  专辑完结
     * false 专辑暂未完结
     */
    private boolean isCompleted;
    private double price;
    private double discountedPrice;
    //--------------- 会员价格 start -----------//
    /** 显示会员价.*/
    private String memberDisplayPrice;
    /** 显示会员折价.*/
    private String memberDispalyDiscountPrice;
    /** 单位会员价.*/
    private String memberPrice;
    /** 单位会员折价.*/
    private String memberDiscountPrice;
    /**
     * Filled from totalTrackCount in parseAlbum, then overwritten by total_track_count when a
     * price_types object is present.
     */
    private int totalTrackCount;
    private int priceTypeEnum;
    private int priceTypeId;
    private String priceUnit;
    private boolean isExclusive;
    private boolean isPaid;
    private boolean authorized;

    private int canBuyCount;
    /**
     * Read with a default of true in parseAlbum and parseSimpleAlbum, and used there to derive
     * isAuthorizedMember as its inverse.
     */
    private boolean ifShowBubble;
    /**
     * Never parsed directly. It is always set to the opposite of ifShowBubble after that flag is
     * read.
     */
    private boolean isAuthorizedMember;

    /**
     * Shadows the parent's value through the overridden getIsFinished and setIsFinished, so reads
     * and writes go to this field.
     */
    private int isFinished;
    /**
     * Starts false. No parse method here sets it; only setHasGetFavoriteStatus changes it.
     */
    private boolean hasGetFavoriteStatus = false;

    //VIP价格 相关
    private String displayDiscountedPrice;
    private String displayPrice;
    private boolean isShowRecommendTag;

    /**
     * Whole-album prices and account balance, filled by parseOrderPrice with 0 defaults and by
     * parseAlbum from snake_case or camelCase keys.
     */
    private double albumPrice;
    private double albumDiscountedPrice;
    private double balanceAmount;

    private String customTitle;
    private String albumCoverUrl290;
    private long playTrackId;//播放历史中的id;
    private String recReason;
    private int serializeStatus;
    private int serialState;//表示更新状态
    private String footnote;
    private boolean isAd;

    private String link;
    private int clickType;
    private int openlinkType;
    private String apkUrl;
    private String scheme;
    /**
     * Gson maps the JSON key "score" to this field; the hand-written parsers read the same key
     * with a 0 default.
     */
    @SerializedName("score")
    private double score;//专辑或者节目的评分
    /**
     * Gson maps "isFollowed" here; parseAlbumUserInfo reads the same key with a false default.
     */
    @SerializedName("isFollowed")
    private boolean isFollowed;//用户和主播的关系;false-未订阅该主播,true-订阅了该主播
    private String author;
    private String anouncerIntro;
    private String recTrack;//当前专辑下的热门声音
    private boolean isCommented;
    private String coverLargePop;
    private String contentType;
    private boolean isShareFlag;//是否分享专辑
    private boolean showFeedButton;// 判断是否显示订阅动态
    private boolean isRecommend;// 是否显示推荐理由
    private String giftAlbum;//赠送此专辑的用户;
    private boolean showCommentAlert;
    private String commentAlertMsg;

    private boolean hasRedPack;
    private int redPackCount;
    private String recAlbumsPanelTitle;//相关推荐列表title

    private long subscribeCount;
    private boolean canShareAndStealListen;//专辑节目免费可分享偷听
    private boolean isSupportCoupon;//该专辑是否支持优惠券
    private int unReadAlbumCommentCount;//未读专辑评论数
    private boolean hasWiretapped;//是否能被偷听

    private CommonTrackList<Track> commonTrackList;

    public String getActivityTag() {
        return activityTag;
    }

    public void setActivityTag(String activityTag) {
        this.activityTag = activityTag;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getFreeTrackCount() {
        return freeTrackCount;
    }

    public void setFreeTrackCount(int freeTrackCount) {
        this.freeTrackCount = freeTrackCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFreeTrackIds() {
        return freeTrackIds;
    }

    public void setFreeTrackIds(String freeTrackIds) {
        this.freeTrackIds = freeTrackIds;
    }

    public int getPriceTypeId() {
        return priceTypeId;
    }

    public void setPriceTypeId(int priceTypeId) {
        this.priceTypeId = priceTypeId;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getMemberDisplayPrice() {
        return memberDisplayPrice;
    }

    public void setMemberDisplayPrice(String memberDisplayPrice) {
        this.memberDisplayPrice = memberDisplayPrice;
    }

    public String getMemberDispalyDiscountPrice() {
        return memberDispalyDiscountPrice;
    }

    public void setMemberDispalyDiscountPrice(String memberDispalyDiscountPrice) {
        this.memberDispalyDiscountPrice = memberDispalyDiscountPrice;
    }

    public String getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(String memberPrice) {
        this.memberPrice = memberPrice;
    }

    public String getMemberDiscountPrice() {
        return memberDiscountPrice;
    }

    public void setMemberDiscountPrice(String memberDiscountPrice) {
        this.memberDiscountPrice = memberDiscountPrice;
    }

    public int getTotalTrackCount() {
        return totalTrackCount;
    }

    public void setTotalTrackCount(int totalTrackCount) {
        this.totalTrackCount = totalTrackCount;
    }

    public int getPriceTypeEnum() {
        return priceTypeEnum;
    }

    public void setPriceTypeEnum(int priceTypeEnum) {
        this.priceTypeEnum = priceTypeEnum;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    /**
     * Purchase and comment counts, filled only by parseAlbum, where comments accept four key
     * spellings.
     */
    private int boughtCount;
    private int commentsCounts;

    public int getBoughtCount() {
        return boughtCount;
    }

    public void setBoughtCount(int boughtCount) {
        this.boughtCount = boughtCount;
    }

    public int getCommentsCounts() {
        return commentsCounts;
    }

    public void setCommentsCounts(int commentsCounts) {
        this.commentsCounts = commentsCounts;
    }

    public boolean isExclusive() {
        return isExclusive;
    }

    public void setIsExclusive(boolean isExclusive) {
        this.isExclusive = isExclusive;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setIsPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public boolean isAuthorizedMember() {
        return isAuthorizedMember;
    }

    public void setAuthorizedMember(boolean isAuthorizedMember) {
        this.isAuthorizedMember = isAuthorizedMember;
    }

    public String getCustomTitle() {
        return customTitle;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    /**
     * Paging values carried with the album; no parse method here sets them.
     */
    private int pageId;
    private int pageSize;

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isRecordDesc() {
        return isRecordDesc;
    }

    public void setRecordDesc(boolean isRecordDesc) {
        this.isRecordDesc = isRecordDesc;
    }

    /**
     * parseAlbum defaults this to true when isRecordDesc is missing, unlike most booleans here,
     * which default to false.
     */
    private boolean isRecordDesc;

    /**
     * Leaves every field at its declared initial value, for callers that fill the object through
     * setters or a parse method.
     */
    public AlbumM(){
        super();
    }

    /**
     * Builds the album straight from a JSON string. If the text is not a valid JSON object, the
     * exception is printed and the fields keep their initial values. parseAlbum itself only uses
     * opt* reads, so once the object is built, parsing does not throw in practice.
     */
    public AlbumM(String jsonStr) {
        try {
            // Any JSONException here comes from this constructor call, before parseAlbum runs, so
            // a bad string never leaves the object half-filled.
            JSONObject jsonAlbum = new JSONObject(jsonStr);
            parseAlbum(jsonAlbum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills this instance from a feed item's album* keys and returns it, or returns null without
     * changes when the input is null. Only the cover, id, subscription state, play count, title
     * and uid are touched.
     */
    public AlbumM parseFeedAlbum(JSONObject jsonObject) {
        AlbumM album = null;
        if (jsonObject!=null){
            // Writes into the receiver itself, so the returned object and the caller's instance
            // are the same.
            album = this;
            // The feed's single cover goes into the small-cover slot only, and an absent key
            // stores "".
            album.setCoverUrlSmall(jsonObject.optString("albumCover"));
            album.setId(jsonObject.optLong("albumId"));
            album.setFavorite(jsonObject.optBoolean("albumIsSubscribe"));
            album.setPlayCount(jsonObject.optLong("albumPlayCount"));
            album.setAlbumTitle(jsonObject.optString("albumTitle"));
            album.setUid(jsonObject.optLong("albumUid"));
        }
        return album;
    }

    /**
     * Reads the order or price-quote form of an album into this instance and returns it, or
     * returns null for null input. All prices default to 0 when their keys are missing; for
     * example, {"albumId":5} gives id 5 and price 0.0.
     */
    public AlbumM parseOrderPrice(JSONObject albumObj){
        if (albumObj == null)
            return null;
        // Returns the receiver, not a copy, so callers see the same object they invoked on.
        AlbumM album = this;
        album.setId(albumObj.optLong("albumId"));
        album.setAlbumTitle(albumObj.optString("albumTitle"));
        album.setCanBuyCount(albumObj.optInt("canBuyCount"));
        album.setPrice(albumObj.optDouble("price",0));
        album.setDiscountedPrice(albumObj.optDouble("discountedPrice", 0));
        album.setAlbumPrice(albumObj.optDouble("albumPrice",0));
        album.setAlbumDiscountedPrice(albumObj.optDouble("albumDiscountedPrice",0));
        album.setBalanceAmount(albumObj.optDouble("balanceAmount", 0));
        return album;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(double discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public int getCanBuyCount() {
        return canBuyCount;
    }

    public void setCanBuyCount(int canBuyCount) {
        this.canBuyCount = canBuyCount;
    }

    public double getAlbumPrice() {
        return albumPrice;
    }

    public void setAlbumPrice(double albumPrice) {
        this.albumPrice = albumPrice;
    }

    public double getAlbumDiscountedPrice() {
        return albumDiscountedPrice;
    }

    public void setAlbumDiscountedPrice(double albumDiscountedPrice) {
        this.albumDiscountedPrice = albumDiscountedPrice;
    }

    public double getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(double balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    /**
     * Has no public setter. Inside this class, only parseAlbum sets it, from subtitle or else
     * trackTitle.
     */
    private String subTitle;

    private void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public boolean isIfShowBubble() {
        return ifShowBubble;
    }

    public void setIfShowBubble(boolean ifShowBubble) {
        this.ifShowBubble = ifShowBubble;
    }

    public String getAlbumCoverUrl290() {
        return albumCoverUrl290;
    }

    public void setAlbumCoverUrl290(String albumCoverUrl290) {
        this.albumCoverUrl290 = albumCoverUrl290;
    }

    public int getSerialState() {
        return serialState;
    }

    public void setSerialState(int serialState) {
        this.serialState = serialState;
    }

    /**
     * Filled by parseAlbum from the key "key", defaulting to "".
     */
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Overrides the parent accessor so the value lives in this class's own isFinished field.
     * parseAlbum fills it from is_finished or isFinished and leaves it unchanged when neither key
     * exists.
     */
    @Override
    public int getIsFinished() {
        return isFinished;
    }

    @Override
    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public long getUid() {
        return uid;
    }


    /**
     * Filled from is_v in parseAlbum, defaulting to false.
     */
    private boolean isV;

    public boolean isV() {
        return isV;
    }

    public void setIsV(boolean v) {
        isV = v;
    }

    /**
     * Text form of lastUptrackAt. parseAlbum also reads the same key as a number into the
     * LastUpTrack it builds.
     */
    private String lastUptrackAt;

    public String getLastUptrackAt() {
        return lastUptrackAt;
    }

    public void setLastUptrackAt(String lastUptrackAt) {
        this.lastUptrackAt = lastUptrackAt;
    }

    /**
     * Filled from last_uptrack_at_hour, default 0.
     */
    private int lastUptrackAtHour;

    public int getLastUptrackAtHour() {
        return lastUptrackAtHour;
    }

    public void setLastUptrackAtHour(int lastUptrackAtHour) {
        this.lastUptrackAtHour = lastUptrackAtHour;
    }

    private int officialType;

    public int getOfficialType() {
        return officialType;
    }

    public void setOfficialType(int officialType) {
        this.officialType = officialType;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    private String user_source;
    private int verify_type;

    public String getUser_source() {
        return user_source;
    }

    public void setUser_source(String user_source) {
        this.user_source = user_source;
    }

    public int getVerify_type() {
        return verify_type;
    }

    public void setVerify_type(int verify_type) {
        this.verify_type = verify_type;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCoverOrigin() {
        return coverOrigin;
    }

    public void setCoverOrigin(String coverOrigin) {
        this.coverOrigin = coverOrigin;
    }

    public String getCoverWebLarge() {
        return coverWebLarge;
    }

    public void setCoverWebLarge(String coverWebLarge) {
        this.coverWebLarge = coverWebLarge;
    }

    public String getIntroRich() {
        return introRich;
    }

    public void setIntroRich(String introRich) {
        this.introRich = introRich;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    private boolean isVerified;// 是否是认证主播;

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private boolean isRecommended = false;

    public boolean isRecommended() {
        return isRecommended;
    }

    public void setRecommended(boolean isRecommended) {
        this.isRecommended = isRecommended;
    }

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private long specialId; //专题id

    public long getSpecialId() {
        return specialId;
    }

    public void setSpecialId(long specialId) {
        this.specialId = specialId;
    }

    public String getFootnote() {
        return footnote;
    }

    public void setFootnote(String footnote) {
        this.footnote = footnote;
    }

    private boolean isPublic;

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }
    /**
     * Kept only for older callers. Both parseAlbum and parseSimpleAlbum store the serializeStatus
     * key in serialState instead, so nothing here writes this field while parsing.
     */
    @Deprecated
    public int getSerializeStatus() {
        return serializeStatus;
    }

    @Deprecated
    public void setSerializeStatus(int serializeStatus) {
        this.serializeStatus = serializeStatus;
    }

    private int zoneId;

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Plain flag with no parsing behind it; the owner of the object decides when to set it.
     */
    public boolean isHasGetFavoriteStatus() {
        return hasGetFavoriteStatus;
    }

    public void setHasGetFavoriteStatus(boolean hasGetFavoriteStatus) {
        this.hasGetFavoriteStatus = hasGetFavoriteStatus;
    }

    public long getPlayTrackId() {
        return playTrackId;
    }

    public void setPlayTrackId(long playTrackId) {
        this.playTrackId = playTrackId;
    }
    private boolean autoStart;
    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public String getRecReason() {
        return recReason;
    }

    public void setRecReason(String recReason) {
        this.recReason = recReason;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public int getOpenlinkType() {
        return openlinkType;
    }

    public void setOpenlinkType(int openlinkType) {
        this.openlinkType = openlinkType;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setViewTab(String viewTab) {
        this.viewTab = viewTab;
    }
    /**
     * Gson reads the JSON key "viewTag" into this field even though the accessors say viewTab;
     * none of the hand-written parsers here touch it.
     */
    @SerializedName("viewTag")
    private String viewTab;

    public String getViewTab() {
        return viewTab;
    }

    /**
     * 获取专辑或者节目的评分
     * */
    public double getScore() {
        return score;
    }

    /**
     * 设置专辑或者节目的评分;
     *
     * @param score 专辑或者节目的评分;
     * */
    public void setScore(double score) {
        this.score = score;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAnouncerIntro() {
        return anouncerIntro;
    }

    public void setAnouncerIntro(String anouncerIntro) {
        this.anouncerIntro = anouncerIntro;
    }

    public String getRecTrack() {
        return recTrack;
    }

    public void setRecTrack(String recTrack) {
        this.recTrack = recTrack;
    }

    public boolean isCommented() {
        return isCommented;
    }

    public void setCommented(boolean commented) {
        isCommented = commented;
    }

    public String getDisplayDiscountedPrice() {
        return displayDiscountedPrice;
    }

    public void setDisplayDiscountedPrice(String displayDiscountedPrice) {
        this.displayDiscountedPrice = displayDiscountedPrice;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    /**
     * 多价格体系下专辑价格显示文案
     */
    private String displayText;

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    private String subDisplayText;

    public String getSubDisplayText() {
        return subDisplayText;
    }

    public void setSubDisplayText(String subDisplayText) {
        this.subDisplayText = subDisplayText;
    }
    /**
     * 分享结果展示
     * ->分享后弹出订阅按钮
     * */
    public boolean isShareFlag() {
        return isShareFlag;
    }

    public void setShareFlag(boolean shareFlag) {
        isShareFlag = shareFlag;
    }

    public String getCoverLargePop() {
        return coverLargePop;
    }

    public void setCoverLargePop(String coverLargePop) {
        this.coverLargePop = coverLargePop;
    }

    public boolean isShowFeedButton() {
        return showFeedButton;
    }

    public void setShowFeedButton(boolean showFeedButton) {
        this.showFeedButton = showFeedButton;
    }

    public boolean isShowRecommendTag() {
        return isShowRecommendTag;
    }

    public void setShowRecommendTag(boolean showRecommendTag) {
        isShowRecommendTag = showRecommendTag;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public String getGiftAlbum() {
        return giftAlbum;
    }

    public void setGiftAlbum(String giftAlbum) {
        this.giftAlbum = giftAlbum;
    }

    public boolean isShowCommentAlert() {
        return showCommentAlert;
    }

    public void setShowCommentAlert(boolean showCommentAlert) {
        this.showCommentAlert = showCommentAlert;
    }

    public String getCommentAlertMsg() {
        return commentAlertMsg;
    }

    public void setCommentAlertMsg(String commentAlertMsg) {
        this.commentAlertMsg = commentAlertMsg;
    }

    public boolean isHasRedPack() {
        return hasRedPack;
    }

    public void setHasRedPack(boolean hasRedPack) {
        this.hasRedPack = hasRedPack;
    }

    public int getRedPackCount() {
        return redPackCount;
    }

    public void setRedPackCount(int redPackCount) {
        this.redPackCount = redPackCount;
    }

    /**
     * Overrides the parent accessor to keep the count in this class's field. parseAlbum sets it
     * from subscribeCount, defaulting to 0.
     */
    @Override
    public long getSubscribeCount() {
        return subscribeCount;
    }

    @Override
    public void setSubscribeCount(long subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    private String shortIntroRich;

    public String getShortIntroRich() {
        return shortIntroRich;
    }

    public void setShortIntroRich(String shortIntroRich) {
        this.shortIntroRich = shortIntroRich;
    }

    /** 以下这段解析 仅供私有化重构之前的兼容，请不要随意改动*/
    public void parseAlbum(JSONObject albumObj) throws JSONException {
        // Null input leaves the object untouched. Otherwise every block below runs in order.
        // Blocks with an else branch always write their field, while if/else-if chains without one
        // leave the field as it was when no key matches.
        if (albumObj != null) {
            // albumId
            if (albumObj.has("albumId")) {
                // The id prefers albumId over id. If neither key is present, the previous id is
                // kept.
                setId(albumObj.optLong("albumId"));
            } else if (albumObj.has("id")) {
                setId(albumObj.optLong("id"));
            }

            // albumintro
            if (albumObj.has("album_intro")) {
                // The intro prefers album_intro over intro. The check on album_intro further down
                // covers the case where neither key exists.
                setAlbumIntro(albumObj.optString("album_intro", ""));
            } else if (albumObj.has("intro")) {
                setAlbumIntro(albumObj.optString("intro", ""));
            }

            // custom_title wins over customSubTitle. If neither exists, the custom title is left
            // unchanged.
            if (albumObj.has("custom_title")) {
                setCustomTitle(albumObj.optString("custom_title", ""));
            } else if (albumObj.has("customSubTitle")) {
                setCustomTitle(albumObj.optString("customSubTitle"));
            }

            // Optional cover URLs; a missing key stores "" rather than null.
            setAlbumCoverUrl290(albumObj.optString("albumCoverUrl290", ""));

            // cover
            setCoverOrigin(albumObj.optString("coverOrigin", ""));
            setCoverWebLarge(albumObj.optString("coverWebLarge", ""));

            // The large cover is always written: from cover_url_large if present, otherwise from
            // coverLarge, or "" when both are missing.
            if (albumObj.has("cover_url_large")) {
                setCoverUrlLarge(albumObj.optString("cover_url_large", ""));
            } else {
                setCoverUrlLarge(albumObj.optString("coverLarge", ""));
            }

            // The middle cover tries coverMiddle, then cover_path, then cover_url_middle. With
            // none present, the old value stays.
            if (albumObj.has("coverMiddle")) {
                setCoverUrlMiddle(albumObj.optString("coverMiddle", ""));
            } else if (albumObj.has("cover_path")) {
                setCoverUrlMiddle(albumObj.optString("cover_path"));
            } else if (albumObj.has("cover_url_middle")) {
                setCoverUrlMiddle(albumObj.optString("cover_url_middle", ""));
            }

            // The small cover tries coverSmall, then coverPathSmall, then coverPath. With none
            // present, the old value stays.
            if (albumObj.has("coverSmall")) {
                setCoverUrlSmall(albumObj.optString("coverSmall", ""));
            } else if (albumObj.has("coverPathSmall")) {
                setCoverUrlSmall(albumObj.optString("coverPathSmall", ""));
            } else if (albumObj.has("coverPath")) {
                setCoverUrlSmall(albumObj.optString("coverPath", ""));
            }

            // The title is always written, from album_title or else title, with "" when both are
            // absent.
            if (albumObj.has("album_title")) {
                setAlbumTitle(albumObj.optString("album_title", ""));
            } else {

                setAlbumTitle(albumObj.optString("title", ""));
            }
            // Tags come from album_tags or else tags, and are always written.
            if (albumObj.has("album_tags")) {
                setAlbumTags(albumObj.optString("album_tags", ""));
            } else {
                setAlbumTags(albumObj.optString("tags", ""));
            }

            // Without album_intro, this rewrites the intro from intro or "". When both intro keys
            // are missing, the intro is cleared to "" instead of keeping its old value.
            if (!albumObj.has("album_intro")) {
                setAlbumIntro(albumObj.optString("intro", ""));
            }

            // First pass over the category: both values are written unconditionally here, so a
            // missing key gives "" or 0. The later blocks can then replace them from snake_case
            // keys.
            setCategoryName(albumObj.optString("categoryName"));
            setCategoryId(albumObj.optInt("categoryId"));

            // The track count tries tracks, trackCounts, include_track_count and finally
            // tracksCounts. Because the last branch is unconditional, the count becomes 0 when no
            // key is present.
            if (albumObj.has("tracks")) {
                setIncludeTrackCount(albumObj.optInt("tracks"));
            } else if (albumObj.has("trackCounts")) {
                setIncludeTrackCount(albumObj.optInt("trackCounts"));
            } else if (albumObj.has("include_track_count")) {
                setIncludeTrackCount(albumObj.optInt("include_track_count"));
            } else {
                setIncludeTrackCount(albumObj.optInt("tracksCounts"));
            }
            // Recommendation source fields; strings default to "" and the id to 0.
            setBasedRelativeAlbumId(albumObj.optLong("basedRelativeAlbumId"));
            setRecommentSrc(albumObj.optString("recSrc", ""));
            setRecTrack(albumObj.optString("recTrack", ""));
            // is_recommend wins over isRecommend; with neither key, the flag is left as it was.
            if (albumObj.has("is_recommend")) {
                setRecommend(albumObj.optBoolean("is_recommend"));
            } else if (albumObj.has("isRecommend")) {
                setRecommend(albumObj.optBoolean("isRecommend"));
            }
            // Written unconditionally, so a missing key resets the tag flag to false.
            setShowRecommendTag(albumObj.optBoolean("is_show_recommend_tag"));
            // The play count tries playTimes, playsCounts, play and play_count in that order. If
            // none is present, the previous count survives.
            if (albumObj.has("playTimes")) {
               setPlayCount(albumObj.optLong("playTimes"));
            } else if (albumObj.has("playsCounts")) {
                setPlayCount(albumObj.optLong("playsCounts"));
            } else if (albumObj.has("play")) {
                setPlayCount(albumObj.optLong("play"));
            } else if (albumObj.has("play_count")) {
                setPlayCount(albumObj.optLong("play_count"));
            }

            setKey(albumObj.optString("key",""));
            setContentType(albumObj.optString("contentType",""));

            // The subtitle is always written, from subtitle or else trackTitle, defaulting to "".
            if (albumObj.has("subtitle")) {
                setSubTitle(albumObj.optString("subtitle", ""));
            } else {
                setSubTitle(albumObj.optString("trackTitle", ""));
            }
            setSpecialId(albumObj.optLong("specialId"));
            // Builds a new LastUpTrack for each parse from the three lastUptrack* keys. Missing
            // numbers become 0 and a missing title becomes "".
            LastUpTrack lastUptrack = new LastUpTrack();
            lastUptrack.setTrackId(albumObj.optLong("lastUptrackId"));
            lastUptrack.setUpdatedAt(albumObj.optLong("lastUptrackAt"));
            lastUptrack.setTrackTitle(albumObj.optString("lastUptrackTitle"));
            setLastUptrack(lastUptrack);
            // A missing isRecordDesc means true, so an album without the key is treated as
            // record-descending.
            setRecordDesc(albumObj.optBoolean("isRecordDesc", true));
            // Timestamps use -1 as the value for a missing key, so callers can tell "absent" apart
            // from 0.
            setUpdatedAt(albumObj.optLong("updatedAt", -1L));
            setCreatedAt(albumObj.optLong("createdAt", -1L));
            // is_finished wins over isFinished; with neither, the current value is kept.
            if (albumObj.has("is_finished")) {
                setIsFinished(albumObj.optInt("is_finished"));
            } else if (albumObj.has("isFinished")){
                setIsFinished(albumObj.optInt("isFinished"));
            }
            // The completion flag is read only from finished, defaulting to false, and is
            // independent of isFinished above.
            setIsCompleted(albumObj.optBoolean("finished"));
            // serialState wins over serializeStatus, and both land in serialState. For example,
            // {"serializeStatus":2} gives serialState 2.
            if (albumObj.has("serialState")){
                setSerialState(albumObj.optInt("serialState"));
            }else if (albumObj.has("serializeStatus")){
                setSerialState(albumObj.optInt("serializeStatus"));
            }
            // Overrides the earlier unconditional read. For example, {"category_id":3} first
            // stores 0 from the missing categoryId, then 3 here. When both keys exist, categoryId
            // is used.
            if (albumObj.has("categoryId")) {
                setCategoryId(albumObj.optInt("categoryId"));
            } else if (albumObj.has("category_id")) {
                setCategoryId(albumObj.optInt("category_id"));
            }
            // Unconditional reads: a missing key resets the field to false, 0 or "".
            setFavorite(albumObj.optBoolean("isFavorite"));
            setStatus(albumObj.optInt("status"));

            // As with the id, categoryName wins, and category_title replaces the "" stored earlier
            // when only that key exists.
            if (albumObj.has("categoryName")) {
                setCategoryName(albumObj.optString("categoryName"));
            } else if (albumObj.has("category_title")) {
                setCategoryName(albumObj.optString("category_title"));
            }
            // introRich becomes "" when the key is missing, replacing any earlier value.
            setIntroRich(albumObj.optString("introRich"));
            setVerified(albumObj.optBoolean("isVerified"));
            setShareCount(albumObj.optString("shares"));
            setFootnote(albumObj.optString("footnote"));

            // Builds a new announcer from nickname, avatar and uid. A missing uid gives announcer
            // id -1.
            Announcer mAnnouncer = new Announcer();
            mAnnouncer.setNickname(albumObj.optString("nickname", ""));
            mAnnouncer.setAvatarUrl(albumObj.optString("avatar", ""));
            mAnnouncer.setAnnouncerId(albumObj.optLong("uid", -1L));
            setAnnouncer(mAnnouncer);
            setPublic(albumObj.optBoolean("isPublic"));
            // The same uid key is read again for this object's own uid, but with optInt and a
            // default of 0 rather than -1.
            setUid(albumObj.optInt("uid"));
            setAutoStart(albumObj.optBoolean("autoStart", false));
            setZoneId(albumObj.optInt("zoneId"));
            // Stores the raw lastUptrackAt text. The numeric read of the same key went into the
            // LastUpTrack built above.
            setLastUptrackAt(albumObj.optString("lastUptrackAt"));
            setIsV(albumObj.optBoolean("is_v"));
            setLastUptrackAtHour(albumObj.optInt("last_uptrack_at_hour"));
            setOfficialType(albumObj.optInt("officialType"));
            setUser_source(albumObj.optString("user_source"));
            setVerify_type(albumObj.optInt("verify_type"));
            setRecReason(albumObj.optString("recReason"));
            setPlayTrackId(albumObj.optLong("playTrackId"));
            setApkUrl(albumObj.optString("apkUrl"));
            setBoughtCount(albumObj.optInt("boughtCount"));
            // The exclusive flag comes from exclusive, default false.
            setIsExclusive(albumObj.optBoolean("exclusive"));

            // Comment count tries four spellings in order. If none is present, the previous count
            // is kept.
            if (albumObj.has("commentsCounts")) {
                setCommentsCounts(albumObj.optInt("commentsCounts"));
            } else if (albumObj.has("commentsCount")) {
                setCommentsCounts(albumObj.optInt("commentsCount"));
            } else if (albumObj.has("count_comment")) {
                setCommentsCounts(albumObj.optInt("count_comment"));
            } else if (albumObj.has("comments_count")) {
                setCommentsCounts(albumObj.optInt("comments_count"));
            }
            // is_paid wins; otherwise isPaid is used. Both default to false, so the field is
            // always written.
            if (albumObj.has("is_paid")) {
                setIsPaid(albumObj.optBoolean("is_paid", false));
            } else {
                setIsPaid(albumObj.optBoolean("isPaid", false));
            }

            // priceTypeEnum wins over price_type_enum, with 0 when neither is present.
            if (albumObj.has("priceTypeEnum")) {
                setPriceTypeEnum(albumObj.optInt("priceTypeEnum", 0));
            } else {
                setPriceTypeEnum(albumObj.optInt("price_type_enum", 0));
            }

            // The bubble flag defaults to true when absent.
            setIfShowBubble(albumObj.optBoolean("ifShowBubble", true));
            // Must run after the bubble flag is set, since membership is derived as its inverse.
            // For example, with ifShowBubble absent the bubble is true and the member flag false;
            // with ifShowBubble false the member flag is true.
            setAuthorizedMember(!isIfShowBubble());
            // A missing price reads as -1.0, while the discounted and album prices below fall back
            // to 0.
            setPrice(albumObj.optDouble("price",-1.0));
            // Each price pair prefers the snake_case key and falls back to camelCase, and is
            // always written.
            if (albumObj.has("discounted_price")) {
                setDiscountedPrice(albumObj.optDouble("discounted_price", 0));
            } else {
                setDiscountedPrice(albumObj.optDouble("discountedPrice", 0));
            }
            if (albumObj.has("album_price")) {
                setAlbumPrice(albumObj.optDouble("album_price", 0));
            } else {
                setAlbumPrice(albumObj.optDouble("albumPrice", 0));
            }
            if (albumObj.has("album_discounted_price")) {
                setAlbumDiscountedPrice(albumObj.optDouble("album_discounted_price", 0));
            } else {
                setAlbumDiscountedPrice(albumObj.optDouble("albumDiscountedPrice", 0));
            }
            // The score defaults to 0 when absent.
            setScore(albumObj.optDouble("score", 0d));
            setAuthor(albumObj.optString("author", ""));
            setAuthorized(albumObj.optBoolean("isAuthorized"));
            setCommented(albumObj.optBoolean("isCommented"));
            // The price type id and unit prefer snake_case keys, and both may be overwritten again
            // by price_types below.
            if (albumObj.has("price_type_id")) {
                setPriceTypeId(albumObj.optInt("price_type_id"));
            } else {
                setPriceTypeId(albumObj.optInt("priceTypeId"));
            }
            // Written unconditionally, so a missing totalTrackCount gives 0 unless price_types
            // supplies total_track_count.
            setTotalTrackCount(albumObj.optInt("totalTrackCount"));
            if (albumObj.has("price_unit_per_album")) {
                setPriceUnit(albumObj.optString("price_unit_per_album"));
            } else {
                setPriceUnit(albumObj.optString("priceUnit"));
            }
            // The display discounted price prefers the unit-bearing key, and a missing key stores
            // "".
            if(albumObj.has("display_discounted_price_with_unit")){
            	setDisplayDiscountedPrice(albumObj.optString("display_discounted_price_with_unit"));
            } else {
            	setDisplayDiscountedPrice(albumObj.optString("displayDiscountedPrice"));
            }
            setPlayTrackId(albumObj.optLong("playTrackId"));
            setCoverLargePop(albumObj.optString("coverLargePop"));
            // Only a JSON object under price_types is used; any other value gives null from
            // optJSONObject and skips the block.
            if(albumObj.has("price_types")){
                JSONObject priceTypes = albumObj.optJSONObject("price_types") ;
                // Overwrites the free track count, unit, type id, price, total count, description,
                // free ids and discounted price read above. Missing int keys become 0 and missing
                // strings "". Missing doubles become NaN, because optDouble without a default
                // returns NaN, so a price_types without price turns an earlier -1.0 or real price
                // into NaN.
                if(priceTypes != null){
                    setFreeTrackCount(priceTypes.optInt("free_track_count"));
                    setPriceUnit(priceTypes.optString("price_unit"));
                    setPriceTypeId(priceTypes.optInt("price_type_id"));
                    setPrice(priceTypes.optDouble("price"));
                    setTotalTrackCount(priceTypes.optInt("total_track_count"));
                    setDescription(priceTypes.optString("description"));
                    setFreeTrackIds(priceTypes.optString("free_track_ids"));
                    setDiscountedPrice(priceTypes.optDouble("discounted_price"));
                }
            }
            
            // Comment alert and feed button flags are always written, defaulting to false or "".
            setShowFeedButton(albumObj.optBoolean("showFeedButton"));
            setShowCommentAlert(albumObj.optBoolean("showCommentAlert"));
            setCommentAlertMsg(albumObj.optString("commentAlertMsg"));
            // activityTag wins over activity_tag; with neither key, the old tag remains.
            if (albumObj.has("activityTag")) {
                setActivityTag(albumObj.optString("activityTag"));
            } else if(albumObj.has("activity_tag")){
                setActivityTag(albumObj.optString("activity_tag"));
            }

            // The subscribe count is always written, with 0 when the key is absent.
            setSubscribeCount(albumObj.optLong("subscribeCount",0));
            // The remaining flags are written only when their keys exist, so values set earlier
            // through setters survive a parse that lacks them.
            if(albumObj.has("unReadAlbumCommentCount")){
                setUnReadAlbumCommentCount(albumObj.optInt("unReadAlbumCommentCount",0));
            }

            if(albumObj.has("canShareAndStealListen")){
                setCanShareAndStealListen(albumObj.optBoolean("canShareAndStealListen"));
            }

            if(albumObj.has("isSupportCoupon")){
                setSupportCoupon(albumObj.optBoolean("isSupportCoupon"));
            }

            if(albumObj.has("hasWiretapped")){
                setHasWiretapped(albumObj.optBoolean("hasWiretapped"));
            }
        }
    }

    /**
     * 专辑描述
     * @param jsonObject
     * @throws JSONException
     */
    public void parseAlbumDetail(JSONObject jsonObject) throws JSONException {
        // Reads an album-detail response. The id changes only when albumId is present, while the
        // intro and tags are always overwritten, with "" when missing. Run after parseAlbum, it
        // replaces the intro, rich intro and tags that parseAlbum stored.
        if (jsonObject != null) {
            if (jsonObject.has("albumId")) {
                setId(jsonObject.optLong("albumId"));
            }
            setAlbumIntro(jsonObject.optString("intro", ""));
            // introRich wins over richIntro. If neither is present, the rich intro becomes "".
            if (jsonObject.has("introRich")){
                setIntroRich(jsonObject.optString("introRich"));
            } else {
                setIntroRich(jsonObject.optString("richIntro"));
            }
            // The short rich intro is written only when its key is present.
            if (jsonObject.has("shortIntroRich")) {
                setShortIntroRich(jsonObject.optString("shortIntroRich"));
            }
            setAlbumTags(jsonObject.optString("tags", ""));
        }
    }

    /**
     * Replaces the announcer with a new one built from an author object, including follower count
     * (-1 when missing) and verification. The avatar comes from smallLogo here, not avatar as in
     * parseAlbum. Null input changes nothing.
     */
    public void parseAlbumUserInfo(JSONObject authorObj) throws JSONException {
        if (authorObj != null) {
            Announcer mAnnouncer = new Announcer();
            mAnnouncer.setNickname(authorObj.optString("nickname", ""));
            mAnnouncer.setAnnouncerId(authorObj.optLong("uid", -1L));
            mAnnouncer.setFollowerCount(authorObj.optInt("followers", -1));
            mAnnouncer.setVerified(authorObj.optBoolean("isVerified", false));
            mAnnouncer.setAvatarUrl(authorObj.optString("smallLogo", ""));
            setAnnouncer(mAnnouncer);
            // The follow state defaults to false.
            setFollowed(authorObj.optBoolean("isFollowed", false));
            // The announcer intro prefers personalSignature and otherwise uses personDescribe, so
            // it is always written.
            if(authorObj.has("personalSignature")){
                setAnouncerIntro(authorObj.optString("personalSignature", ""));
            }else {
                setAnouncerIntro(authorObj.optString("personDescribe", ""));
            }
        }
    }

    public void parseSimpleAlbum(JSONObject jsonAlbum) {
        // Lighter parse for list items, touching about twenty fields. The track count defaults to
        // -1 here, whereas parseAlbum falls back to 0.
        if (jsonAlbum != null) {
            setAuthorized(jsonAlbum.optBoolean("isAuthorized"));
            setId(jsonAlbum.optLong("albumId"));
            setUid(jsonAlbum.optLong("uid"));
            setIsPaid(jsonAlbum.optBoolean("isPaid"));
            setPriceTypeId(jsonAlbum.optInt("priceTypeId"));
            setAlbumTitle(jsonAlbum.optString("title"));
            if (jsonAlbum.has("priceTypeEnum")) {
                setPriceTypeEnum(jsonAlbum.optInt("priceTypeEnum", 0));
            } else {
                setPriceTypeEnum(jsonAlbum.optInt("price_type_enum", 0));
            }
            setCoverUrlSmall(jsonAlbum.optString("coverSmall"));
            setIncludeTrackCount(jsonAlbum.optLong("tracks", -1L));
            setFavorite(jsonAlbum.optBoolean("isFavorite"));
            setCreatedAt(jsonAlbum.optLong("createdAt", -1L));
            setUpdatedAt(jsonAlbum.optLong("updatedAt", -1L));
            setLastUptrackAt(jsonAlbum.optString("lastUptrackAt"));
            setPlayCount(jsonAlbum.optLong("playTimes"));
            // Same rule as in parseAlbum: the bubble defaults to true, and the member flag is set
            // to its inverse at the end of this block.
            setIfShowBubble(jsonAlbum.optBoolean("ifShowBubble", true));
            // serialState wins over serializeStatus; if neither key exists, the field keeps its
            // value.
            if (jsonAlbum.has("serialState")){
                setSerialState(jsonAlbum.optInt("serialState"));
            }else if (jsonAlbum.has("serializeStatus")){
                setSerialState(jsonAlbum.optInt("serializeStatus"));
            }
            // Assigns the field directly rather than through the setter, with the same result of
            // membership being the opposite of the bubble flag.
            isAuthorizedMember = !ifShowBubble;
        }
    }

    /**
     * Sets the red-pack flag and count from a result object, false and 0 when missing. Null input
     * leaves both untouched.
     */
    public void parseRedPack(JSONObject result) {
        if (result != null){
            setHasRedPack(result.optBoolean("hasRedPack"));
            setRedPackCount(result.optInt("redPackCount"));
        }
    }

    /**
     * Set by parseAlbum only when unReadAlbumCommentCount is present, so an earlier value is kept
     * otherwise.
     */
    public int getUnReadAlbumCommentCount() {
        return unReadAlbumCommentCount;
    }

    public void setUnReadAlbumCommentCount(int unReadAlbumCommentCount) {
        this.unReadAlbumCommentCount = unReadAlbumCommentCount;
    }

    /**
     * Written by parseAlbum only when canShareAndStealListen exists in the JSON.
     */
    public boolean isCanShareAndStealListen() {
        return canShareAndStealListen;
    }

    public void setCanShareAndStealListen(boolean canShareAndStealListen) {
        this.canShareAndStealListen = canShareAndStealListen;
    }

    /**
     * Written by parseAlbum only when isSupportCoupon exists.
     */
    public boolean isSupportCoupon() {
        return isSupportCoupon;
    }

    public void setSupportCoupon(boolean supportCoupon) {
        isSupportCoupon = supportCoupon;
    }

    /**
     * Written by parseAlbum only when hasWiretapped exists.
     */
    public boolean isHasWiretapped() {
        return hasWiretapped;
    }

    public void setHasWiretapped(boolean hasWiretapped) {
        this.hasWiretapped = hasWiretapped;
    }

    /**
     * @return 相关推荐列表Title
     */
    public String getRecAlbumsPanelTitle() {
        // No parse method here sets this title; only setRecAlbumsPanelTitle writes it.
        return recAlbumsPanelTitle;
    }

    public void setRecAlbumsPanelTitle(String recAlbumsPanelTitle) {
        this.recAlbumsPanelTitle = recAlbumsPanelTitle;
    }
}
