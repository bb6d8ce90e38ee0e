/*
 * Runs one ad flow per track: playAds cancels any running flow, asks an AdvertisService for an ad
 * list, then plays the first ad's sound from a local file cache, downloading it first when its
 * name is not listed. Each flow lives in an AdPlayTask whose cancelled flag is checked between
 * steps. exitAds is the common exit, reporting onAdsFinished and the task callback, with
 * finished=false for cancelled flows. The steps share the singleton instance, the in-memory list
 * of cached file names, one reused AdMediaPlayer and the playing flag.
 */
package com.ximalaya.ting.android.opensdk.player.advert;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.image.BackgroundTask;
import com.ximalaya.ting.android.opensdk.image.ByteEncoder;
import com.ximalaya.ting.android.opensdk.image.ImageLoader;
import com.ximalaya.ting.android.opensdk.image.Logger2;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.network.ConnectionFactory;
import com.ximalaya.ting.android.opensdk.network.RequestConfig;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdPlayManager
{
  /**
   * Guards both the creation of instance and its clearing in release.
   */
  private static byte[] lock = new byte[0];
  private static AdPlayManager instance;
  private AdvertisService adService;
  /**
   * Names of files in the ad directory, read from disk at construction and then kept in step with
   * downloads and evictions.
   */
  private List<String> cachedFiles = new ArrayList<String>();
  private AdPlaybackListener playbackListener;
  private AdPlayTask currentTask;
  private AdMediaPlayer player;
  /**
   * True from playAds until the flow ends, so it covers the request and the download too, unlike
   * isPlaying, which reflects the player alone.
   */
  private boolean playing = false;
  private Context context;
  
  /**
   * Double-checked creation: the context is only used by the first call, and the application
   * context is what gets kept.
   */
  public static AdPlayManager getInstance(Context context)
  {
    if (instance == null) {
      synchronized (lock)
      {
        if (instance == null)
        {
          instance = new AdPlayManager(context);
        }
      }
    }
    return instance;
  }
  
  private AdPlayManager(Context context)
  {
    this.context = context.getApplicationContext();
    loadCachedFiles();
  }
  
  /**
   * Looks up the class by name, calls its static no-argument getInstance and casts the result to
   * AdvertisService. An empty name, or any reflection or cast failure, leaves the current service,
   * and requestAds falls back to AdvertisServiceImpl when none is set.
   */
  public void setAdServiceClass(String className)
  {
    if (!TextUtils.isEmpty(className)) {
      try
      {
        Class<?> serviceClass = Class.forName(className);
        Method getInstanceMethod = serviceClass.getDeclaredMethod("getInstance", new Class[0]);
        Object service = getInstanceMethod.invoke(null, new Object[0]);
        this.adService = (AdvertisService)service;
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
  }
  
  /**
   * Does not call the flow's callback itself. A pending step that later sees the flag reports
   * finished=false, with no playback listener left. Clearing instance makes the next getInstance
   * build a new manager that reads the cache directory again.
   */
  public void release()
  {
    if (this.player != null) {
      this.player.stop();
    }
    if (this.currentTask != null) {
      this.currentTask.cancelled = true;
    }
    this.playbackListener = null;
    synchronized (lock)
    {
      instance = null;
    }
  }
  
  public boolean isPlaying()
  {
    return (this.player != null) && (this.player.isPlaying());
  }
  
  /**
   * Goes through AdMediaPlayer.play, so it also starts again after a stop or a completion, not
   * only after a pause.
   */
  public void resume()
  {
    if (this.player != null) {
      this.player.play();
    }
  }
  
  public void pause()
  {
    if (this.player != null) {
      this.player.pause();
    }
  }
  
  public boolean isAdPlaying()
  {
    return this.playing;
  }
  
  public void setPlaybackListener(AdPlaybackListener listener)
  {
    this.playbackListener = listener;
  }
  
  /**
   * The order matters: stopAds cancels the previous task before currentTask is replaced, so late
   * results of the old request end with finished=false instead of playing over the new flow.
   */
  public void playAds(Track track, int playMethod, AdPlayCallback callback)
  {
    stopAds();
    this.playing = true;
    AdPlayTask task = new AdPlayTask();
    task.track = track;
    task.callback = callback;
    this.currentTask = task;
    requestAds(this.currentTask, playMethod);
  }
  
  public void stopAds()
  {
    if (this.currentTask != null) {
      this.currentTask.cancelled = true;
    }
    if (this.player != null) {
      this.player.stop();
    }
    this.playing = false;
  }
  
  /**
   * A missing or empty directory leaves the list unchanged; it is only replaced when files are
   * found.
   */
  private void loadCachedFiles()
  {
    String dirPath = ImageLoader.getAdFilePath(this.context, "");
    File dir = new File(dirPath);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    String[] fileNames = dir.list();
    if ((fileNames == null) || (fileNames.length == 0)) {
      return;
    }
    this.cachedFiles.clear();
    this.cachedFiles.addAll(Arrays.asList(fileNames));
  }
  
  private boolean deleteCachedFile(String fileName)
  {
    File file = new File(ImageLoader.getAdFilePath(this.context, fileName));
    if (file.exists()) {
      return file.delete();
    }
    return false;
  }
  
  /**
   * XmPlayerService.getService() must be non-null here, since its online mode is read directly;
   * mode is "0" when online and "1" otherwise.
   */
  private synchronized void requestAds(final AdPlayTask task, int playMethod)
  {
    if (this.playbackListener != null) {
      this.playbackListener.onAdRequest();
    }
    if (this.adService == null) {
      this.adService = AdvertisServiceImpl.getInstance();
    }
    HashMap<String,String> params = new HashMap<String,String>();
    params.put("trackId", "" + task.track.getDataId());
    params.put("mode", XmPlayerService.getService().isOnlineMode() ? "0" : "1");
    params.put("playMethod", String.valueOf(playMethod));
    this.adService.requestAdvertis(params, new ResultCallback<AdvertisList>()
    {
      public void onSuccess(AdvertisList advertisList)
      {
        if (AdPlayManager.this.exitAds(task.cancelled, task.callback, false)) {
          return;
        }
        // A null list, a non-zero ret, an empty list or a null first entry all count as no ad, and
        // the flow ends as finished.
        if ((advertisList == null) || (advertisList.getRet() != 0) || (advertisList.getAdvertisList() == null) || (advertisList.getAdvertisList().size() == 0) || (advertisList.getAdvertisList().get(0) == null))
        {
          AdPlayManager.this.playing = false;
          AdPlayManager.this.exitAds(true, task.callback, true);
          return;
        }
        task.advertisList = advertisList;
        if (AdPlayManager.this.playbackListener != null) {
          AdPlayManager.this.playbackListener.onAdsLoaded(advertisList);
        }
        // checkAdCache may already start playback before reportStats runs; only the first ad in
        // the list is ever used.
        AdPlayManager.this.checkAdCache(task);
        AdPlayManager.this.adService.reportStats(task);
      }
      
      public void onError(int code, String message)
      {
        // As in onSuccess, a task cancelled while the request was pending finishes with
        // finished=false and leaves the newer task's flag alone.
        if (AdPlayManager.this.exitAds(task.cancelled, task.callback, false)) {
          return;
        }
        AdPlayManager.this.playing = false;
        AdPlayManager.this.exitAds(true, task.callback, true);
      }
    });
  }
  
  /**
   * exit is usually task.cancelled, so one call both tests and ends the flow. For example,
   * exitAds(true, cb, false) fires onAdsFinished, then cb.onFinished(false), and returns true;
   * with exit false nothing happens.
   */
  private boolean exitAds(boolean exit, AdPlayCallback callback, boolean finished)
  {
    if (exit)
    {
      if (this.playbackListener != null) {
        this.playbackListener.onAdsFinished();
      }
      callback.onFinished(finished);
      Logger2.info("ad_test", "exitPlayAds_true:" + System.currentTimeMillis() / 1000L);
      return true;
    }
    return false;
  }
  
  private void checkAdCache(final AdPlayTask task)
  {
    if (exitAds(task.cancelled, task.callback, false)) {
      return;
    }
    Advertis advertis = task.advertisList.getAdvertisList().get(0);
    if (TextUtils.isEmpty(advertis.getSoundUrl()))
    {
      this.playing = false;
      exitAds(true, task.callback, true);
      return;
    }
    // The cache name is the encoded URL plus its extension; downloadAd and playCachedAd rebuild
    // the same name, so all three must agree.
    String fileName = ByteEncoder.encode(advertis.getSoundUrl()) + getExtension(advertis.getSoundUrl());
    if (this.cachedFiles.contains(fileName))
    {
      playCachedAd(task);
    }
    else
    {
      downloadAd(task);
    }
  }
  
  /**
   * Takes everything from the last dot, for example ".mp3". A URL with no dot gives null, which
   * string concatenation appends as the text "null".
   */
  private static String getExtension(String url)
  {
    return (!TextUtils.isEmpty(url)) && (url.contains(".")) ? url.substring(url.lastIndexOf("."), url.length()) : null;
  }
  
  private void playCachedAd(final AdPlayTask task)
  {
    if (exitAds(task.cancelled, task.callback, false))
    {
      if (this.playbackListener != null) {
        this.playbackListener.onAdsSkipped();
      }
      return;
    }
    // One player is reused: stopping it ends any earlier ad, and the completion listener is
    // replaced so that a completion finishes this task only.
    if (this.player != null) {
      this.player.stop();
    } else {
      this.player = new AdMediaPlayer();
    }
    this.player.setCompletionListener(new MediaPlayer.OnCompletionListener()
    {
      public void onCompletion(MediaPlayer mediaPlayer)
      {
        AdPlayManager.this.playing = false;
        AdPlayManager.this.exitAds(true, task.callback, true);
      }
    });
    Advertis advertis = task.advertisList.getAdvertisList().get(0);
    String fileName = ByteEncoder.encode(advertis.getSoundUrl()) + getExtension(advertis.getSoundUrl());
    String path = ImageLoader.getAdFilePath(this.context, fileName);
    File file = new File(path);
    if (file.exists())
    {
      XmPlayerService service = XmPlayerService.getService();
      // skipNextAd is consumed here, so one skip is taken per set, and the cached file stays.
      if ((service != null) && (service.skipNextAd))
      {
        service.skipNextAd = false;
        this.playing = false;
        exitAds(true, task.callback, true);
        return;
      }
      try
      {
        // load prepares synchronously, so a missing or unreadable file throws here and takes the
        // catch path, which ends the flow as finished.
        this.player.load(path, advertis);
        this.player.play();
        if (this.playbackListener != null) {
          this.playbackListener.onAdPlay(advertis, 0);
        }
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
        if (this.playbackListener != null) {
          this.playbackListener.onPlayError(0, 0);
        }
        this.playing = false;
        exitAds(true, task.callback, true);
      }
    }
    else
    {
      // The name was listed but the file is gone, so the ad is given up rather than downloaded
      // again.
      this.playing = false;
      exitAds(true, task.callback, true);
    }
  }
  
  private void downloadAd(final AdPlayTask task)
  {
    if (exitAds(task.cancelled, task.callback, false)) {
      return;
    }
    if (this.playbackListener != null) {
      this.playbackListener.onDownloadStart();
    }
    // runDownload does the network and file work behind doInBackground, and handleResult gets its
    // return value through onPostExecute. Cancellation is checked before the download, inside the
    // read loop and again on the result.
    new BackgroundTask()
    {
      protected String runDownload(Void... params)
      {
        if (task.cancelled) {
          return null;
        }
        String soundUrl = task.advertisList.getAdvertisList().get(0).getSoundUrl();
        String fileName = ByteEncoder.encode(soundUrl) + AdPlayManager.getExtension(soundUrl);
        String path = ImageLoader.getAdFilePath(AdPlayManager.this.context, fileName);
        int result = AdPlayManager.this.downloadToFile(soundUrl, path, task);
        if (result == 0) {
          return fileName;
        }
        // A part written before a failure or a cancel would be listed as cached on the next start.
        new File(path).delete();
        return null;
      }
      
      protected void handleResult(String fileName)
      {
        if (AdPlayManager.this.exitAds(task.cancelled, task.callback, false))
        {
          if (AdPlayManager.this.playbackListener != null) {
            AdPlayManager.this.playbackListener.onAdsSkipped();
          }
          return;
        }
        if (TextUtils.isEmpty(fileName))
        {
          AdPlayManager.this.playing = false;
          AdPlayManager.this.exitAds(true, task.callback, true);
          if (AdPlayManager.this.playbackListener != null) {
            AdPlayManager.this.playbackListener.onAdsSkipped();
          }
          return;
        }
        // With more than 10 names the first is deleted before the new one is added, so a list of
        // 11 stays at 11. Names read from disk come in File.list order, which is unspecified, so
        // only names added in this session are in download order.
        if (AdPlayManager.this.cachedFiles.size() > 10) {
          AdPlayManager.this.deleteCachedFile(AdPlayManager.this.cachedFiles.remove(0));
        }
        AdPlayManager.this.cachedFiles.add(fileName);
        AdPlayManager.this.playCachedAd(task);
      }
      
      protected Object doInBackground(Object[] params)
      {
        return runDownload((Void[])params);
      }
      
      protected void onPostExecute(Object result)
      {
        handleResult((String)result);
      }
    }.start(new Void[0]);
  }
  
  // Returns 0 when the file was fully written, -1 on failure or cancellation
  private int downloadToFile(String downloadUrl, String savePath, AdPlayTask task)
  {
    HttpURLConnection httpConnection = null;
    InputStream is = null;
    FileOutputStream fos = null;
    try
    {
      // Connect and read each time out after 3000 ms. The player service must exist because its
      // proxy settings are read directly, and a proxy is only used with a non-empty host and a
      // port above 0.
      RequestConfig config = new RequestConfig();
      config.readTimeout = 3000;
      config.connectTimeout = 3000;
      String proxyHost = XmPlayerService.getService().proxyHost;
      int proxyPort = XmPlayerService.getService().proxyPort;
      String proxyAuthorization = XmPlayerService.getService().proxyAuthorization;
      Map<String,String> proxyHeaders = XmPlayerService.getService().proxyHeaders;
      if ((!TextUtils.isEmpty(proxyHost)) && (proxyPort > 0))
      {
        config.useProxy = true;
        config.host = proxyHost;
        config.port = proxyPort;
        config.authorization = proxyAuthorization;
        config.headers = proxyHeaders;
      }
      httpConnection = ConnectionFactory.openConnection(downloadUrl, config);
      httpConnection.connect();
      int httpStatus = httpConnection.getResponseCode();
      String length = httpConnection.getHeaderField("Content-Length");
      // A non-200 status, a missing Content-Length or a length of 0 fails before any file is
      // opened.
      if ((httpStatus != 200) || (TextUtils.isEmpty(length)) || (Long.parseLong(length) <= 0L)) {
        return -1;
      }
      is = httpConnection.getInputStream();
      byte[] buffer = new byte[8192];
      int readLen;
      File targetFile = new File(savePath);
      // Opened without append, so any earlier file at this path is overwritten.
      fos = new FileOutputStream(targetFile, false);
      while ((readLen = is.read(buffer)) > 0)
      {
        // Cancellation is checked once per chunk of up to 8 KB; returning here still runs finally,
        // which closes the file and disconnects.
        if (task.cancelled) {
          return -1;
        }
        fos.write(buffer, 0, readLen);
      }
      fos.flush();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return -1;
    }
    finally
    {
      if (httpConnection != null) {
        httpConnection.disconnect();
      }
      if (fos != null) {
        try
        {
          fos.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return 0;
  }
  
  /**
   * advertisList is only set once a usable list arrives, so every step after the request relies on
   * it being non-null with a first entry; cancelled is the one field another flow writes.
   */
  public class AdPlayTask
  {
    public Track track;
    public AdvertisList advertisList;
    public AdPlayManager.AdPlayCallback callback;
    public boolean cancelled;
    
    public AdPlayTask() {}
  }
  
  /**
   * Gets true when the flow ended on its own (ad done, no ad, error or skip) and false when it was
   * cancelled.
   */
  public abstract interface AdPlayCallback
  {
    public abstract void onFinished(boolean finished);
  }
}
