package com.jalralin.collagemaker.activity.widget;

/**
 * Pairs a start callback with its owning AnimatorCompat so the implementation can report back
 * through the facade.
 */
class StartCallbackBridge implements AnimatorCompat.AnimatorImpl.ImplCallback {
    final AnimatorCompat animatorCompat;
    final AnimatorCompat.StartCallback callback;

    /**
     * Both references are kept as given. Neither is checked, so either may be null.
     */
    StartCallbackBridge(AnimatorCompat animatorCompat, AnimatorCompat.StartCallback callback) {
        this.animatorCompat = animatorCompat;
        this.callback = callback;
    }
}
