/*
 * One radio schedule slot as a playable model, inheriting dataId and kind from PlayableModel, so
 * two slots are equal when their dataId matches. It names its radio by id and name and links the
 * Program aired in it; trackToSchedule builds one of kind "schedule" from a track, copying
 * startTime and endTime but not the real times.
 */
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;

/**
 * One program slot of a radio's day; times are "HH:mm" (the last slot of the day ends "00:00").
 */
public class Schedule extends PlayableModel {
    private long radioId;
    private String radioName;
    private long radioPlayCount;
    private String startTime;
    private String endTime;
    /**
     * realBeginTime and realOverTime are separate from startTime and endTime, and trackToSchedule
     * leaves them unset, so a schedule built from a track has null here.
     */
    private String realBeginTime;
    private String realOverTime;
    /**
     * relatedProgram is null until set; trackToSchedule always sets it, so schedules from that
     * path always carry a program.
     */
    private Program relatedProgram;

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

    public long getRadioPlayCount() {
        return radioPlayCount;
    }

    public void setRadioPlayCount(long radioPlayCount) {
        this.radioPlayCount = radioPlayCount;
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

    public String getRealBeginTime() {
        return realBeginTime;
    }

    public void setRealBeginTime(String realBeginTime) {
        this.realBeginTime = realBeginTime;
    }

    public String getRealOverTime() {
        return realOverTime;
    }

    public void setRealOverTime(String realOverTime) {
        this.realOverTime = realOverTime;
    }

    public Program getRelatedProgram() {
        return relatedProgram;
    }

    public void setRelatedProgram(Program relatedProgram) {
        this.relatedProgram = relatedProgram;
    }
}
