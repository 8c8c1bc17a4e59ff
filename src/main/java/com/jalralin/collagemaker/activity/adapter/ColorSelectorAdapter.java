/*
 * Shows the color palette from AppConstants.colorPalette as checkable swatches and tracks one
 * checked position, which callers set by index or by color string and read back with
 * getSelectedPosition.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.widget.ColorView;
import com.jalralin.collagemaker.appdata.AppConstants;

import java.util.ArrayList;
import java.util.Arrays;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * ColorSelectorAdapter
 */
public class ColorSelectorAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Palette entries are strings passed straight to ColorView.setColor; selectColor matches them
     * with equals, so a caller's string must match an entry exactly.
     */
    private ArrayList<String> colors = new ArrayList<>();
    /**
     * Starts at 0, so the first swatch is checked until a caller selects another.
     */
    private int selectedPos;

    public ColorSelectorAdapter(Context context, boolean blurEnable) {
        this.context = context;
        colors.clear();
        colors.addAll(Arrays.asList(AppConstants.colorPalette));
        // When blurEnable is true the first palette entry is dropped, so every later color moves
        // up one position.
        if (blurEnable) {
            colors.remove(0);
        }
    }

    @Override
    public int getItemCount() {
        if (colors != null) {
            return colors.size();
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
        colorViewHolder.colorView.setColor(colors.get(position));
        colorViewHolder.colorView.setChecked(selectedPos == position);
    }

    public int getSelectedPosition() {
        return selectedPos;
    }

    public void setSelectedPosition(int position) {
        selectedPos = position;
        notifyDataSetChanged();
    }

    /**
     * A null or empty color leaves the selection unchanged; a color not in the list makes indexOf
     * return -1, so no swatch is checked.
     */
    public void selectColor(String color) {
        if (colors == null || TextUtils.isEmpty(color)) {
            return;
        }
        LogUtils.log("ColorSelectorAdapter", "color=" + color);

        selectedPos = colors.indexOf(color);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.color_select_item_layout, null));
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private final ColorView colorView;

        public ColorViewHolder(View layoutView) {
            super(layoutView);

            colorView = (ColorView) layoutView.findViewById(R.id.color_select_item);
        }

        public ColorView getColorView() {
            return colorView;
        }
    }
}
