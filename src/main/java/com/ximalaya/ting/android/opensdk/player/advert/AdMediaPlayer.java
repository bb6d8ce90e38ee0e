/*
 * Wraps one Android MediaPlayer for ad audio and mirrors its state in an integer status, so
 * isPlaying can be answered and start, pause and stop are only issued from states where they
 * apply. initPlayer creates the player once and returns it to idle, load calls it and then
 * prepares a file synchronously, and play scales the volume by the music stream level and the ad's
 * own volume before starting. The MediaPlayer's completion and error callbacks update the status
 * and forward to a completion listener and a PlayerListener.
 */
package com.ximalaya.ting.android.opensdk.player.advert;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ximalaya.ting.android.opensdk.image.Logger2;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

public class AdMediaPlayer
{
  /**
   * Called before the PlayerListener's onComplete; AdPlayManager replaces it for every ad it
   * plays.
   */
  private MediaPlayer.OnCompletionListener completionListener;
  private MediaPlayer player;
  private PlayerListener listener;
  private AudioManager audioManager;
  private Advertis advertis;
  private int streamType = AudioManager.STREAM_MUSIC;
  private float leftVolume = 1.0F;
  private float rightVolume = 1.0F;
  private boolean looping = false;
  // -1 error, 0 idle, 1 prepared, 2 started, 3 paused, 4 stopped, 5 completed
  private int status = -1;
  
  public AdMediaPlayer()
  {
    initPlayer();
  }
  
  public void setCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener)
  {
    this.completionListener = onCompletionListener;
  }
  
  /**
   * The values are stored so initPlayer can reapply them after each reset; in the error status the
   * player itself is skipped.
   */
  public void setVolume(float left, float right)
  {
    this.leftVolume = left;
    this.rightVolume = right;
    if (this.status != -1) {
      this.player.setVolume(this.leftVolume, this.rightVolume);
    }
  }
  
  /**
   * The MediaPlayer is built on the first call only. A started player is stopped and reported
   * first, then reset clears any data source, and looping and volume are set again. Any exception
   * leaves the status at -1 and is reported with what and extra of 0.
   */
  public void initPlayer()
  {
    try
    {
      if (this.player == null)
      {
        this.player = new MediaPlayer();
        this.status = 0;
        this.player.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
          // Returning false makes MediaPlayer go on to call its completion listener, so an
          // unhandled error ends in status 5 and the ad flow finishing, not in -1.
          public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
          {
            AdMediaPlayer.this.status = -1;
            if (AdMediaPlayer.this.listener != null) {
              return AdMediaPlayer.this.listener.onError(null, what, extra);
            }
            return false;
          }
        });
        this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
          public void onCompletion(MediaPlayer mediaPlayer)
          {
            AdMediaPlayer.this.status = 5;
            if (AdMediaPlayer.this.completionListener != null) {
              AdMediaPlayer.this.completionListener.onCompletion(mediaPlayer);
            }
            if (AdMediaPlayer.this.listener != null) {
              AdMediaPlayer.this.listener.onComplete();
            }
          }
        });
      }
      if (this.status == 2)
      {
        this.player.stop();
        this.status = 4;
        if (this.listener != null) {
          this.listener.onStop();
        }
      }
      this.player.reset();
      this.player.setLooping(this.looping);
      this.player.setVolume(this.leftVolume, this.rightVolume);
      this.status = 0;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      this.status = -1;
      if (this.listener != null) {
        this.listener.onError(exception, 0, 0);
      }
    }
  }
  
  public boolean isPlaying()
  {
    return this.status == 2;
  }
  
  /**
   * Resets the player and then prepares synchronously, so on return the status is 1 and play can
   * start at once. A bad path or a failed prepare throws to the caller and leaves the status at 0.
   * The audio manager is only fetched when the player service exists; otherwise the earlier one,
   * or none, is kept.
   */
  public void load(String path, Advertis advertis)
    throws Exception
  {
    initPlayer();
    this.player.setDataSource(path);
    this.player.prepare();
    this.status = 1;
    this.advertis = advertis;
    if (XmPlayerService.getService() != null) {
      try
      {
        this.audioManager = ((AudioManager)XmPlayerService.getService().getSystemService(Context.AUDIO_SERVICE));
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
  }
  
  public void play()
  {
    try
    {
      // Example: a stream volume of 6 out of a maximum of 15 gives 0.4; with no audio manager the
      // value is -1, which means full volume 1.0.
      float streamVolume = this.audioManager != null ? 
        (float) this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : -1.0F;
      
      float volume = streamVolume == -1.0F ? 1.0F : streamVolume;
      float adVolume = -1.0F;
      // An ad volume of 50 with a stream level of 0.4 gives 0.5 × 0.4 = 0.2. A volume of 0 counts
      // as unset, so the stream level alone is applied below.
      if ((this.advertis != null) && (this.advertis.getVolume() != 0))
      {
        adVolume = this.advertis.getVolume() / 100.0F * volume;
        Logger2.log("MiniPlayer", "设置的声音的大小是" + volume + "     " + adVolume);
        setVolume(adVolume, adVolume);
      }
      if (adVolume == -1.0F) {
        setVolume(volume, volume);
      }
      // Statuses 1, 3 and 5 can start directly, while after a stop (4) MediaPlayer must be
      // prepared again. In 0, 2 or -1 nothing starts, though the volume is still stored.
      if ((this.status == 1) || (this.status == 3) || (this.status == 5))
      {
        this.player.start();
        this.status = 2;
        if (this.listener != null) {
          this.listener.onStart();
        }
      }
      else if (this.status == 4)
      {
        this.player.prepare();
        this.player.start();
        this.status = 2;
        if (this.listener != null) {
          this.listener.onStart();
        }
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      this.status = -1;
      if (this.listener != null) {
        this.listener.onError(exception, 0, 0);
      }
    }
  }
  
  /**
   * Only a started player is paused; any other status is a no-op.
   */
  public void pause()
  {
    try
    {
      if (this.status == 2)
      {
        this.player.pause();
        this.status = 3;
        if (this.listener != null) {
          this.listener.onPause();
        }
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      this.status = -1;
      if (this.listener != null) {
        this.listener.onError(exception, 0, 0);
      }
    }
  }
  
  /**
   * Only a started player is stopped, so a paused one keeps its position. The ad reference is
   * cleared in every case, so a later play uses the stream level alone until load sets an ad
   * again.
   */
  public void stop()
  {
    try
    {
      if (this.status == 2)
      {
        this.player.stop();
        this.status = 4;
        if (this.listener != null) {
          this.listener.onStop();
        }
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      this.status = -1;
      if (this.listener != null) {
        this.listener.onError(exception, 0, 0);
      }
    }
    this.advertis = null;
  }
  
  /**
   * onError gets a null exception with MediaPlayer's what and extra for player errors, and an
   * exception with what and extra of 0 for failures thrown by the calls.
   */
  public static abstract interface PlayerListener
  {
    public abstract void onStart();
    
    public abstract boolean onError(Exception exception, int what, int extra);
    
    public abstract void onPause();
    
    public abstract void onStop();
    
    public abstract void onComplete();
  }
}
