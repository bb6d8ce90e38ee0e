package com.ximalaya.ting.android.opensdk.player.service;

/**
 * A playback error; the message holds MediaPlayer's what and extra codes.
 */
public class XmPlayerException extends Exception {

    public XmPlayerException(int what, int extra) {
        super("play error " + what + "/" + extra);
    }
}
