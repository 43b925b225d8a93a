package com.talralix.pickit.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.lifecycle.Observer;

/**
 * Fades the bottom nav in or out. true fades it out (alpha 1 to 0) and then sets GONE, while false
 * makes it visible and fades it in (0 to 1).
 */
class NavBarObserver implements Observer<Boolean> {
    final MainActivity mainActivity;
    Boolean animating;
    Boolean lastVisible;

    NavBarObserver(MainActivity mainActivity) {
        this.mainActivity =  mainActivity;
        this.animating = false;
        // The bar starts shown, which is the state false asks for.
        this.lastVisible = false;
    }

    @Override
    public void onChanged(Boolean show) {
        // Skip animation set if it is animating
        if (animating) return;
        // Skip animation set if it is already the specific state
        if (show == lastVisible) return;

        // A change that arrives while an animation runs is dropped, not queued.
        ObjectAnimator visibility = show
                ? ObjectAnimator.ofFloat(mainActivity.bottomNavView, View.ALPHA, 1f, 0f)
                : ObjectAnimator.ofFloat(mainActivity.bottomNavView, View.ALPHA, 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(visibility);
        // Both directions take 500 ms.
        animatorSet.setDuration(500);
        // Append a listener for notification of the start and end of the animation.
        animatorSet.addListener(new NavBarAnimatorListener(this, show));
        animatorSet.start();
    }

}
