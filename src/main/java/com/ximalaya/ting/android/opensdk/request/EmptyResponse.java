/*
 * Declares no fields or methods, so it holds no data.
 */
package com.ximalaya.ting.android.opensdk.request;

public class EmptyResponse {
}
