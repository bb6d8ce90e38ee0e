package com.ximalaya.ting.android.opensdk.request;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tracks that track lists brought in this run, by id, so a track can be looked up without a
 * request.
 */
public class TrackRepository {

    private static final Map<Long, Track> tracks = new ConcurrentHashMap<>();

    static void remember(List<? extends Track> list) {
        if (list != null) {
            for (Track track : list) {
                tracks.put(track.getDataId(), track);
            }
        }
    }

    /**
     * null when no list held the track.
     */
    public static Track getTrack(long dataId) {
        return tracks.get(dataId);
    }
}
