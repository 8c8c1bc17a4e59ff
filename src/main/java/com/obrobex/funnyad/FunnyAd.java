/*
 * Runs a particle ad screen on the main thread: show() adds the effect view and a close button to
 * the container, starts the animators and asks the listener for an ad. A handler polls the loader
 * every CHECK_INTERVAL ms. A shown ad reveals the close button and schedules the next request.
 * Closing or onDestroy clears every pending poll and request from that shared handler.
 */
package com.obrobex.funnyad;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrobex.funnyad.core.FunnyAdLoader;
import com.obrobex.funnyad.effects.Effect;
import com.obrobex.funnyad.effects.ParticlesView;

import java.util.ArrayList;
import java.util.List;

/**
 * Particle ad screen: the listener's effects play in a ParticlesView over the container while ads
 * are requested and shown as soon as one is ready. Without an ad within TIMEOUT ms the callback
 * hears onTimeout; the close button reports onClose.
 */
public class FunnyAd {
    /**
     * Polls stop once checks times CHECK_INTERVAL reaches this: 10000 / 500 gives a timeout on the
     * twentieth failed poll, about ten seconds after the request.
     */
    private static final long TIMEOUT = 10000L;
    private static final long CHECK_INTERVAL = 500L;

    private final Activity activity;
    private final FunnyAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FunnyAdLoader adLoader;
    private Callback callback;
    private ParticlesView snowView;
    private View closeView;
    private int checks;

    public interface Callback {
        void onTimeout();

        void onClose();
    }

    public FunnyAd(Activity activity, FunnyAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.adLoader = new FunnyAdLoader(activity);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Starts the effects and the first ad request; the close button is shown at once when
     * showClose is set, else once an ad has been shown.
     */
    public void show(FrameLayout container, boolean showClose) {
        if (snowView == null) {
            snowView = new ParticlesView(activity);
            List<ValueAnimator> animators = new ArrayList<>();
            // Only effects that are also ValueAnimators can be driven by the view; any other
            // effect is dropped.
            for (Effect effect : listener.getEffects()) {
                if (effect instanceof ValueAnimator) {
                    animators.add((ValueAnimator) effect);
                }
            }
            snowView.a(animators);
        }
        // The view is added only while it has no parent, so calling show again does not add it to
        // the container a second time.
        if (snowView.getParent() == null) {
            container.addView(snowView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (closeView == null) {
            TextView close = new TextView(activity);
            close.setText("\u00d7");
            close.setTextSize(28);
            close.setTextColor(Color.WHITE);
            close.setPadding(30, 10, 30, 10);
            close.setOnClickListener(new CloseClickListener());
            container.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            closeView = close;
        }
        // Set on every show, so a later call with showClose false hides a button shown earlier.
        closeView.setVisibility(showClose ? View.VISIBLE : View.GONE);
        snowView.b();
        requestAd();
    }

    private void requestAd() {
        checks = 0;
        listener.onAdRequest(adLoader);
        // Clearing the handler after the listener's request drops any earlier poll or pending
        // request, so only one poll chain runs.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new CheckRunnable(), CHECK_INTERVAL);
    }

    public void onDestroy(Activity activity) {
        // With the handler emptied first, no queued poll runs against the destroyed loader, and
        // clearing the callback silences any later report.
        handler.removeCallbacksAndMessages(null);
        adLoader.destroy();
        if (snowView != null) {
            snowView.c();
            snowView.a();
        }
        callback = null;
    }

    /** Shows the ad once it is ready, and asks for the next one after the listener's interval. */
    private class CheckRunnable implements Runnable {
        @Override
        public void run() {
            if (adLoader.show()) {
                closeView.setVisibility(View.VISIBLE);
                handler.postDelayed(new RequestRunnable(), listener.getInterval());
            } else if (++checks * CHECK_INTERVAL >= TIMEOUT) {
                if (callback != null) {
                    callback.onTimeout();
                }
            } else {
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    }

    private class RequestRunnable implements Runnable {
        @Override
        public void run() {
            requestAd();
        }
    }

    private class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Removing all callbacks stops both the polling and the next scheduled request before
            // the listener and callback hear of the close.
            handler.removeCallbacksAndMessages(null);
            listener.onAdClose(adLoader);
            if (callback != null) {
                callback.onClose();
            }
        }
    }
}
