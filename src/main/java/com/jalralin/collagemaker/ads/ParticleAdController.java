/*
 * Owns one FunnyAd for an activity. show() creates the ad on first use, with an AdRequestListener
 * set on its AdRequestList and an AdLoadListener passed to the ad, then attaches a fresh
 * FunnyAdListener and displays the ad in the given FrameLayout. destroy() reaches into the ad's
 * private particle view by reflection to cancel, release and recycle its animators, then calls
 * onDestroy and drops the ad, so a later show() builds a new one. getAnimators separately builds
 * and caches a pair of full-screen particle animators on the controller.
 */
package com.jalralin.collagemaker.ads;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.obrobex.baseadlib.ads.AdRequestList;
import com.obrobex.funnyad.FunnyAd;
import com.obrobex.funnyad.effects.ParticleAnimator;
import com.obrobex.funnyad.effects.ParticleSource;
import com.obrobex.funnyad.effects.ParticlesView;
import com.obrobex.funnyad.effects.emitters.PrimaryParticleEmitter;
import com.obrobex.funnyad.effects.emitters.SecondaryParticleEmitter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages Particles Ad
 */
public class ParticleAdController
{
    /**
     * Hosting activity; the listeners read it to log events and to finish it.
     */
    Activity activity;
    FunnyAd funnyAd;
    /**
     * Read by FunnyAdListener on close to log whether the ad was shown.
     */
    boolean shown;
    /**
     * Cache for getAnimators; null or empty means the animators are built again.
     */
    List<ParticleAnimator> animators = null;
    /** constructor.<br>
     * @param activity the activity hosting the particle ad. */
    public ParticleAdController(Activity activity)
    {
        this.activity = activity;
    }

    /** Lazily builds the two endlessly repeating particle animators covering the screen. */
    static List<ParticleAnimator> getAnimators(ParticleAdController controller)
    {
        // A cached non-empty list is returned as is, so the two animators are built once per
        // controller.
        if(controller.animators != null && !controller.animators.isEmpty())
            return controller.animators;
        controller.animators = new ArrayList<>();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The bounds span the full screen in pixels from the top-left corner, and both animators
        // share them along with one Paint and one ParticleSource.
        Rect bounds = new Rect(0, 0, DimensionUtils.getScreenWidth(controller.activity),
                DimensionUtils.getScreenHeight(controller.activity));
        ParticleSource source = new ParticleSource(controller.activity);
        PrimaryParticleEmitter primaryEmitter = new PrimaryParticleEmitter(controller.activity, source);
        ParticleAnimator primaryAnimator = new ParticleAnimator(primaryEmitter, bounds, paint);
        // INFINITE with RESTART makes each animator loop from its start until it is cancelled.
        primaryAnimator.setRepeatCount(ValueAnimator.INFINITE);
        primaryAnimator.setRepeatMode(ValueAnimator.RESTART);
        controller.animators.add(primaryAnimator);
        SecondaryParticleEmitter secondaryEmitter = new SecondaryParticleEmitter(controller.activity, source);
        ParticleAnimator secondaryAnimator = new ParticleAnimator(secondaryEmitter, bounds, paint);
        secondaryAnimator.setRepeatCount(ValueAnimator.INFINITE);
        secondaryAnimator.setRepeatMode(ValueAnimator.RESTART);
        controller.animators.add(secondaryAnimator);
        return controller.animators;
    }

    /** Start loading and setup particle ad */
    public void show(FrameLayout frameLayout)
    {
        if(funnyAd == null)
        {
            AdRequestList adRequestList = new AdRequestList();
            adRequestList.setAdListener(new AdRequestListener(this));
            funnyAd = new FunnyAd(activity, new AdLoadListener(this, adRequestList));
        }
        // The callback is set on every call, even when the ad already exists.
        funnyAd.setCallback(new FunnyAdListener(this));
        funnyAd.show(frameLayout,false);
    }

    /** Destroy everything under particle ad. Returns false if there is no ad to destroy. */
    public boolean destroy()
    {
        if(funnyAd == null)
            return false;
        try
        {
            // The field names must match the ad library's private members; if one is missing, the
            // exception is printed and teardown continues.
            Field fld = funnyAd.getClass().getDeclaredField("snowView");
            fld.setAccessible(true);
            ParticlesView pv = (ParticlesView)fld.get(funnyAd);
            if(pv != null)
            {
                Field fld2 = pv.getClass().getDeclaredField("animators");
                fld2.setAccessible(true);
                List animators = (List)fld2.get(pv);
                ParticleAnimator idx;
                for(Object anAnimator : animators)
                {
                    idx = (ParticleAnimator)anAnimator;
                    idx.cancel();
                    idx.release();
                    idx.recycle();
                }
                // Clearing the list after each animator is torn down leaves the view with no
                // animators to run.
                animators.clear();
            }
        }
        catch(Exception e) { e.printStackTrace(); }
        // Runs even when the reflection fails, and nulling the field lets show() create a new ad.
        funnyAd.onDestroy(activity);
        funnyAd = null;
        return true;
    }
}
