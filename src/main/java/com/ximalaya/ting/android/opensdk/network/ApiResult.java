/*
 * Declares a generic interface with no members; it only carries a type parameter.
 */
package com.ximalaya.ting.android.opensdk.network;

public interface ApiResult<T> {
}
