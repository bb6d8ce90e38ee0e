package com.ximalaya.ting.android.opensdk.player.service;

import android.os.IInterface;
import android.os.RemoteException;

import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * The app's side of the player: the player asks it for a downloaded copy before streaming.
 */
public interface StatusListener extends IInterface {

    /**
     * Path of the downloaded file of track, or empty when there is none.
     */
    String getDownloadedTrackPath(Track track) throws RemoteException;
}
