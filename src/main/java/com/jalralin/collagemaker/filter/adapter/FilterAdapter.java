/*
 * Binds a list of ToolItem entries into AdjustToolHolder rows and highlights one selected
 * position, tinting it white while all other rows get the unselected color. Each item's width is
 * computed when its view is created, from a 70dp base and the current item count.
 */
package com.jalralin.collagemaker.filter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.config.CollageUtils;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class FilterAdapter extends RecyclerView.Adapter {
    private int itemWidth;
    private Context context;
    /**
     * Starts at 0, so the first item is highlighted before any selection is made.
     */
    private int selectedPosition = 0;

    private List<ToolItem> items;

    public FilterAdapter(Context context) {
        this.context = context;
        itemWidth = DimensionUtils.dpToPx(context, 70f);
    }

    public void setItems(List<ToolItem> items) {
        // No notify is called here, so rows already shown do not change until a later notify.
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdjustToolHolder toolHolder = (AdjustToolHolder) holder;
        ToolItem item = items.get(position);
        toolHolder.bind(item.getIconRes(), item.getNameRes());
        toolHolder.setTint(selectedPosition == position ? context.getResources().getColor(R.color.white_color) :
                context.getResources().getColor(R.color.adjust_unselected));
    }

    public void setSelectedPosition(int position) {
        if (position != selectedPosition) {
            selectedPosition = position;
            // Redraws every row, since both the old and the new selected rows change tint; picking
            // the current position again does nothing.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adjust_tool_item, parent, false);
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // Uses the item count at creation time, so views created before a setItems with a
        // different count keep their old width.
        lp.width = CollageUtils.calcImageWidth(context, itemWidth, 0, items == null || items.isEmpty() ? 0 : items.size());
        itemView.setLayoutParams(lp);
        return new AdjustToolHolder(itemView);
    }
}
