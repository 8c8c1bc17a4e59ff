/*
 * Shows the paths the user has picked as 75 dp square thumbnails, each with a delete icon. The
 * adapter keeps the caller's list itself, not a copy, and never notifies on its own, so changes
 * appear only after the caller notifies. Each holder records its bound path. DeleteClickListener
 * reads that path, with the holder's adapter position, to report a removal through
 * OnRemoveListener.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.activity.gallery.data.MediaThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class SelectedImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnRemoveListener listener;
    private List<String> selectedPaths = new ArrayList<>();
    private MediaThumbnailLoader imageLoader;
    private int thumbWidth;
    private int thumbHeight;
    private Context context;


    public SelectedImagesAdapter(Context context, MediaThumbnailLoader imageLoader, OnRemoveListener listener) {
        this.context = context;
        this.listener = listener;
        this.imageLoader = imageLoader;
        this.thumbWidth = DimensionUtils.dpToPx(context, 75);
        this.thumbHeight = DimensionUtils.dpToPx(context, 75);
    }

    public void setSelectedPaths(List<String> paths) {
        // Stores the caller's list reference without a copy or a notify; a null list makes
        // getItemCount return 0.
        selectedPaths = paths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.image_selected_item_layout, parent, false);
        return new SelectedViewHolder(itemView, listener);
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    @Override
    public int getItemCount() {
        return selectedPaths != null ? selectedPaths.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectedViewHolder viewHolder = (SelectedViewHolder) holder;
        // Saved on the holder so the delete tap reports the path of the row as bound now, not as
        // first created.
        viewHolder.path = selectedPaths.get(position);

        // Thumbnails are requested at the fixed 75 dp by 75 dp size in pixels, whatever the cell
        // size.
        imageLoader.load(selectedPaths.get(position), viewHolder.thumbnailView,
                            thumbWidth,thumbHeight);
    }

    public static class SelectedViewHolder extends RecyclerView.ViewHolder {
        ImageView deleteView;
        ImageView thumbnailView;
        OnRemoveListener listener;
        String path;

        public SelectedViewHolder(View itemView, OnRemoveListener listener) {
            super(itemView);
            this.listener = listener;
            deleteView = (ImageView) itemView.findViewById(R.id.delete_thumbnail);
            thumbnailView = (ImageView) itemView.findViewById(R.id.selected_thumbnail);

            // Wired once per holder, not per bind; the listener reads the holder's current path
            // and position each time it fires.
            deleteView.setOnClickListener(new DeleteClickListener(this));
        }
    }

    public interface OnRemoveListener {
        void onItemRemove(String path, int position);
    }
}
