// Stand-in for wava (com.github.hujiaweibujidao.wava): YoYo plays a technique on a view; the YoYoString stops it.
package com.github.hujiaweibujidao.wava;

import android.animation.Animator;
import android.view.View;

public class YoYo {
    private final Techniques mTechnique;
    private long mDuration = 1000;

    private YoYo(Techniques technique) {
        mTechnique = technique;
    }

    public static YoYo with(Techniques technique) {
        return new YoYo(technique);
    }

    public YoYo duration(long duration) {
        mDuration = duration;
        return this;
    }

    public YoYoString playOn(View view) {
        Animator animator = mTechnique.animator(view);
        animator.setDuration(mDuration);
        animator.start();
        return new YoYoString(animator, view);
    }

    public static class YoYoString {
        private final Animator mAnimator;
        private final View mView;

        YoYoString(Animator animator, View view) {
            mAnimator = animator;
            mView = view;
        }

        // Ends the animation; with reset the view goes back to its resting place and full opacity.
        public void stop(boolean reset) {
            mAnimator.cancel();
            if (reset) {
                mView.setTranslationX(0f);
                mView.setAlpha(1f);
            }
        }
    }
}
