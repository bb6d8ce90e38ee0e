package com.ximalaya.ting.android.opensdk.network;

/**
 * Error raised while building or sending a request; getErrorCode is the code handed to
 * ResultCallback.onError.
 */
public class ApiException extends Exception {

    private final int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * 1001 empty url, 1002 signature failed, 1003 empty POST params.
     */
    public static ApiException create(int errorCode) {
        String message;
        switch (errorCode) {
            case 1001:
                message = "request url is empty";
                break;
            case 1002:
                message = "exception occurs when caculate signature";
                break;
            case 1003:
                message = "post params is empty";
                break;
            default:
                message = "error " + errorCode;
        }
        return new ApiException(errorCode, message);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
