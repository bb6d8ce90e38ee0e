/*
 * Progress hooks that AdPlayManager fires during a flow, from onAdRequest through onAdsLoaded,
 * onDownloadStart, and onAdPlay or onPlayError, to onAdsFinished; onAdsSkipped comes after a
 * cancelled step or a failed download.
 */
package com.ximalaya.ting.android.opensdk.player.advert;

import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;

public abstract interface AdPlaybackListener
{
  public abstract void onAdsLoaded(AdvertisList advertisList);
  
  public abstract void onAdsSkipped();
  
  public abstract void onAdPlay(Advertis advertis, int position);
  
  public abstract void onAdsFinished();
  
  public abstract void onDownloadStart();
  
  public abstract void onAdRequest();
  
  public abstract void onPlayError(int what, int extra);
}
