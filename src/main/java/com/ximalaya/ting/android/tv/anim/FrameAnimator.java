package com.ximalaya.ting.android.tv.anim;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.TingTvApplication;

import java.lang.ref.SoftReference;

/**
 * Plays the R.array.loading_anim frames into an ImageView, one pass per task by default.
 */
public class FrameAnimator {

  /**
   * the number of completed loops after which the animation stops
   */
  private static int generation = 1;
  /**
   * the frames / second the animation uses
   */
  public int framesPerSecond = 24;
  /**
   * the application context used to load the frame ids
   */
  private Context context;
  /**
   * the resource id of the typed array which contains the image ids
   */
  private int animResId;
  /**
   * the frame resource ids, once loaded from animResId
   */
  private int[] frameIds;
  /**
   * the lazily created singleton
   */
  private static FrameAnimator instance;

  private FrameAnimator() {
    context = TingTvApplication.getAppContext();
    animResId = R.array.loading_anim;
    // Frame ids are read once here and shared by every task this instance creates.
    frameIds = loadFrameIds(animResId);
  }

  /**
   * returns the singleton, creating it on the first invocation
   * 
   * @return the singleton instance of the frame animator
   */
  public static FrameAnimator getInstance() {
    // Built on first call from the application context, so no activity is held.
    if (instance == null) {
      instance = new FrameAnimator();
    }
    return instance;
  }

  /**
   * constructs a new frame animator
   * 
   * @param target
   *          the image view in which to render the frames
   * @param animationListener
   *          the callback to be invoked when the animation is complete
   * @return the frame animation
   */
  public AnimationTask createAnimationTask(ImageView target, AnimationListener animationListener) {
    return new AnimationTask(target, frameIds, framesPerSecond, animationListener);
  }

  /**
   * loads the frame resource ids from the controlling resource specified in animResId
   * 
   * @param animResId
   *          the resource id of the typed array with all the frames
   * @return the frame ids derived from all the frames
   */
  private int[] loadFrameIds(int animResId) {
    TypedArray frameSrc = context.getResources().obtainTypedArray(animResId);

    int[] frameIds = new int[frameSrc.length()];

    // Entries that are not resources read as id 0.
    for (int i = 0, numFrames = frameSrc.length(); i < numFrames; i++) {
      frameIds[i] = frameSrc.getResourceId(i, 0);
    }

    // The TypedArray must be recycled once read; the ids have already been copied out.
    frameSrc.recycle();
    return frameIds;
  }

  // inner classes below --------------------------------------------------------------------------

  /**
   * implements the animation by posting frames on a handler
   */
  public static class AnimationTask {

    private int index;
    private SoftReference<ImageView> viewRef;
    private int[] frameIds;
    private AnimationListener animationListener;
    private boolean running;
    private boolean posted;
    private int frameDelay;
    private int fixedSize;
    private int loopCount;
    private Handler handler;
    private BitmapFactory.Options options;
    private Bitmap reusableBitmap = null;

    /**
     * creates the animation task but does not start it
     * 
     * @param target
     *          the image view in which to render the frames
     * @param frameIds
     *          the drawable resource ids of the frames
     * @param framesPerSecond
     *          the frames/s that the animation should be run
     * @param animationListener
     *          the callback invoked when animation is complete
     */
    public AnimationTask(ImageView target, int[] frameIds, int framesPerSecond,
        AnimationListener animationListener) {

      // The handler binds to the looper of the creating thread, so the task must be built on a
      // looper thread, and frames are drawn there.
      handler = new Handler();

      this.frameIds = frameIds;
      index = -1;
      viewRef = new SoftReference<ImageView>(target);
      this.animationListener = animationListener;
      running = false;
      posted = false;
      // Integer division: 24 fps gives a 41 ms delay, and a value of 0 throws ArithmeticException.
      frameDelay = 1000 / framesPerSecond;
      fixedSize = 800;
      loopCount = 0;

      // Shows the first frame at once, and gives the reusable bitmap its size. The array must not
      // be empty, and the frame must be a BitmapDrawable.
      target.setImageResource(this.frameIds[0]);
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        Bitmap b = ((BitmapDrawable) target.getDrawable()).getBitmap();

        // Every later frame decodes into this one bitmap, so frames should match its size and
        // config.
        reusableBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());

        options = new BitmapFactory.Options();
        options.inBitmap = reusableBitmap;
        options.inMutable = true;
        // inBitmap reuse on older APIs needs a sample size of 1.
        options.inSampleSize = 1;
      }
    }

    /**
     * advances to the next frame, counting a loop each time the frames wrap around
     * 
     * @return the next frame id
     */
    private int nextFrame() {
      index++;
      Log.e("mIndex", "mIndex______"+index);
      // Wrapping back to the first frame counts one finished loop.
      if (index >= frameIds.length) {
        index = 0;
        loopCount++;
      }
      return frameIds[index];
    }


    /**
     * start the animation
     */
    public synchronized void start() {
      running = true;

      // Guards against a second self-reposting runnable while one is already running or posted.
      if (!posted) {
        posted = true;

        Runnable runnable;

        runnable = new Runnable() {
          @Override
          public void run() {
            ImageView target = viewRef.get();

            if (running && target != null) {
              posted = true;
              // Reposts before drawing, so ticks keep coming while the view is hidden, but hidden
              // ticks do not advance the frame.
              handler.postDelayed(this, frameDelay);
              if (!target.isShown()) {
                return; // do not animate if not seen
              } else {
                Bitmap bitmap = null;
                int frameId = nextFrame();
                // With generation 1, the wrap after the last frame stops the task instead of
                // drawing frame 0 again.
                if (generation == loopCount) {
                  stop();
                } else {
                  if (reusableBitmap != null) {
                    try {
                      bitmap = BitmapFactory.decodeResource(target.getResources(), frameId, options);
                    } catch (Exception e) {
                      bitmap = null;
                      e.printStackTrace();
                    }
                    if (bitmap != null) {
                      target.setImageBitmap(bitmap);
                    } else { // decoding into the reusable bitmap failed
                      target.setImageResource(frameId);
                      reusableBitmap.recycle();
                      reusableBitmap = null;
                    }

                  } else {
                    target.setImageResource(frameId);
                  }
                }
              }
            } else {
              // Reached on the tick after stop(), or once the soft-referenced view has been
              // collected; the listener fires either way.
              posted = false;
              if (animationListener != null) {
                animationListener.onFinished();
              }
              handler.removeCallbacks(this);
            }

          }
        };

        handler.post(runnable);
      }

    }

    /**
     * stops the animation
     */
    public synchronized void stop() {
      // Only clears the flag; the pending tick ends the chain and calls onFinished.
      running = false;
    }
  }


  /**
   * a callback listener that is notified when animation is completed
   */
  public interface AnimationListener {
    public void onFinished();
  }

}
