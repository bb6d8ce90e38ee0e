/*
 * Maps a server error's JSON fields error_no and error_desc through Gson's SerializedName and
 * exposes them through getters only.
 */
package com.ximalaya.ting.android.opensdk.request;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

    @SerializedName("error_no")
    private int errorNo;

    @SerializedName("error_desc")
    private String errorDesc;

    public int getErrorNo() {
        return errorNo;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

}
