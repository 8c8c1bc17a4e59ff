/*
 * Wraps an AnimatorImpl given at construction and forwards every call to it unchanged, so the
 * wrapper holds no animation state of its own. The only work it adds is in setStartCallback and
 * setListener. There, a caller's StartCallback or Listener is wrapped in a bridge object together
 * with this AnimatorCompat, and that bridge is handed to the impl. Passing null hands the impl
 * null instead of a bridge.
 */
package com.jalralin.collagemaker.activity.widget;

import android.view.animation.Interpolator;

class AnimatorCompat {
    private final AnimatorImpl impl;

    AnimatorCompat(AnimatorImpl impl) {
        this.impl = impl;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.impl.setInterpolator(interpolator);
    }

    public float getProgress() {
        return this.impl.getProgress();
    }

    public int getRepeatCount() {
        return this.impl.getRepeatCount();
    }

    public long getDuration() {
        return this.impl.getDuration();
    }

    public boolean isRunning() {
        return this.impl.isRunning();
    }

    public void cancel() {
        this.impl.cancel();
    }

    /**
     * A non-null callback is stored in a StartCallbackBridge together with this wrapper, because
     * the impl only accepts an ImplCallback. A null callback passes null through to the impl.
     */
    public void setStartCallback(StartCallback animatorCompat) {
        if (animatorCompat != null) {
            this.impl.setCallback(new StartCallbackBridge(this, animatorCompat));
        } else {
            this.impl.setCallback(null);
        }
    }

    /**
     * A non-null listener is stored in a ListenerBridge together with this wrapper, because the
     * impl only accepts an ImplListener. A null listener passes null through to the impl.
     */
    public void setListener(Listener animatorListener) {
        if (animatorListener != null) {
            this.impl.setListener(new ListenerBridge(this, animatorListener));
        } else {
            this.impl.setListener(null);
        }
    }

    public void setBounds(int x, int y) {
        this.impl.setBounds(x, y);
    }

    public void setPivot(float x, float y) {
        this.impl.setPivot(x, y);
    }

    public void setStartDelay(long startDelay) {
        this.impl.setStartDelay(startDelay);
    }

    public void start() {
        this.impl.start();
    }

    /**
     * Backend contract that AnimatorCompat delegates to; every public method of the wrapper maps
     * one-to-one onto one of these.
     */
    abstract static class AnimatorImpl {

        abstract void setInterpolator(Interpolator interpolator);

        abstract void setCallback(ImplCallback implCallback);

        abstract void setListener(ImplListener implListener);

        abstract void setBounds(int x, int y);

        abstract void setPivot(float x, float y);

        abstract void setStartDelay(long startDelay);

        abstract void start();

        abstract float getProgress();

        abstract int getRepeatCount();

        abstract long getDuration();

        abstract boolean isRunning();

        abstract void cancel();

        /**
         * Declares no methods; it only types what setCallback receives, which here is a
         * StartCallbackBridge or null.
         */
        interface ImplCallback {
        }

        interface ImplListener {
        }
    }

    interface StartCallback {
        void call(AnimatorCompat animatorCompat);
    }

    interface Listener {
        void onAnimationStart(AnimatorCompat animatorCompat);
    }

    interface Marker {
    }

    /**
     * Adds empty onStart and onEnd hooks, but onAnimationStart from Listener stays abstract, so
     * subclasses must still implement it.
     */
    abstract static class ListenerAdapter implements Listener {
        public void onStart(AnimatorCompat animatorCompat) {
        }

        public void onEnd(AnimatorCompat animatorCompat) {
        }
    }
}
