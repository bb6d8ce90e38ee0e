/*
 * Holds a radio's schedules for today; the list has only a getter and reads null until it is
 * filled from outside.
 */
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.util.List;

/**
 * A radio's schedules of today.
 */
public class ScheduleList extends EmptyResponse {
    private List<Schedule> mScheduleList;

    public List<Schedule> getmScheduleList() {
        return mScheduleList;
    }
}
