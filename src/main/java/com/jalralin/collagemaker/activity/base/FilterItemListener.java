package com.jalralin.collagemaker.activity.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.baseutils.fileutils.ItemClickSupport;
import com.jalralin.collagemaker.filter.adapter.FilterAdapter;

/**
 * Click handler for the adjust tools; the tint tool opens the tint panel instead of a seek bar.
 */
class FilterItemListener implements ItemClickSupport.OnItemClickListener {
    final BaseFragment editor;

    FilterItemListener(BaseFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder itemCount, int position, View secondPos) {
        // -1 is RecyclerView's NO_POSITION, sent when the item has left the adapter.
        if (position == -1) {
            return;
        }
        // Position 7 is the tint tool, which opens the tint panel
        if (position == 7) {
            this.editor.hideTintLayout();
            return;
        }
        ((FilterAdapter) recyclerView.getAdapter()).setSelectedPosition(position);
        this.editor.filterIndex = position;
        this.editor.updateAdjustSeekBar();
    }
}
