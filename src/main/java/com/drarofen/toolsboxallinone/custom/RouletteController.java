/*
 * Hosts a Roulette inflated from a layout and spins it to a random result. spin picks an index and
 * runs a 2.5 s rotation that stops with that sector's label at the top. On completion it sets the
 * view's rotation to the same resting angle. reset and setNumberOfItem clear any running animation
 * and return the wheel to zero, and the shared cancelled flag keeps a stale end callback from
 * applying its rotation.
 */
package com.drarofen.toolsboxallinone.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import io.dcloud.H582732EC.R;

import java.util.Random;

public class RouletteController extends FrameLayout {
    private Roulette roulette;
    private Random random = new Random();
    /**
     * Set before clearAnimation in reset, so an end callback that arrives while it is set leaves
     * the rotation at zero; spin clears it for its own animation.
     */
    private boolean cancelled = false;

    public RouletteController(Context context) {
        super(context);
        initView();
    }

    public RouletteController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RouletteController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public RouletteController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // The layout is inflated without attaching and then added as a child; it must contain a
        // view with id roulette.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_roulette_controller, this, false);
        roulette = view.findViewById(R.id.roulette);
        addView(view);
    }

    public void setNumberOfItem(int number) {
        roulette.setNumberOfItem(number);
        // Roulette.setNumberOfItem neither resets nor redraws, so this method does both.
        reset();
        roulette.invalidate();
    }

    public void reset() {
        cancelled = true;
        roulette.clearAnimation();
        roulette.setRotation(0);
    }

    public void spin() {
        reset();
        cancelled = false;
        final int items = roulette.getItems();
        int number = random.nextInt(items);
        // Four full turns minus the chosen sector's offset. With 10 items and number 3, the angle
        // is 1440 - 108 = 1332, which brings label 4 to the top; the log prints that 1-based
        // number.
        final float angle = (float) (1440d - (number * 360d / items));
        Log.i("Roulette", "Number: " + (number + 1) + " Degree: " + angle % 360f);
        final Animation animation = new RotateAnimation(0, angle,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!cancelled) {
                    // RotateAnimation does not keep its end state by default, so the view's
                    // rotation is set to the equivalent resting angle. With 1332 % 360 = 252 this
                    // gives -108; number 0 gives 1440 % 360 = 0 and a rotation of -360, which
                    // looks upright.
                    roulette.setRotation(-(360f - (angle % 360f)));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        roulette.startAnimation(animation);
    }
}
