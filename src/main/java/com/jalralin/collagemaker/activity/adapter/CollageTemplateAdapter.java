/*
 * Lists the collage layout thumbnails for a given photo count, taken from
 * LayoutUtils.layoutIdsByCount. The selected thumbnail gets a different tint, and each layout
 * shows a new mark when its preference is set. Each row view gets a CollageTemplateClickListener,
 * which reads the holder back from the view's tag, updates selectedIndex and reports the chosen
 * layout to the TemplateSelectListener. selectedIndex, context and layoutIds are package-visible
 * so that listener can read and change them directly.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.appdata.LayoutUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Collage Template Adapter
 */
public class CollageTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Position of the highlighted template within layoutIds, not a layout id.
     */
    int selectedIndex = 0;

    /**
     * Receives the selected position, the layout's point arrays from LayoutUtils, and whether
     * AbnormityLayouts has points for that layout.
     */
    public interface TemplateSelectListener {
        void onLayoutSelected(int templateId, PointF[][] globalPoints, boolean abnormityPoints);
    }
    Context context;
    Integer[] layoutIds;
    private TemplateSelectListener listener;

    /**
     * Accepts photo counts 0 through 18 inclusive and throws otherwise; the count is the index
     * into layoutIdsByCount, and selectedId is taken as a position in that array.
     */
    public CollageTemplateAdapter(final Context context, int photoCount, int selectedId) {
        if (photoCount < 0 || photoCount > 18) {
            throw new IllegalArgumentException("photo count can only be more than 0 and less than 18!");
        }
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        DimensionUtils.dpToPx(context, 52);
        layoutIds = LayoutUtils.layoutIdsByCount[photoCount];
        this.selectedIndex = selectedId;
    }

    public TemplateSelectListener getListener() {
        return listener;
    }

    public void setSelectedIndex(final int index) {
        selectedIndex = index;
    }

    /**
     * Switches to another photo count's layouts and redraws; selectedIndex is kept as it is, and
     * no range check is done here.
     */
    public void setLayoutByPhotoCount(final int photoCount) {
        layoutIds = LayoutUtils.layoutIdsByCount[photoCount];
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.recyclerview_collage_templates_item, viewGroup, false);
        TemplateViewHolder templateViewHolder = new TemplateViewHolder(view);
        // One listener is made per holder, created once and kept across rebinds.
        view.setOnClickListener(new CollageTemplateClickListener(this, templateViewHolder));
        return templateViewHolder;
    }

    public void setListener(final TemplateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return layoutIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        final int layoutId = layoutIds[position];
        TemplateViewHolder templateViewHolder = (TemplateViewHolder) vh;
        templateViewHolder.templateImage.setTag(layoutId);
        templateViewHolder.templateImage.setImageResource(layoutId);
        int colorSelected = Color.rgb(255, 255, 255);
        int color = Color.rgb(85, 85, 85);
        // ImageView.setColorFilter(int) tints with SRC_ATOP, so the selected template is drawn in
        // white and all others in a single gray, replacing the drawable's own colors.
        templateViewHolder.templateImage.setColorFilter(selectedIndex == position ? colorSelected : color);
        // The preference key is EnableShowLayoutNewMark with the layout id appended, and it
        // defaults to false.
        CollageUtils.setVisibleOrGone(templateViewHolder.newMark,
                Preferences.getPreferences(context).getBoolean("EnableShowLayoutNewMark" + layoutId, false)
        );
        // CollageTemplateClickListener reads this holder back from the view.
        templateViewHolder.rootView.setTag(vh);
    }

    public static class TemplateViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView templateImage;
        AppCompatImageView newMark;
        AppCompatImageView foreground;

        public TemplateViewHolder(View view) {
            super(view);
            rootView = view;
            templateImage = (ImageView) view.findViewById(R.id.collageTemplateImageView);
            foreground = (AppCompatImageView) view.findViewById(R.id.foreground);
            newMark = (AppCompatImageView) rootView.findViewById(R.id.new_mark);

            // The foreground view is optional in the layout; when present it is drawn at 25%
            // opacity.
            if (null != foreground) {
                foreground.setAlpha(0.25f);
            }
        }
    }
}
