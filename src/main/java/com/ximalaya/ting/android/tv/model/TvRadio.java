/*
 * Wraps an opensdk Radio so radio rows can share one IDataForItemShow list with other kinds.
 */
package com.ximalaya.ting.android.tv.model;

import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;

/**
 * A radio as a list item.
 */
public class TvRadio implements IDataForItemShow {
    private Radio radio;

    public TvRadio(Radio radio) {
        this.radio = radio;
    }

    public Radio getRadio() {
        return radio;
    }
}
