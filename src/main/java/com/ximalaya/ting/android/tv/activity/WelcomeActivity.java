/*
 * Splash screen. After 800 ms it starts a frame animation on the loading image, and 2000 ms after
 * that animation reports it has finished it opens MainActivity and finishes itself. MainActivity
 * therefore appears no sooner than 2.8 s plus the length of the animation.
 */
package com.ximalaya.ting.android.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.activity.base.BaseActivity;
import com.ximalaya.ting.android.tv.anim.FrameAnimator;

public class WelcomeActivity extends BaseActivity {

    private ImageView loadingImage;
    private LinearLayout welcomeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        loadingImage = (ImageView) findViewById(R.id.anim_loading);
        welcomeLayout = (LinearLayout) findViewById(R.id.ll_welcome);

        // The Handler is created on the main thread, so both delayed runnables run on the UI
        // thread, where the views can be changed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FrameAnimator.getInstance().createAnimationTask(loadingImage, new FrameAnimator.AnimationListener() {
                    @Override
                    public void onFinished() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openMainActivity();
                            }
                        }, 2000);
                    }
                }).start();
            }
        }, 800);
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP drops any activities above an existing MainActivity. NO_ANIMATION turns off
        // the default transition, and the next line sets the custom one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(R.anim.welcome_in_anim, R.anim.welcome_out_anim);
        // Finishing the splash keeps back navigation from returning to it.
        finish();
    }
}
