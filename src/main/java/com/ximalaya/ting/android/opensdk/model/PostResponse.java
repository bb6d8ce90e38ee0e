package com.ximalaya.ting.android.opensdk.model;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

/**
 * Answer of a request that posts something; response is the raw JSON body (it holds "ret").
 */
public class PostResponse extends EmptyResponse {
    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
