/*
 * Fragment that shows a full-screen particle effect. When its view is created, it builds two
 * endlessly repeating particle animators, one per emitter type, which share one source factory,
 * paint and screen-sized bounds. It then hands them to the layout's ParticlesView. The view is
 * kept in a field so onDestroyView can call into it again after the base teardown.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.obrobex.funnyad.effects.ParticlesView;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class ProCelebrateFrament extends BaseFragment {

    private ParticlesView particlesView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pro_celebrate_layout;
    }

    @Override
    public void onDestroyView() {
        // particlesView is only assigned in onViewCreated, so these calls rely on that having run
        // for this view.
        super.onDestroyView();
        particlesView.c();
        particlesView.a();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        particlesView = (ParticlesView) view.findViewById(R.id.effects_view);
        List<ValueAnimator> animators = new ArrayList<>();
        Paint mPartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The bounds start at the top-left corner and span the full screen, e.g. 0,0 to 1080,1920
        // on such a display.
        Rect rect = new Rect(0, 0,
                DimensionUtils.getScreenWidth(context), DimensionUtils.getScreenHeight(context));
        com.obrobex.funnyad.effects.ParticleSource factory = new com.obrobex.funnyad.effects.ParticleSource(context);

        com.obrobex.funnyad.effects.emitters.PrimaryParticleEmitter e1 = new com.obrobex.funnyad.effects.emitters.PrimaryParticleEmitter(context, factory);
        ValueAnimator animator = new com.obrobex.funnyad.effects.ParticleAnimator(e1, rect, mPartPaint);
        // A repeat count of -1 equals ValueAnimator.INFINITE, and with RESTART each cycle begins
        // again from the start value.
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animators.add(animator);

        com.obrobex.funnyad.effects.emitters.SecondaryParticleEmitter e2 = new com.obrobex.funnyad.effects.emitters.SecondaryParticleEmitter(context, factory);
        ValueAnimator animator2 = new com.obrobex.funnyad.effects.ParticleAnimator(e2, rect, mPartPaint);
        animator2.setRepeatCount(-1);
        animator2.setRepeatMode(ValueAnimator.RESTART);
        animators.add(animator2);

        particlesView.a(animators);
        particlesView.b();

    }

    @Override
    protected String getTagName() {
        return ProCelebrateFrament.class.getSimpleName();
    }
}
