/*
 * A focusable TV image view that swaps between an idle image and a loading animation, tints its
 * image yellow and can scale up while focused, and reports D-pad presses to listeners. The
 * constructor reads resource IDs and the scale from attributes. onFocusChanged drives the
 * background, tint and scale animators. startAnimation and stopAnimation share currentDrawable, so
 * the drawable that was started is the one later stopped. Key events go first to an intercept
 * listener, then to the view, and D-pad presses become numeric direction codes for the out
 * listener.
 */
package com.ximalaya.ting.android.tvframe.view.loading;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;
import com.ximalaya.ting.android.tvframe.AppResources;
import com.ximalaya.ting.android.tvframe.input.OnInterceptListener;
import com.ximalaya.ting.android.tvframe.drawable.DrawableUtil;

public class TvLoadingImageView extends ImageView {
    /**
     * Background resource IDs for the focused and unfocused states; 0 from the attributes means
     * none was given.
     */
    private int focusRes;
    private int unfocusRes;
    /**
     * Image resource IDs shown while loading runs and while idle; the idle one becomes the image
     * at construction.
     */
    private int focusAnimation;
    private int unfocusAnimation;

    private boolean scalable;
    /**
     * Target scale on focus, 1.1 by default, so a 200 px wide view grows to 220 px.
     */
    private float scale;
    /**
     * Durations in milliseconds for the grow animation and the shrink back to 1.
     */
    private int scaleDuration = 100;
    private int restoreDuration = 100;

    private Context context;
    private OnFocusListener focusListener;
    private AnimatorSet scaleAnimatorSet;
    private OnInterceptListener interceptListener;
    public OnTvImageOutListener outListener;
    /**
     * Holds the drawable started by startAnimation, so stopAnimation stops that one even after the
     * image has been swapped.
     */
    private Drawable currentDrawable;


    public TvLoadingImageView(Context context) {
        this(context, null);
    }

    public TvLoadingImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvLoadingImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppResources.ResourceIds.TvLoadingImageViewRes);
        focusRes = typedArray.getResourceId(AppResources.ResourceIds.TvLoadingImageViewRes_focusesRes, 0);
        unfocusRes = typedArray.getResourceId(AppResources.ResourceIds.TvLoadingImageViewRes_unfocusesRes, 0);

        focusAnimation = typedArray.getResourceId(AppResources.ResourceIds.TvLoadingImageViewRes_focusAnimation, 0);
        unfocusAnimation = typedArray.getResourceId(AppResources.ResourceIds.TvLoadingImageViewRes_unfocusAnimation, 0);
        scale = typedArray.getFloat(AppResources.ResourceIds.TvLoadingImageViewRes_scale, 1.1f);
        scalable = typedArray.getBoolean(AppResources.ResourceIds.TvLoadingImageViewRes_scalable, false);

        typedArray.recycle();

        this.setImageResource(unfocusAnimation);

        // Focusable and clickable so the view can take D-pad focus and receive the key events
        // handled below.
        setFocusable(true);
        setClickable(true);
    }

    public void startAnimation() {
        setImageResource(focusAnimation);
        if (isFocused()) {
            applyFocusEffect();
        } else {
            clearFocusEffect();
        }
        // The drawable is hidden first so the show in setAnimating is a real visibility change,
        // which lets drawables that react to setVisible restart from their first frame.
        currentDrawable = getDrawable();
        currentDrawable.setVisible(false, true);
        setAnimating(true);
    }

    public void stopAnimation() {
        // The stored drawable is stopped before the image is replaced, because afterwards
        // getDrawable returns the idle image, not the running one. If startAnimation was never
        // called, currentDrawable is null and nothing happens.
        setAnimating(false);
        if (isFocused()) {
            setImageResource(unfocusAnimation);
            // The new idle drawable has no color filter yet, so the yellow tint is applied again
            // while focused.
            applyFocusEffect();
        } else {
            setImageResource(unfocusAnimation);
        }
    }

    /**
     * Only Animatable drawables are touched; alpha 255 or 0 shows or hides the frames as the
     * animation starts or stops.
     */
    private void setAnimating(boolean animating) {
        if (currentDrawable instanceof Animatable) {
            if (animating) {
                currentDrawable.setAlpha(255);
                currentDrawable.setVisible(true, true);
                ((Animatable) currentDrawable).start();
            } else {
                currentDrawable.setAlpha(0);
                ((Animatable) currentDrawable).stop();
                currentDrawable.setVisible(false, true);
            }
        }
    }

    public void setFocusRes(int res) {
        focusRes = res;
    }

    public void setUnfocusRes(int res) {
        unfocusRes = res;
    }

    public void setOnFocusListener(OnFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    /**
     * 焦点改变监听事件
     *
     * @param gainFocus 是否获得焦点
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The listener hears of the change before the background, scale and tint are updated.
        if (null != focusListener) {
            focusListener.onFocusChange(gainFocus);
        }
        if (gainFocus) {
            // The focused background is loaded with a fixed yellow tint; a null result leaves the
            // current background in place.
            Drawable d = DrawableUtil.getTintedDrawable(context, focusRes, "#FFDF00");
            if (d != null) {
                setBackground(d);
            }
            if (scalable) {
                startScaleAnimation();
            }
            applyFocusEffect();
        } else {
            // As on focus, the current background stays when no unfocused resource is named.
            if (unfocusRes != 0) {
                setBackground(getResources().getDrawable(unfocusRes));
            }
            if (scalable) {
                stopScaleAnimation();
            }
            clearFocusEffect();
        }
    }

    private void clearFocusEffect() {
        Drawable d = getDrawable();
        if(d == null) {
            d = getBackground();
        }
        if(d != null) {
            d.clearColorFilter();
        }
    }

    private void applyFocusEffect() {
        // The tint goes on the image if there is one, otherwise on the background.
        Drawable d = getDrawable();
        if(d == null) {
            d = getBackground();
        }
        if(d != null) {
            // MULTIPLY with yellow keeps red and green and zeroes blue, so a white pixel turns
            // yellow and a pure blue one turns black.
            d.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
        }
    }


    /**
     * 获得焦点，放大动画
     */
    private void startScaleAnimation() {
        if (isFocused()) {

            // A new set is built on each focus gain and kept, so stopScaleAnimation can cancel
            // whichever one is still running.
            scaleAnimatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "ScaleX", new float[]{1f, scale});
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "ScaleY", new float[]{1f, scale});
            scaleAnimatorSet.setDuration(scaleDuration);
            scaleAnimatorSet.play(scaleX).with(scaleY);
            scaleAnimatorSet.start();
        }
    }

    /**
     * 失去焦点，恢复原状动画
     */
    public void stopScaleAnimation() {
        if (null != scaleAnimatorSet) {
            if (scaleAnimatorSet.isRunning()) {
                scaleAnimatorSet.cancel();
            }
            // With a single value, each animator starts from the view's current scale, so a grow
            // cut short at 1.05 shrinks from 1.05 back to 1.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "ScaleX", new float[]{1f});
            scaleX.setDuration(restoreDuration);
            scaleX.start();
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "ScaleY", new float[]{1f});
            scaleY.setDuration(restoreDuration);
            scaleY.start();
        }
    }

    public void setOnInterceptListener(OnInterceptListener listener) {
        this.interceptListener = listener;
    }

    public void setOnTvImageOutListener(OnTvImageOutListener outListener) {
        this.outListener = outListener;
    }

    public interface OnFocusListener {
        void onFocusChange(boolean hasFocus);
    }

    public interface OnTvImageOutListener {
        /**
         * 按键超出视图
         * @param direction KEYCODE_DPAD_LEFT = 1;
         *            KEYCODE_DPAD_DOWN = 4;
         *            KEYCODE_DPAD_RIGHT = 3;
         *            KEYCODE_DPAD_UP = 2;
         * @param viewId TvLoadingImageView的ID
         */
        void onImageOut(int direction,int viewId);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A listener that returns true consumes the event before the view or the direction logic
        // sees it.
        if (interceptListener != null && interceptListener.onIntercept(event)) return true;
        boolean handle = super.dispatchKeyEvent(event);
        // Back and the A and B buttons keep the view's own result, so these keys can still reach
        // the rest of the app.
        if(event.getKeyCode()== KeyEvent.KEYCODE_BACK||event.getKeyCode()==KeyEvent.KEYCODE_BUTTON_A
                ||event.getKeyCode()==KeyEvent.KEYCODE_BUTTON_B) return handle;
        // Every non-up event is reported, key repeats included, whether or not super handled it.
        // Returning true stops the framework's own focus search, which leaves moving focus to the
        // out listener.
        if(event.getAction()!=KeyEvent.ACTION_UP){
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (outListener!=null) {
                        outListener.onImageOut(1,getId());
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (outListener!=null) {
                        outListener.onImageOut(3,getId());
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (outListener!=null) {
                        outListener.onImageOut(4,getId());
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (outListener!=null) {
                        outListener.onImageOut(2,getId());
                    }
                    break;
                default:
                    // Keys other than the D-pad on a non-up event keep the view's own result.
                    return handle;
            }
        }
        // D-pad keys and key-up events are always consumed
        return true;
    }
}
