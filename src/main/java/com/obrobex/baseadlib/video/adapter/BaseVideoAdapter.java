/*
 * Adds the readiness, playback and pause/resume controls that VideoAdLoader forwards to its
 * current video adapter.
 */
package com.obrobex.baseadlib.video.adapter;

import android.content.Context;

import com.obrobex.baseadlib.ads.adapter.AdAdapter;

public abstract class BaseVideoAdapter extends AdAdapter {

    public abstract boolean isReady();
    public abstract boolean isPlaying();
    public abstract void pause(Context context);
    public abstract void resume(Context context);

}
