// Stand-in for wava (com.github.hujiaweibujidao.wava): the animation techniques, each building its animator for a view.
package com.github.hujiaweibujidao.wava;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;

public enum Techniques {
    /**
     * Only BounceInLeft here; the library's enum has many more techniques.
     */
    BounceInLeft {
        @Override
        Animator animator(View view) {
            // Slides in from just past the left screen edge and bounces to rest, fading in.
            float from = -(view.getRight() > 0 ? view.getRight() : view.getResources().getDisplayMetrics().widthPixels);
            ObjectAnimator slide = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, 0f);
            slide.setInterpolator(new BounceInterpolator());
            AnimatorSet set = new AnimatorSet();
            set.playTogether(slide, ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f));
            return set;
        }
    };

    abstract Animator animator(View view);
}
