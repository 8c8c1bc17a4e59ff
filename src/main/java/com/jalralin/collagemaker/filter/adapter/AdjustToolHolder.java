/*
 * Holds the icon and label views of one adjust-tool list item, fills them from resource ids, and
 * recolors both with one tint.
 */
package com.jalralin.collagemaker.filter.adapter;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import photocollage.photoeditor.photocollageeditor.R;

public class AdjustToolHolder extends RecyclerView.ViewHolder {
    private ImageView icon;
    private TextView name;

    public AdjustToolHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.adjust_tool_icon);
        name = (TextView) itemView.findViewById(R.id.adjust_tool_name);
    }

    public void bind(int iconRes, int nameRes) {
        icon.setImageResource(iconRes);
        name.setText(android.support.design.a.b_2.capitalize(name.getContext().getString(nameRes)));
    }

    public void setTint(int color) {
        name.setTextColor(color);
        // SRC_IN keeps the icon's alpha shape but paints every visible pixel in the tint, so the
        // icon matches the label color.
        icon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }
}
