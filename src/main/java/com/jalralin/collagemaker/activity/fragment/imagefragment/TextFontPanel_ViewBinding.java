/*
 * Binds TextFontPanel's font list from the layout, throwing if font_recyclerView is absent or of
 * another type, and nulls it on unbind. A second unbind throws.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class TextFontPanel_ViewBinding implements Unbinder {
    private TextFontPanel target;

    public TextFontPanel_ViewBinding(TextFontPanel target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.font_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }


    @Override
    public void unbind() {
        TextFontPanel target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, the panel's list field is null.
        target.mRecyclerView = null;
    }
}
