/*
 * Binds the mirror panel's two tab views and two selection markers into ImageMirrorFragment
 * fields, and gives each tab a click listener. The lookups are required, so a layout missing one
 * of these ids throws during construction. unbind reverses everything once; a second call throws.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageMirrorFragment_ViewBinding implements Unbinder {
    private ImageMirrorFragment target;
    /**
     * The tab views are kept so unbind can detach their listeners.
     */
    private View viewMirror2D;
    private View viewMirror3D;

    public ImageMirrorFragment_ViewBinding(ImageMirrorFragment target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.mirror_2d_layout, "field 'mBtnMirror2D' and method 'onClickView'");
        target.mBtnMirror2D = Utils.castView(view, R.id.mirror_2d_layout, "field 'mBtnMirror2D'", TextView.class);
        this.viewMirror2D = view;
        // Each tab gets its own listener object built from this binding and the target; the lookup
        // description names onClickView as the handler.
        view.setOnClickListener(new ImageMirrorClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.mirror_3d_layout, "field 'mBtnMirror3D' and method 'onClickView'");
        target.mBtnMirror3D = Utils.castView(view, R.id.mirror_3d_layout, "field 'mBtnMirror3D'", TextView.class);
        this.viewMirror3D = view;
        view.setOnClickListener(new ImageMirrorTapListener(this, target));
        target.mSelected2D = Utils.findRequiredView(source, R.id.selected_mirror_2d, "field 'mSelected2D'");
        target.mSelected3D = Utils.findRequiredView(source, R.id.selected_mirror_3d, "field 'mSelected3D'");
    }

    @Override
    public void unbind() {
        ImageMirrorFragment target = this.target;
        if (target != null) {
            // Nulling target first marks the binding as cleared, so a later unbind reaches the
            // throw below.
            this.target = null;
            target.mBtnMirror2D = null;
            target.mBtnMirror3D = null;
            target.mSelected2D = null;
            target.mSelected3D = null;
            this.viewMirror2D.setOnClickListener(null);
            this.viewMirror2D = null;
            this.viewMirror3D.setOnClickListener(null);
            this.viewMirror3D = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
