package com.ximalaya.ting.android.opensdk.image;

import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * Radio programs travel through the player as tracks: radioId is the radio, dataId the schedule
 * (kind "schedule") or the radio (kind "radio"), trackTitle the program name and the radio* fields
 * the stream urls. These turn such a track back, and a radio into one.
 */
public class TrackConverter {

    /**
     * updateAt is now (the time it was heard).
     */
    public static Radio trackToRadio(Track track) {
        Radio radio = new Radio();
        radio.setKind("radio");
        radio.setDataId(track.getRadioId());
        radio.setRadioName(track.getRadioName());
        radio.setProgramName(track.getTrackTitle());
        radio.setScheduleID(track.getScheduleId());
        radio.setCoverUrlSmall(track.getCoverUrlSmall());
        radio.setCoverUrlLarge(track.getCoverUrlLarge());
        radio.setRate24AacUrl(track.getRadioRate24AacUrl());
        radio.setRate24TsUrl(track.getRadioRate24TsUrl());
        radio.setRate64AacUrl(track.getRadioRate64AacUrl());
        radio.setRate64TsUrl(track.getRadioRate64TsUrl());
        radio.setUpdateAt(System.currentTimeMillis());
        return radio;
    }

    /**
     * The player keeps a radio as such a track, of kind "radio".
     */
    public static Track radioToTrack(Radio radio) {
        Track track = new Track();
        track.setKind("radio");
        track.setDataId(radio.getDataId());
        track.setRadioId(radio.getDataId());
        track.setRadioName(radio.getRadioName());
        track.setScheduleId(radio.getScheduleID());
        track.setProgramId(radio.getProgramId());
        track.setCoverUrlSmall(radio.getCoverUrlSmall());
        track.setCoverUrlLarge(radio.getCoverUrlLarge());
        track.setRadioRate24AacUrl(radio.getRate24AacUrl());
        track.setRadioRate24TsUrl(radio.getRate24TsUrl());
        track.setRadioRate64AacUrl(radio.getRate64AacUrl());
        track.setRadioRate64TsUrl(radio.getRate64TsUrl());
        return track;
    }

    public static Schedule trackToSchedule(Track track) {
        Program program = new Program();
        program.setProgramId(track.getProgramId());
        program.setProgramName(track.getTrackTitle());
        program.setBackPicUrl(track.getCoverUrlLarge());
        program.setRate24AacUrl(track.getRadioRate24AacUrl());
        program.setRate24TsUrl(track.getRadioRate24TsUrl());
        program.setRate64AacUrl(track.getRadioRate64AacUrl());
        program.setRate64TsUrl(track.getRadioRate64TsUrl());
        Schedule schedule = new Schedule();
        schedule.setKind("schedule");
        schedule.setDataId(track.getDataId());
        schedule.setRadioId(track.getRadioId());
        schedule.setRadioName(track.getRadioName());
        schedule.setStartTime(track.getStartTime());
        schedule.setEndTime(track.getEndTime());
        schedule.setRelatedProgram(program);
        return schedule;
    }
}
