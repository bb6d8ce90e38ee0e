/*
 * Response wrapping radios fetched by id; the list has only a getter and is null until set.
 */
package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.util.List;

/**
 * Radios asked for by id.
 */
public class RadioListById extends EmptyResponse {
    private List<Radio> radios;

    public List<Radio> getRadios() {
        return radios;
    }
}
