/*
 * Response wrapping the announcers returned for a lookup by ids; the list has no setter and is
 * null until set.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.util.List;

/**
 * Announcers asked for by id.
 */
public class AnnouncerListByIds extends EmptyResponse {
    private List<Announcer> announcers;

    public List<Announcer> getAnnouncers() {
        return announcers;
    }
}
