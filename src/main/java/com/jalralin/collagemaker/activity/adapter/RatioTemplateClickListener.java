/*
 * Handles a tap on a ratio row. It moves the adapter's highlight to the tapped position and
 * rebinds all rows. If a listener is set, it reports the new width and height, but only when the
 * resulting ratio differs from the last one. Taps are dropped, with only a log line, while the
 * photo grid is loading or the owning activity reports busy.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.view.View;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;

class RatioTemplateClickListener implements View.OnClickListener {

    final RatioTemplateAdapter adapter;

    RatioTemplateClickListener(RatioTemplateAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (!PhotoGridManager.getInstance(adapter.context).isLoading()
                && (adapter.activity == null || !adapter.activity.isBusy())) {
            RatioTemplateAdapter.RatioViewHolder selected = (RatioTemplateAdapter.RatioViewHolder) v.getTag();
            // The holder comes from the root view's tag, set in onBindViewHolder, so the position
            // is the row's current adapter position.
            adapter.selectedIndex = selected.getAdapterPosition(); //save last selected
            adapter.notifyDataSetChanged();
            int ratio[] = adapter.ratios.get(adapter.selectedIndex);
            float currentRatio = (float) ratio[2] / (float) ratio[3];

            // The highlight moves even when nothing is reported. The custom entry's ratio is NaN,
            // and NaN never equals itself, so choosing it always notifies, including on repeated
            // taps.
            if (adapter.getListener() != null && (adapter.ratio != currentRatio)) {
                adapter.ratio = currentRatio;
                adapter.getListener().onRatioChanged(ratio[2], ratio[3]);
            }
        } else {
            LogUtils.log("CollageTemplatesAdapter", "Click when isLoading");
        }
    }
}
