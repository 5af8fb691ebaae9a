/*
 * Loops a view downward through the height of a frame in three chained translate stages:
 * accelerating, then steady, then decelerating. After the third stage it restarts from the top.
 * Each stage's listener clears the view and starts the next stored set, so the chain keeps running
 * until something clears the view's animation part way through a stage.
 */
package com.google.zxing.norraria;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {


    /**
     * The three sets are static and are read only when a stage ends, so a later call for any view
     * replaces the sets that this chain continues with.
     */
    private static AnimationSet animationSet1;

    private static AnimationSet animationSet2;

    private static AnimationSet animationSet3;

    /**
     * Offsets use integer division of frame.height(), in pixels from the view's own position. With
     * a height of 402 the stages run 0 to 100, 100 to 301 and 301 to 402. One cycle takes 600 +
     * 1000 + 600 = 2200 ms.
     */
    public static void lineAnimation(final View view,Rect frame) {

        // Cancels any animation already on the view, including a chain from an earlier call,
        // before the new sets are built.
        view.clearAnimation();

		/* 第一次移动 */
        animationSet1 = new AnimationSet(false);
        final TranslateAnimation translateAnim1 = new TranslateAnimation( Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, frame.height() / 4);
        translateAnim1.setDuration(600);
        translateAnim1.setInterpolator(new AccelerateInterpolator());//加速
        animationSet1.addAnimation(translateAnim1);
		/* 第2次移动 */
        animationSet2 = new AnimationSet(false);
        final TranslateAnimation translateAnim2 = new TranslateAnimation( Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, frame.height() / 4, Animation.ABSOLUTE, frame.height() * 3 / 4);
        translateAnim2.setDuration(1000);
        translateAnim2.setInterpolator(new LinearInterpolator());//匀速
        animationSet2.addAnimation(translateAnim2);

		/* 第3次移动 */
        animationSet3 = new AnimationSet(false);
        final TranslateAnimation translateAnim3 = new TranslateAnimation( Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, frame.height() * 3 / 4, Animation.ABSOLUTE, frame.height());
        translateAnim3.setDuration(600);
        translateAnim3.setInterpolator(new DecelerateInterpolator());//减速
        animationSet3.addAnimation(translateAnim3);
        animationSet1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // A stage cleared before its movement finished does not start the next one.
                if (!translateAnim1.hasEnded()) return;
                // Drops the finished set from the view before the next stage is started on it.
                view.clearAnimation();
                view.setAnimation(null);
                view.startAnimation(animationSet2);

            }
        });
        animationSet2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (!translateAnim2.hasEnded()) return;
                view.clearAnimation();
                view.setAnimation(null);
                view.startAnimation(animationSet3);

            }
        });
        animationSet3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (!translateAnim3.hasEnded()) return;
                view.clearAnimation();
                view.setAnimation(null);
                // Starting the first set again closes the loop; the chain has no end condition of
                // its own.
                view.startAnimation(animationSet1);
            }
        });
        // Only the first stage is started here; the listeners start the other two in turn.
        view.startAnimation(animationSet1);
    }
}
