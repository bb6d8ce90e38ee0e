/*
 * Default AdvertisService: a lazily created singleton that forwards ad requests unchanged to the
 * API layer and reports each received list by posting a stats record for its first ad. Reporting
 * is fire-and-forget: a missing access token or a failure to build the request drops it silently,
 * and the response is ignored.
 */
package com.ximalaya.ting.android.opensdk.player.advert;

import okhttp3.Request;
import okhttp3.Response;

import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.network.ApiException;
import com.ximalaya.ting.android.opensdk.network.HttpManager;
import com.ximalaya.ting.android.opensdk.network.RequestCallback;
import com.ximalaya.ting.android.opensdk.network.RequestUtil;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;

import java.util.Map;

public class AdvertisServiceImpl
  implements AdvertisService
{
  private static AdvertisServiceImpl instance;
  
  private AdvertisServiceImpl() {}
  
  public static AdvertisServiceImpl getInstance()
  {
    if (instance == null) {
      synchronized (AdvertisServiceImpl.class)
      {
        if (instance == null)
        {
          instance = new AdvertisServiceImpl();
        }
      }
    }
    return instance;
  }
  
  /**
   * The callbacks pass straight through, so the results and error codes are those of the API
   * layer.
   */
  public void requestAdvertis(Map<String, String> params, final ResultCallback<AdvertisList> callback)
  {
    XimalayaApi.getAdvertis(params, new ResultCallback<AdvertisList>()
    {
      public void onSuccess(AdvertisList advertisList)
      {
        callback.onSuccess(advertisList);
      }
      
      public void onError(int code, String message)
      {
        callback.onError(code, message);
      }
    });
  }
  
  /**
   * Needs a task with a non-empty advertisList, which AdPlayManager ensures before calling. The
   * record ties together the track, the first ad's id and link, and the list's response id.
   */
  public void reportStats(AdPlayManager.AdPlayTask task)
  {
    StatsRecord record = new StatsRecord();
    record.setTimestamp(System.currentTimeMillis());
    record.setTrackId(task.track.getDataId());
    record.setAdId(task.advertisList.getAdvertisList().get(0).getAdid());
    record.setResponseId(task.advertisList.getResponseId());
    record.setClientInfo(XimalayaApi.getInstance().getClientInfo());
    record.setLinkUrl(task.advertisList.getAdvertisList().get(0).getLinkUrl());
    try
    {
      record.setAccessToken(XimalayaApi.getInstance().getAccessToken());
    }
    catch (ApiException tokenException)
    {
      return;
    }
    StatsPayload payload = new StatsPayload(record);
    Request request;
    try
    {
      // The body is the payload content encoded in the platform default charset.
      request = RequestUtil.buildBytePostRequest("https://stats-collector.example/api/v1/realtime", payload.getContent().getBytes()).build();
    }
    catch (ApiException requestException)
    {
      return;
    }
    // Both callbacks are empty, so a failed report is neither retried nor surfaced.
    HttpManager.enqueue(request, new RequestCallback()
    {
      public void onError(int code, String message) {}
      
      public void onResponse(Response response) {}
    });
  }
}
