package com.dalrarix.lib;

import android.view.View;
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
        // The result is made visible at the start, so the rating text is seen while it slides in.
        manager.resultView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the tip's layout space, so nothing shifts when it hides.
        manager.tipView.setVisibility(View.INVISIBLE);
        manager.resultView.setVisibility(View.VISIBLE);
        // The rate button works only once the result is shown.
        manager.rateButton.setEnabled(true);
        manager.rateButton.setTextColor(-16738680);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
