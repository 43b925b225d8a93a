package com.talralix.pickit.main;

import android.animation.Animator;
import android.view.View;

/**
 * Keeps the observer's animating and lastVisible flags in step with the running fade. visible
 * holds the observer's show value, so true means fading out.
 */
class NavBarAnimatorListener implements Animator.AnimatorListener {
    final NavBarObserver navBarObserver;
    final Boolean visible;

    NavBarAnimatorListener(NavBarObserver navBarObserver, Boolean visible) {
        this.navBarObserver = navBarObserver;
        this.visible =  visible;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Mark as animating
        navBarObserver.animating = Boolean.TRUE;
        // If the bar is fading in, make it visible before the animation
        if (!visible) {
            navBarObserver.mainActivity.bottomNavView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        navBarObserver.animating = Boolean.FALSE;
        // lastVisible changes only when a run completes.
        navBarObserver.lastVisible = visible;
        // If the bar faded out, hide it after the animation
        if (visible) {
            navBarObserver.mainActivity.bottomNavView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled run clears animating but leaves lastVisible as it was, so the same value can
        // start the fade again.
        navBarObserver.animating = Boolean.FALSE;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
