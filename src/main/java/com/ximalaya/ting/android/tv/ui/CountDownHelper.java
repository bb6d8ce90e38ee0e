/*
 * Extends CountDownTimer to pass ticks and the finish event to one optional TimerListener. It can
 * also overwrite a timer's total duration through reflection.
 */
package com.ximalaya.ting.android.tv.ui;

import android.os.CountDownTimer;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * <b>
 * Description: CountDownTimer宏类，继承自CountDownTimer类，主要用于倒计时功能
 * <b/><br/>
 */
public class CountDownHelper extends CountDownTimer {
    /**
     * While this is null, ticks and the finish event are dropped.
     */
    private TimerListener listener;
    public CountDownHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTimerTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onTimerFinish();
        }
    }

    /**
     * 反射类android.os.CountDownTimer.mMillisInFuture字段，更新毫秒数。(仅设置CountDownTimer对象的毫秒数字段)
     *
     * @param millisInFuture   期望的更新毫秒数，单位毫秒
     * @param countDownTimerHelper 反射类android.os.CountDownTimer.mMillisInFuture字段的目标对象，一般我们使用它的子类宏类
     */
    public void setMillisInFuture(long millisInFuture, CountDownTimer countDownTimerHelper) {
        // Writes the private framework field mMillisInFuture on whichever timer is passed in, not
        // necessarily this one. CountDownTimer.start() computes its end time from that field, so
        // the new value affects the next start(). If the reflection fails, the error is only
        // logged and the duration stays unchanged.
        try {
            Class<?> countDownTimerClass = Class.forName("android.os.CountDownTimer");
            Field field = countDownTimerClass.getDeclaredField("mMillisInFuture");
            field.setAccessible(true);
            field.set(countDownTimerHelper, millisInFuture);
        } catch (Exception e) {
            Log.e("CountDownHelper", "反射类android.os.CountDownTimer.mMillisInFuture失败： " + e);
        }
    }
    
    public void setListener(TimerListener listener) {
        this.listener = listener;
    }
    
    public interface TimerListener {
        void onTimerTick(long milliSecond);
        void onTimerFinish();
    }
}
