/*
 * Handles a tap on a collage template row. Taps are ignored while PhotoGridManager is loading;
 * otherwise the adapter's selection moves to the tapped row. When the chosen layout differs from
 * the one saved for the current item count and a listener is set, the layout is saved, its new
 * mark is cleared and the listener is told.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.view.View;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.appdata.AbnormityLayouts;
import com.jalralin.collagemaker.appdata.LayoutUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;

class CollageTemplateClickListener implements View.OnClickListener {
    final CollageTemplateAdapter.TemplateViewHolder holder;
    final CollageTemplateAdapter adapter;

    CollageTemplateClickListener(final CollageTemplateAdapter adapter, final CollageTemplateAdapter.TemplateViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(final View v) {
        final PhotoGridManager mPhotoGridManager = PhotoGridManager.getInstance(adapter.context);
        if (mPhotoGridManager.isLoading()) {
            LogUtils.log("CollageTemplatesAdapter", "Click when isLoading");
            return;
        }
        final CollageTemplateAdapter.TemplateViewHolder templateViewHolder =
                (CollageTemplateAdapter.TemplateViewHolder) v.getTag();
        // The holder comes from the view tag set in onBindViewHolder; the highlight moves and
        // every row is redrawn even when no listener fires.
        adapter.selectedIndex = templateViewHolder.getAdapterPosition();
        adapter.notifyDataSetChanged();
        // The layout is stored per item count, so each photo count remembers its own last layout,
        // and tapping the already saved one does not notify the listener again.
        int lastLayout = Preferences.getTemplateDrawableId(adapter.context, ItemUtils.getItemCount());
        if (adapter.getListener() != null && adapter.layoutIds[adapter.selectedIndex] != lastLayout) {
            final int layoutId = adapter.layoutIds[adapter.selectedIndex];
            // The choice is saved before the listener runs, so the listener sees it as the current
            // layout.
            Preferences.setTemplateDrawableId(adapter.context, ItemUtils.getItemCount(), layoutId);
            // The new mark is hidden both on screen and in preferences, so later binds keep it
            // hidden.
            if (CollageUtils.isViewShown(holder.newMark)) {
                CollageUtils.setVisibleOrGone(holder.newMark, false);
                Preferences.setShowLayoutNewMark(adapter.context, layoutId, false);
            }
            adapter.getListener().onLayoutSelected(adapter.selectedIndex, LayoutUtils.getLayoutPoints(layoutId), AbnormityLayouts.hasLayoutPoints(layoutId));
        }
    }
}
