/*
 * Forwards each click on this doodle width icon to ImageDoodleFragment.onViewClick; ButterKnife's
 * DebouncingOnClickListener base drops rapid repeat clicks before doClick is reached.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ImageDoodleWidthIcon2ClickListener extends DebouncingOnClickListener {
    final ImageDoodleFragment fragment;

    ImageDoodleWidthIcon2ClickListener(ImageDoodleFragment_ViewBinding binding, ImageDoodleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.onViewClick(view);
    }
}
