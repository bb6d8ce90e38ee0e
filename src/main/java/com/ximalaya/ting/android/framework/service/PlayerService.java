/*
 * Android service that registers itself with XmPlayerManager through both listener interfaces and
 * records what is played into HistoryCache. onStartCommand only initializes the player when the
 * intent carries startLocalService; otherwise it registers the listeners and a connectivity
 * receiver, which onDestroy removes again. On each sound switch the new playable is stored as a
 * track or as a radio entry, depending on its kind. Most player callbacks are empty;
 * onBufferingUpdate only keeps the percent.
 */
package com.ximalaya.ting.android.framework.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.ximalaya.ting.android.framework.download.DownloadManager;
import com.ximalaya.ting.android.framework.util.DataChangeUris;
import com.ximalaya.ting.android.opensdk.history.HistoryCache;
import com.ximalaya.ting.android.opensdk.image.NetworkUtils;
import com.ximalaya.ting.android.opensdk.image.TrackConverter;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.PlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.StatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

public class PlayerService extends Service implements StatusListener, PlayerStatusListener {
    /**
     * CONNECTIVITY_ACTION is added to it again on every start that registers.
     */
    private IntentFilter connectivityFilter = new IntentFilter();
    /**
     * The last playable passed to onSoundSwitch.
     */
    private PlayableModel currentModel;
    /**
     * Returned by onBind; LocalBinder has no methods, so binding yields only a handle.
     */
    private final IBinder binder = new LocalBinder();

    public XmPlayerManager player;
    private int bufferProgress;

    public class LocalBinder extends Binder {
    }

    /**
     * Passes the current network type to onPlayerEvent, which is empty here, on each connectivity
     * broadcast.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPlayerEvent(NetworkUtils.getNetworkType(PlayerService.this));
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, PlayerService.class);
    }

    /**
     * The Class overloads let a subclass of this service be started or stopped through the same
     * helpers.
     */
    public static Intent createIntent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public static final void startService(Context context, Class<?> serviceClass) {
        context.startService(createIntent(context, serviceClass));
    }

    public static final void stopService(Context context, Class<?> serviceClass) {
        context.stopService(createIntent(context, serviceClass));
    }

    public static final void stopService(Context context) {
        context.stopService(createIntent(context));
    }

    /**
     * Runs on every startService, so listener and receiver registration can happen more than once.
     * START_STICKY asks the system to recreate the service after it is killed, with a null intent,
     * which takes the registering branch.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        player = XmPlayerManager.getInstance(getApplicationContext());

        if (player != null) {
            // The startLocalService extra only initializes the player; no listeners or receiver
            // are set up in that case.
            if (intent != null && intent.hasExtra("startLocalService")) {
                player.init();
            } else {
                player.addPlayerStatusListener(this);
                player.setStatusListener(this);
                if (connectivityFilter != null) {
                    connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    registerReceiver(connectivityReceiver, connectivityFilter);
                }
            }
        }
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.removePlayerStatusListener(this);
        }
        if (player != null) {
            player.setStatusListener(null);
        }
        // unregisterReceiver throws IllegalArgumentException if the receiver was never registered,
        // as after a start with only startLocalService; the catch covers that case.
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPlayerEvent(NetworkUtils.NetworkType type) {

    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayProgress(int currPos, int duration) {
    }

    @Override
    public void onBufferingUpdate(final int percent) {
        bufferProgress = percent;
    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayStop() {
    }

    @Override
    public void onSoundCompleted() {
    }

    @Override
    public void onSoundPrepared() {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingStop() {

    }

    /**
     * Returns true for every error.
     */
    @Override
    public boolean onError(XmPlayerException exception) {
        return true;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * Returns an empty string when no DownloadManager is available; otherwise whatever the manager
     * gives for the track.
     */
    @Override
    public String getDownloadedTrackPath(Track track) throws RemoteException {
        DownloadManager manager = DownloadManager.getInstance();
        if (manager != null) {
            return manager.getDownloadedPath(track);
        }
        return "";
    }

    /**
     * History is written before currentModel is updated. A null newModel records nothing but still
     * sets currentModel to null.
     */
    @Override
    public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {
        handlePlayable(newModel);
        currentModel = newModel;
    }

    /**
     * Dispatches on getKind() without regard to case, and every kind is cast to Track, so each
     * playable reaching here must be a Track. A track is added to history and then a change is
     * announced on DataChangeUris.buildTypeUri(2); schedule and radio kinds add a Radio entry
     * without that notification.
     */
    private void handlePlayable(PlayableModel playable) {
        if (playable == null) {
            return;
        }
        if ("track".equalsIgnoreCase(playable.getKind())) {
            HistoryCache.getInstance(getApplicationContext()).addTrack(
                    (Track) playable);
            getContentResolver().notifyChange(DataChangeUris.buildTypeUri(2), null);
        } else if ("schedule".equalsIgnoreCase(playable
                .getKind())) {
            // The schedule becomes a Radio history entry: the radio id as data id, the schedule's
            // own id as schedule ID, the program's back picture as both small and large cover, and
            // updateAt set to now.
            Schedule schedule = TrackConverter.trackToSchedule((Track) playable);
            Radio history = new Radio();
            history.setDataId(schedule.getRadioId());
            history.setKind("schedule");
            history.setRadioName(schedule.getRadioName());
            history.setProgramName(schedule.getRelatedProgram().getProgramName());
            history.setScheduleID(schedule.getDataId());
            history.setCoverUrlSmall(schedule.getRelatedProgram().getBackPicUrl());
            history.setCoverUrlLarge(schedule.getRelatedProgram().getBackPicUrl());
            history.setUpdateAt(System.currentTimeMillis());
            history.setRate24AacUrl(schedule.getRelatedProgram()
                    .getRate24AacUrl());
            history.setRate24TsUrl(schedule.getRelatedProgram()
                    .getRate24TsUrl());
            history.setRate64AacUrl(schedule.getRelatedProgram()
                    .getRate64AacUrl());
            history.setRate64TsUrl(schedule.getRelatedProgram()
                    .getRate64TsUrl());
            history.setRadioPlayCount(schedule.getRadioPlayCount());
            HistoryCache.getInstance(getApplicationContext()).addRadio(history);
        } else if ("radio".equalsIgnoreCase(playable
                .getKind())) {
            HistoryCache.getInstance(getApplicationContext()).addRadio(
                    TrackConverter.trackToRadio((Track) playable));
        }
    }
}
