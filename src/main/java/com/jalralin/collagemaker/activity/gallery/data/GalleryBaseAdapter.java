/*
 * Holds the state shared by gallery grid adapters: the folder's item list, a separate list of
 * selected copies with per-copy counts, the selection mode bits and the square cell size. The
 * constructor sizes cells from the display once, and subclasses read columnWidth, itemHeight and
 * itemLayoutParams in getView. Selection works by lookup: a list position maps to its copy in
 * selectedItems through indexOf, selectPosition adds or increments that copy, and
 * removeSelectedItem drops it only once its count is back at zero. setData clears every selection
 * before replacing the items.
 */
package com.jalralin.collagemaker.activity.gallery.data;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.widget.RippleImageView;
import com.jalralin.collagemaker.appdata.ResourceItem;

import java.util.ArrayList;
import java.util.List;

public abstract class GalleryBaseAdapter extends BaseAdapter {

    protected final Context context;
    protected List<ResourceItem> items;
    /**
     * Entries are copies of list items, each carrying a progress count of how many times it was
     * chosen.
     */
    protected List<ResourceItem> selectedItems = new ArrayList<>();
    protected OnItemClickListener clickListener;
    protected AbsListView.LayoutParams itemLayoutParams;
    protected int columnWidth;
    protected int itemHeight;
    /**
     * Bit flags, where bit 4 shows the reduce button in GalleryAdapter; the default 6 has bits 4
     * and 2 set.
     */
    protected int selectionMode = 6;
    protected String folderName;
    private int defaultColumns = 4;

    public GalleryBaseAdapter(Context context, OnItemClickListener itemClickListener) {
        this.context = context;
        this.clickListener = itemClickListener;
        int sWidth = DimensionUtils.getDisplayMetrics(context.getApplicationContext()).widthPixels;
        int sHeight = DimensionUtils.getDisplayMetrics(context.getApplicationContext()).heightPixels;
        int px = Math.min(sWidth, sHeight);
        LogUtils.log("GalleryBaseAdapter", "width = " + px);
        // Three 1.5dp gaps sit between four columns; if dpToPx returns 4, a 1080px short side
        // gives (1080 - 12) / 4 = 267px per cell.
        int margin = DimensionUtils.dpToPx(context, 1.5F) * 3;
        columnWidth = (px - margin) / 4;
        defaultColumns = 4;
        boolean tablet = DimensionUtils.isTablet(context);
        // Tablets in landscape use six columns across the full width, still with the three-gap
        // margin, e.g. (1920 - 12) / 6 = 318px.
        if (tablet && sWidth > sHeight) {
            columnWidth = (sWidth - margin) / 6;
            defaultColumns = 6;
        }
        itemHeight = columnWidth;
        android.support.design.a.b_2.initThumbnailCache(context);
        itemLayoutParams = new AbsListView.LayoutParams(columnWidth, itemHeight);
    }

    public void setData(String folderName, List<ResourceItem> items) {
        // Selection copies belong to the previous list, so they are dropped before the new items
        // are shown.
        clearSelection();
        this.items = items;
        this.folderName = folderName;
        notifyDataSetChanged();
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public int getColumnCount() {
        return defaultColumns;
    }

    public boolean isPositionSelected(int position) {
        ResourceItem item = getSelectedItemAt(position);
        return item != null && item.getProgress() > 0;
    }

    public void setSelectionMode(int mode) {
        this.selectionMode = mode;
        notifyDataSetChanged();
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public ResourceItem getItemAt(int index) {
        if (items == null || items.size() == 0
                || index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    public ResourceItem getSelectedItemAt(int index) {
        // Returns null for out-of-range positions and for items that have no selection copy.
        if (items == null || index < 0 || index >= items.size()) {
            return null;
        }

        ResourceItem target = items.get(index);

        // indexOf matches by equals, so ResourceItem.equals must treat a copy as equal to the item
        // it was made from; the stored copy, not the list item, is returned.
        int where = selectedItems.indexOf(target);

        if (where < 0) {
            return null;
        }

        target = selectedItems.get(where);

        return target;
    }

    public String getFolderName() {
        return folderName;
    }

    public List<ResourceItem> getSelectedItems() {
        // A new list holding the same item objects: callers can reorder or trim it without
        // touching the selection, but changes to the items themselves are shared.
        return new ArrayList<>(selectedItems);
    }

    public void clearSelection() {
        if (selectedItems != null && selectedItems.size() > 0) {
            selectedItems.clear();
        }
    }

    /**
     * index must be a valid position, because an unselected out-of-range index reaches items.get
     * and throws. Each call adds one to the copy's progress and returns the new value.
     */
    public int selectPosition(int index) {
        int progress = 0;

        if (selectedItems != null) {
            ResourceItem target = getSelectedItemAt(index);

            if (target == null) {
                target = new ResourceItem(items.get(index));
                selectedItems.add(target);
            }

            target.setProgress(target.getProgress() + 1);

            progress = target.getProgress();
        }

        return progress;
    }

    public void setSelectedItems(List<ResourceItem> elements) {
        if (elements != null) {
            selectedItems.clear();
            selectedItems.addAll(elements);
        }
    }

    public void removeSelectedItem(ResourceItem item) {
        // Only a copy whose progress has dropped to 0 is removed, so callers lower the count
        // before calling.
        if (selectedItems.contains(item) && item.getProgress() == 0) {
            selectedItems.remove(item);
        }
    }

    public int indexOfPath(String path) {
        // Builds a probe item from the path with 0 and returns the position of the first list item
        // equal to it, or -1 when there is no list or no match.
        ResourceItem item = new ResourceItem(path, 0);
        return items != null ? items.indexOf(item) : -1;
    }

    public interface OnItemClickListener {
        void onItemAction(String  path, int position);
    }

    public static class ViewHolder {
        public RippleImageView image;
        public ImageView reduceButton;
        public TextView countView;
        public ProgressBar progressBar;
    }
}
