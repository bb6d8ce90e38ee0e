/*
 * Static helpers that start a single track, a track list or a radio through XmPlayerManager, and
 * report whether a given radio or track is the one currently playing. playRadio first fetches the
 * radio by id when the model has none of its four stream URLs.
 */
package com.ximalaya.ting.android.tv.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListById;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * <b>
 * Description: 播放 辅助类
 * <b/><br/>
 */
public class PlaybackHelper {
    
    public static void playTrack(Context context, Track model) {
        if (model != null) {
            // A single track is played as a one-item list starting at index 0.
            XmPlayerManager.getInstance(context.getApplicationContext()).playList(Arrays.asList(model), 0);
        }
    }
    
    public static void playRadio(final Context context, Radio model) {
        // An id of 0 is treated as no radio, and the call returns without playing anything.
        if (context == null || model == null || model.getDataId() == 0)
            return;

        // 没有播放地址时，先按id请求电台详情再播放
        if (TextUtils.isEmpty(model.getRate24AacUrl()) && TextUtils.isEmpty(model.getRate24TsUrl())
                && TextUtils.isEmpty(model.getRate64AacUrl()) && TextUtils.isEmpty(model.getRate64TsUrl())) {
            Map<String, String> params = new HashMap<>();
            // Only this radio's id is sent, so the response is expected to hold at most that one
            // radio.
            params.put("ids", model.getDataId()+"");
            XimalayaApi.getRadiosByIds(params, new ResultCallback<RadioListById>() {
                @Override
                public void onSuccess(RadioListById object) {
                    onRadioListLoaded(object);
                }

                @Override
                public void onError(int code, String msg) {
                    Toast.makeText(context, "找不到该广播！", Toast.LENGTH_LONG).show();
                }

                public void onRadioListLoaded(RadioListById object) {
                    // An empty or missing result shows the same "not found" toast as a request
                    // error. Otherwise the first radio returned is played.
                    if (object != null && object.getRadios() != null && object.getRadios().size() != 0) {
                        XmPlayerManager.getInstance(context).playRadio(object.getRadios().get(0));
                    } else {
                        Toast.makeText(context, "找不到该广播！", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            XmPlayerManager.getInstance(context).playRadio(model);
        }
    }
    
    public static void playTrackList(Context context, CommonTrackList model, int playIndex) {
        XmPlayerManager.getInstance(context).playList(model, playIndex);
    }

    public static boolean isRadioPlaying(Context context, Radio radio) {
        boolean playing = false;
        XmPlayerManager xm = XmPlayerManager.getInstance(context);
        PlayableModel model = xm.getCurrentModel();
        if (model != null) {
            // A radio counts as playing only if the current model is of kind "radio", has the same
            // data id, and the player reports isPlaying.
            playing = model.getKind().equals("radio") && model.getDataId() == radio.getDataId() && xm.isPlaying();
        }
        return playing;
    }

    public static boolean isTrackPlaying(Context context, Track model) {
        boolean playing = false;
        XmPlayerManager xm = XmPlayerManager.getInstance(context);
        PlayableModel current = xm.getCurrentModel();
        if (current != null) {
            // Tracks are matched with equals on the whole model and checked with isPlaybackActive,
            // unlike the kind-and-id check used for radios.
            playing = current.equals(model) && xm.isPlaybackActive();
        }
        return playing;
    }
}
