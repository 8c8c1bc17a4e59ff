/*
 * Binds GeneralStickerPanel's recycler view from the inflated source by id recycler_view; unbind
 * clears that field again.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditor.R;

public class GeneralStickerPanel_ViewBinding implements Unbinder {
    private GeneralStickerPanel target;

    public GeneralStickerPanel_ViewBinding(GeneralStickerPanel target, View source) {
        this.target = target;
        
        // A required lookup, so a layout without recycler_view or with a view of another type
        // fails here instead of leaving the field null.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        GeneralStickerPanel target = this.target;
        // A second unbind throws, because the first one cleared target; clearing it also drops
        // this binding's hold on the GeneralStickerPanel.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.mRecyclerView = null;
    }
}
