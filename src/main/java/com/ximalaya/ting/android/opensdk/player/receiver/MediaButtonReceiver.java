/*
 * Turns headset and media-key broadcasts into calls on the running XmPlayerService, and ignores
 * them when no service exists. Key-up events for play, pause, stop, next and previous map straight
 * to service calls. The hook and play/pause keys are counted instead: the first press toggles
 * playback at once, a second within 400 ms leads to playNext, and a third plays the previous
 * track. The press flags and the Timer are static, so the count carries across separate
 * broadcasts. A TimerTask settles the count and clears it after 400 ms with no new press.
 */
package com.ximalaya.ting.android.opensdk.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.ximalaya.ting.android.opensdk.image.Logger2;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

import java.util.Timer;
import java.util.TimerTask;

public class MediaButtonReceiver extends BroadcastReceiver {
    private static final String logTag = MediaButtonReceiver.class.getSimpleName();
    /**
     * Flags are set in order (first, then second, then third), and the timer task resets all
     * three.
     */
    private static boolean firstPress = false;
    private static boolean secondPress = false;
    private static boolean thirdPress = false;
    /**
     * At most one pending Timer is kept; each counted press cancels it and schedules the current
     * task again.
     */
    private static Timer timer;
    private static TimerTask timerTask;

    @Override
    public void onReceive(Context context, Intent intent) {
        final XmPlayerService playerService = XmPlayerService.getService();
        if (playerService == null)
            return;

        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            // The timer task runs on the Timer's own thread, so it posts message 3001 here, and
            // playNext runs on the looper of the thread that created this Handler in onReceive.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 3001:
                            super.handleMessage(msg);
                            playerService.playNext();
                            break;
                    }
                }
            };

            // 400ms内没有新的按键时结算按键次数, 按两次播放下一首
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // thirdPress is checked first because all three flags are true after a triple
                    // press, and playPre already ran at the third press, so only a log happens
                    // here. For example, two presses leave firstPress and secondPress true, so the
                    // next track is played.
                    if (thirdPress) {
                        Logger2.log(logTag, "按键3次" );
                    } else if(secondPress){
                        Logger2.log(logTag, "按键2次" );
                        handler.sendEmptyMessage(3001);
                    } else if(firstPress){
                        Logger2.log(logTag, "按键一次" );
                    }
                    // Resetting the flags lets the next press start a new count.
                    firstPress = false;
                    secondPress = false;
                    thirdPress = false;
                    timer = null;
                }
            };
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only key-up events are handled, so one physical press counts once rather than for
            // both down and up.
            if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                int keyCode = keyEvent.getKeyCode();
                // For a held key, down at 1000 ms and up at 3500 ms gives 2500 > 2000, so next and
                // previous below are skipped.
                boolean longPress = keyEvent.getEventTime() - keyEvent.getDownTime() > 2000;
                switch (keyCode) {
                    // 播放/暂停
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        // The first press acts immediately instead of waiting for the count to
                        // settle.
                        if (!firstPress) {
                            firstPress = true;
                            if (playerService.isPlaying()) {
                                playerService.pause();
                            } else {
                                try {
                                    playerService.play();
                                }catch (Exception e){
                                    // If play throws, the press is not counted, and break leaves
                                    // the switch without starting a timer; the broadcast is still
                                    // aborted below.
                                    firstPress = false;
                                    break;
                                }
                            }
                            if (null != timer) {
                                timer.cancel();
                                timer = null;
                            }
                            timer = new Timer();
                            timer.schedule(timerTask, 400);
                        } else if (!secondPress) {
                            if (null != timer) {
                                timer.cancel();
                                timer = null;
                            }
                            timer = new Timer();
                            timer.schedule(timerTask, 400);
                            secondPress = true;
                        }else if(!thirdPress){
                            if (null != timer) {
                                timer.cancel();
                                timer = null;
                            }
                            timer = new Timer();
                            timer.schedule(timerTask, 400);
                            thirdPress = true;
                            // 按三次播放上一首
                            playerService.playPre();
                        }
                        break;
                    // 播放
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        playerService.play();

                        break;
                    // 暂停
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        playerService.pause();
                        break;
                    // 播放/暂停
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        // Same counting as for KEYCODE_HEADSETHOOK above.
                        if (!firstPress) {
                            firstPress = true;
                            if (playerService.isPlaying()) {
                                playerService.pause();
                            } else {
                                try {
                                    playerService.play();
                                }catch (Exception e){
                                    firstPress = false;
                                    break;
                                }
                            }
                            if (null != timer) {
                                timer.cancel();
                                timer = null;
                            }
                            timer = new Timer();
                            timer.schedule(timerTask, 400);
                        } else if (!secondPress) {
                            if (null != timer) {
                                timer.cancel();
                                timer = null;
                            }
                            timer = new Timer();
                            timer.schedule(timerTask, 400);
                            secondPress = true;
                        }else if(!thirdPress){
                            if (null != timer) {
                                timer.cancel();
                                timer = null;
                            }
                            timer = new Timer();
                            timer.schedule(timerTask, 400);
                            thirdPress = true;
                            // 按三次播放上一首
                            playerService.playPre();
                        }
                        break;
                    // 停止, 暂停当前的播放
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        playerService.pause();
                        Logger2.error("cf_KEYCODE_MEDIA_STOP", "收到KeyEvent.KEYCODE_MEDIA_STOP");
                        break;
                    // 下一首
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        if (!longPress) {
                            playerService.playNext();
                        }
                        break;
                    // 上一首
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        if(!longPress){
                            playerService.playPre();
                        }
                        break;
                    default:
                        break;
                }

                try{
                    // Any key-up event, including unhandled codes, is consumed on ordered
                    // broadcasts so lower-priority receivers don't see it; an exception from
                    // abortBroadcast is swallowed.
                    if (isOrderedBroadcast()) {
                        abortBroadcast();
                    }
                }catch(Exception e){

                }
            }
        }
    }

}
