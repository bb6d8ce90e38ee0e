/*
 * Backend that AdPlayManager uses to fetch a track's ad list and then report it; reportStats gets
 * a task whose list is already set and non-empty.
 */
package com.ximalaya.ting.android.opensdk.player.advert;

import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;

import java.util.Map;

public abstract interface AdvertisService
{
  public abstract void requestAdvertis(Map<String, String> params, ResultCallback<AdvertisList> callback);
  
  public abstract void reportStats(AdPlayManager.AdPlayTask task);
}
