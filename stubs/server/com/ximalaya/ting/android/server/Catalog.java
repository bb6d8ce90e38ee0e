package com.ximalaya.ting.android.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the content platform's data: reads catalog.json (stubs/server) from the class path
 * and builds the JSON the app's models read (keys = the models' field names). The tracks of an
 * album are made from its entry: id albumId*1000+n, title "<album title> 第n集", the album's
 * duration in seconds, which is also the length of the WAV served for the track.
 */
class Catalog {

    private static final long DAY = 24 * 3600 * 1000L;
    private static final long EPOCH = 1500000000000L;

    private final String base;
    final Map<Long, JsonObject> categories = new LinkedHashMap<>();
    final Map<Long, JsonObject> announcers = new LinkedHashMap<>();
    final Map<Long, JsonObject> albums = new LinkedHashMap<>();
    final Map<Long, JsonObject> radioCategories = new LinkedHashMap<>();
    final Map<Long, JsonObject> radios = new LinkedHashMap<>();
    final List<JsonObject> ranks = new ArrayList<>();
    final List<String> hotWords = new ArrayList<>();
    final JsonArray schedule;
    final JsonObject app;
    private final int radioSeconds;

    Catalog(String base) {
        this.base = base;
        JsonObject root;
        try (Reader in = new InputStreamReader(Catalog.class.getResourceAsStream("/catalog.json"), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("catalog.json not readable", e);
        }
        index(root, "categories", categories);
        index(root, "announcers", announcers);
        index(root, "albums", albums);
        index(root, "radioCategories", radioCategories);
        index(root, "radios", radios);
        for (JsonElement e : root.getAsJsonArray("ranks")) {
            ranks.add(e.getAsJsonObject());
        }
        for (JsonElement e : root.getAsJsonArray("hotWords")) {
            hotWords.add(e.getAsString());
        }
        schedule = root.getAsJsonArray("schedule");
        app = root.getAsJsonObject("app");
        radioSeconds = root.get("radioSeconds").getAsInt();
    }

    private static void index(JsonObject root, String key, Map<Long, JsonObject> into) {
        for (JsonElement e : root.getAsJsonArray(key)) {
            into.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
    }

    static long num(JsonObject o, String key) {
        return o.get(key).getAsLong();
    }

    static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    // ---- lookups ----

    /** The album entry a track id belongs to, or null when the id is no track of the catalog. */
    JsonObject albumOfTrack(long trackId) {
        JsonObject a = albums.get(trackId / 1000);
        long n = trackId % 1000;
        return a != null && n >= 1 && n <= num(a, "trackCount") ? a : null;
    }

    List<Long> trackIds(JsonObject album) {
        List<Long> ids = new ArrayList<>();
        for (long n = 1; n <= num(album, "trackCount"); n++) {
            ids.add(num(album, "id") * 1000 + n);
        }
        return ids;
    }

    /** All track ids of the albums in a category (0 = all), most played first. */
    List<Long> hotTrackIds(long categoryId) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject a : albums.values()) {
            if (categoryId == 0 || num(a, "category") == categoryId) {
                ids.addAll(trackIds(a));
            }
        }
        ids.sort(Comparator.comparingLong(this::trackPlayCount).reversed());
        return ids;
    }

    private long trackPlayCount(long trackId) {
        return num(albumOfTrack(trackId), "playCount") / (trackId % 1000);
    }

    /** Length in seconds of the WAV served for an audio id: a track's duration, else the radio length. */
    int audioSeconds(long id) {
        JsonObject a = albumOfTrack(id);
        return a != null ? (int) num(a, "duration") : radioSeconds;
    }

    // ---- JSON as the app's models read it ----

    String url(String path) {
        return base + path;
    }

    private void covers(JsonObject o, String kind, long id) {
        String url = url("/media/cover/" + kind + "/" + id + ".png");
        o.addProperty("coverUrlSmall", url);
        o.addProperty("coverUrlMiddle", url);
        o.addProperty("coverUrlLarge", url);
    }

    JsonObject category(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(c, "id"));
        o.addProperty("kind", "category");
        o.addProperty("categoryName", str(c, "name"));
        covers(o, "category", num(c, "id"));
        return o;
    }

    JsonObject announcer(long id) {
        JsonObject a = announcers.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("announcerId", id);
        o.addProperty("kind", "user");
        o.addProperty("nickname", str(a, "nickname"));
        o.addProperty("avatarUrl", url("/media/cover/announcer/" + id + ".png"));
        o.addProperty("vdesc", str(a, "vdesc"));
        o.addProperty("vsignature", str(a, "vdesc"));
        o.addProperty("followerCount", num(a, "followerCount"));
        o.addProperty("followingCount", num(a, "followingCount"));
        int albumCount = 0;
        int trackCount = 0;
        for (JsonObject album : albums.values()) {
            if (num(album, "announcer") == id) {
                albumCount++;
                trackCount += num(album, "trackCount");
            }
        }
        o.addProperty("releasedAlbumCount", albumCount);
        o.addProperty("releasedTrackCount", trackCount);
        return o;
    }

    JsonObject album(JsonObject a, boolean subscribed) {
        long id = num(a, "id");
        long tracks = num(a, "trackCount");
        String category = str(categories.get(num(a, "category")), "name");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("kind", "album");
        o.addProperty("albumTitle", str(a, "title"));
        o.addProperty("albumIntro", "《" + str(a, "title") + "》，" + category + "，"
                + str(announcers.get(num(a, "announcer")), "nickname") + "播讲，共" + tracks + "集。");
        o.addProperty("albumTags", category);
        covers(o, "album", id);
        o.add("announcer", announcer(num(a, "announcer")));
        o.addProperty("playCount", num(a, "playCount"));
        o.addProperty("subscribedCount", num(a, "playCount") / 100);
        o.addProperty("includeTrackCount", tracks);
        o.addProperty("isSubscribed", subscribed ? 1 : 0);
        o.addProperty("createdAt", EPOCH + id * DAY);
        o.addProperty("updatedAt", EPOCH + id * DAY + tracks * 3600000L);
        JsonObject last = new JsonObject();
        last.addProperty("trackId", id * 1000 + tracks);
        last.addProperty("trackTitle", trackTitle(a, tracks));
        last.addProperty("updatedAt", EPOCH + id * DAY + tracks * 3600000L);
        o.add("lastUptrack", last);
        return o;
    }

    static String trackTitle(JsonObject album, long n) {
        return str(album, "title") + " 第" + n + "集";
    }

    JsonObject track(long trackId) {
        JsonObject a = albumOfTrack(trackId);
        long albumId = num(a, "id");
        long n = trackId % 1000;
        String audio = url("/media/audio/" + trackId + ".wav");
        JsonObject o = new JsonObject();
        o.addProperty("dataId", trackId);
        o.addProperty("kind", "track");
        o.addProperty("trackTitle", trackTitle(a, n));
        o.addProperty("duration", num(a, "duration"));
        covers(o, "album", albumId);
        o.addProperty("playUrl32", audio);
        o.addProperty("playUrl64", audio);
        o.addProperty("downloadUrl", audio);
        o.addProperty("downloadSize", Media.wavSize(audioSeconds(trackId)));
        JsonObject album = new JsonObject();
        album.addProperty("albumId", albumId);
        album.addProperty("albumTitle", str(a, "title"));
        covers(album, "album", albumId);
        o.add("album", album);
        o.add("announcer", announcer(num(a, "announcer")));
        o.addProperty("orderNum", n);
        o.addProperty("orderPositon", n - 1);
        o.addProperty("createdAt", EPOCH + albumId * DAY + n * 3600000L);
        o.addProperty("updatedAt", EPOCH + albumId * DAY + n * 3600000L);
        o.addProperty("playCount", trackPlayCount(trackId));
        return o;
    }

    /** Index in the day's schedule of the program on air now. */
    int currentSlot() {
        String now = LocalTime.now().toString().substring(0, 5);
        int slot = 0;
        for (int i = 0; i < schedule.size(); i++) {
            if (slotStart(i).compareTo(now) <= 0) {
                slot = i;
            }
        }
        return slot;
    }

    private String slotStart(int i) {
        return schedule.get(i).getAsJsonArray().get(0).getAsString();
    }

    private String slotEnd(int i) {
        return i + 1 < schedule.size() ? slotStart(i + 1) : "00:00";
    }

    private String slotName(int i) {
        return schedule.get(i).getAsJsonArray().get(1).getAsString();
    }

    private void rates(JsonObject o, long radioId) {
        String audio = url("/media/audio/" + radioId + ".wav");
        o.addProperty("rate24AacUrl", audio);
        o.addProperty("rate64AacUrl", audio);
        o.addProperty("rate24TsUrl", audio);
        o.addProperty("rate64TsUrl", audio);
    }

    JsonObject radio(JsonObject r) {
        long id = num(r, "id");
        int slot = currentSlot();
        JsonObject o = new JsonObject();
        o.addProperty("dataId", id);
        o.addProperty("kind", "radio");
        o.addProperty("radioName", str(r, "name"));
        String cover = url("/media/cover/radio/" + id + ".png");
        o.addProperty("coverUrlSmall", cover);
        o.addProperty("coverUrlLarge", cover);
        rates(o, id);
        o.addProperty("programName", slotName(slot));
        o.addProperty("scheduleID", id * 100 + slot + 1);
        o.addProperty("programId", id * 100 + slot + 1);
        o.addProperty("radioPlayCount", num(r, "playCount"));
        o.addProperty("updateAt", EPOCH);
        return o;
    }

    /**
     * The day's programs of a radio, 00:00 to 24:00; the last one ends "00:00". A radio "late"
     * [start, later] begins the program due at start later: nothing is on air in between.
     */
    JsonArray schedules(JsonObject r) {
        long radioId = num(r, "id");
        JsonArray late = r.getAsJsonArray("late");
        JsonArray list = new JsonArray();
        for (int i = 0; i < schedule.size(); i++) {
            long id = radioId * 100 + i + 1;
            String start = late != null && late.get(0).getAsString().equals(slotStart(i)) ? late.get(1).getAsString() : slotStart(i);
            JsonObject program = new JsonObject();
            program.addProperty("programId", id);
            program.addProperty("programName", slotName(i));
            program.addProperty("backPicUrl", url("/media/cover/program/" + id + ".png"));
            rates(program, radioId);
            JsonObject o = new JsonObject();
            o.addProperty("dataId", id);
            o.addProperty("kind", "schedule");
            o.addProperty("radioId", radioId);
            o.addProperty("radioName", str(r, "name"));
            o.addProperty("startTime", start);
            o.addProperty("endTime", slotEnd(i));
            o.addProperty("realBeginTime", start);
            o.addProperty("realOverTime", slotEnd(i));
            o.add("relatedProgram", program);
            o.addProperty("radioPlayCount", num(r, "playCount"));
            list.add(o);
        }
        return list;
    }

    /** Name of the program with this schedule id (radioId*100+slot+1), or null. */
    String programName(long scheduleId) {
        int slot = (int) (scheduleId % 100) - 1;
        return slot >= 0 && slot < schedule.size() ? slotName(slot) : null;
    }
}
