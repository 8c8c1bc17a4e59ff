/*
 * Renders each gallery grid cell as a square thumbnail with selection decorations, driven by the
 * base adapter's selection list and mode bits. getView reuses the cell view and its cached
 * ViewHolder. It reads the selection copy for the position to decide whether the reduce button,
 * count badge and green frame show, and reads the list item itself for the progress bar and the
 * image. Taps on the reduce button go through ClickHandler to the shared OnItemClickListener with
 * the item's name and position. Images load through Glide at the cell size, except animated-type
 * items, which show a fixed camera icon.
 */
package com.jalralin.collagemaker.activity.gallery.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.jalralin.baseutils.fileutils.ThrottleGate;
import com.jalralin.collagemaker.activity.widget.RippleImageView;
import com.jalralin.collagemaker.appdata.ResourceItem;
import com.jalralin.collagemaker.config.CollageUtils;

import photocollage.photoeditor.photocollageeditor.R;

public class GalleryAdapter extends GalleryBaseAdapter {

    public GalleryAdapter(Context context, OnItemClickListener clickListener) {
        super(context, clickListener);
    }

    /**
     * Bound to one cell's reduce button, it keeps the path and position from the getView call that
     * created it, so each bind of a recycled view installs a fresh handler.
     */
    public static class ClickHandler implements View.OnClickListener {

        private String path;
        private int position = -1;
        private OnItemClickListener listener;

        public ClickHandler(OnItemClickListener listener, String path, int position) {
            this.path = path;
            this.position = position;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Returns without reporting whenever ThrottleGate refuses this key, which every
                // ClickHandler instance shares alike.
                if (!ThrottleGate.isAllowed("sclick:button-click")) {
                    return;
                }
                listener.onItemAction(path, position);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.image_select_browse_gallery_item, parent, false);
            // Gives a freshly inflated cell the square columnWidth by itemHeight size that the
            // base adapter computed.
            convertView.setLayoutParams(itemLayoutParams);
        }

        ViewGroup thisContainer = (ViewGroup) convertView;

        ViewHolder holder = null;
        // A recycled view keeps its holder in the tag, so the findViewById lookups and the
        // typeface setup run once per inflated view.
        if (thisContainer.getTag() != null) {
            holder = (ViewHolder) thisContainer.getTag();
        }
        if (holder == null) {
            holder = new ViewHolder();
            holder.image = (RippleImageView) thisContainer.findViewById(R.id.gallery_image_view);
            holder.reduceButton = (ImageView) thisContainer.findViewById(R.id.gallery_reduce_selected);
            holder.countView = (TextView) thisContainer.findViewById(R.id.gallery_count);
            holder.progressBar = (ProgressBar) thisContainer.findViewById(R.id.gallery_progressbar);
            CollageUtils.setAvenirBlackTypeface2(context, holder.countView);
            convertView.setTag(holder);
        }

        ResourceItem data = getSelectedItemAt(position);

        // A position counts as checked only when it has a selection copy whose progress is above
        // zero; a copy left at 0 hides every selection decoration.
        boolean checked = data != null && data.getProgress() > 0;

        int visible = checked ? View.VISIBLE : View.GONE;

        // Bit 4 of selectionMode enables the reduce button; the default mode 6 has it set because
        // 6 & 4 = 4.
        boolean display = (selectionMode & 4) == 4;

        if (display) {
            holder.reduceButton.setVisibility(visible);
        } else {
            holder.reduceButton.setVisibility(View.GONE);
        }

        // In add-photos mode the count badge shows the selection progress, so an item picked twice
        // shows 2, and checked cells get a green foreground frame.
        if (android.support.design.a.b_2.isAddPhotosMode(selectionMode)) {
            holder.countView.setVisibility(visible);
            holder.countView.setText(data != null ? String.valueOf(data.getProgress()) : "");

            holder.image.setForegroundResource(data == null || data.getProgress() <= 0 ? R.color.transparent_color
                    : R.drawable.fg_green_bounds_drawable);
        }

        // The progress bar follows the list item's own isSelected flag, not the selection copy.
        ResourceItem item = items.get(position);
        if (item.isSelected()) {
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }
        // The listener is removed when the button is hidden, so a recycled cell cannot report a
        // stale path and position.
        if (visible == View.VISIBLE) {
            holder.reduceButton.setOnClickListener(new ClickHandler(clickListener, item.getName(), position));
        } else {
            holder.reduceButton.setOnClickListener(null);
        }

        if (item.isAnimatedType()) {
            // Cancels any Glide load still pending on this recycled view so it cannot later
            // overwrite the camera icon.
            Glide.clear(holder.image);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.image.setImageResource(R.drawable.ic_selectphoto_camera);
            holder.image.setBackgroundResource(R.drawable.bg_camera_bounds_drawable);
        } else {
            holder.image.setBackgroundResource(R.color.media_browsed_default_color);

            DrawableTypeRequest<String> builder = Glide.with(context).load(item.getName());

            // Caches the transformed result on disk and resizes to the cell, so the decoded bitmap
            // fits columnWidth by itemHeight; dontAnimate skips a fade on every rebind.
            builder.diskCacheStrategy(DiskCacheStrategy.RESULT);
            builder.centerCrop();
            builder.dontAnimate();
            builder.override(columnWidth, itemHeight);
            builder.into(holder.image);
        }

        return thisContainer;
    }
}
