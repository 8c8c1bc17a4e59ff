package com.dalrarix.lib;

import android.view.animation.Animation;

/**
 * Ends the slide from the tip to the rating text: the same view state as the unanimated path of
 * RateManager.updateRatingResult.
 */
class ResultAnimationListener implements Animation.AnimationListener {
    final RateManager manager;

    ResultAnimationListener(RateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        manager.resultView.setVisibility(0);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        manager.tipView.setVisibility(4);
        manager.resultView.setVisibility(0);
        manager.rateButton.setEnabled(true);
        manager.rateButton.setTextColor(-16738680);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
