/*
 * Holds an AnimatorCompat together with its caller's Listener, so the pair can be handed to an
 * AnimatorImpl as an ImplListener.
 */
package com.jalralin.collagemaker.activity.widget;

class ListenerBridge implements AnimatorCompat.AnimatorImpl.ImplListener {
    final AnimatorCompat animatorCompat;
    final AnimatorCompat.Listener listener;

    ListenerBridge(AnimatorCompat animatorCompat, AnimatorCompat.Listener listener) {
        this.animatorCompat = animatorCompat;
        this.listener = listener;
    }
}
