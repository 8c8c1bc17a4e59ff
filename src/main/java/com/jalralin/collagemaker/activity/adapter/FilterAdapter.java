/*
 * Shows filter thumbnails in a RecyclerView, with one extra store tile after the last filter item.
 * Binding looks each thumbnail up in the ImageCache. On a miss it tags the ImageView with a
 * ThumbLoadTask on a single executor; the task applies the filter to the source bitmap, decodes a
 * local image or downloads the store thumbnail, then caches the result and sets it only if the
 * view still carries that task. pendingTasks tracks live tasks for cancelAll and cancelStaleLoad.
 * Selection changes are sent as a "SelectedIndex" payload, so only the cover and strength label
 * are rebound.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.storage.StorePathHelper;
import com.jalralin.collagemaker.filter.FilterPresets;
import com.jalralin.collagemaker.filter.ImageFilterApplyer;
import com.jalralin.collagemaker.filter.model.FilterItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundTask;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.catalog.BackgroundItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import photocollage.photoeditor.photocollageeditor.R;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so thumbnail rendering is serialized across every FilterAdapter instance, not just
     * within one adapter. It also guards the filterProcessor field that tasks replace.
     */
    private static final Lock decodeLock = new ReentrantLock();
    /**
     * Filter entries by adapter position; the store tile has no entry, so position items.size()
     * lies outside this list.
     */
    private List<FilterItem> items;
    private Bitmap sourceBitmap;
    /**
     * Drawable ids shown as thumbnails for the first positions when no source bitmap is set.
     */
    private List<Integer> presetThumbIds;
    /**
     * Position drawn with the cover overlay and strength label; starts at 0.
     */
    private int selectedIndex;
    /**
     * Positions that get a leading margin, filled by computePositions.
     */
    private int[] itemPositions;
    /**
     * When false, position 0 never shows a strength label, even while selected.
     */
    private boolean showOriginal;
    private ImageCache bitmapLoader;
    // key prefix for cached thumbnails
    private String thumbPrefix;
    /**
     * Leading margin for group-start items: 7.5dp converted to pixels.
     */
    private int marginPx;
    /**
     * Created with a count of 1, so queued thumbnail tasks are handed to one worker.
     */
    private ExecutorService executor;
    /**
     * Only a slot: each filtering task releases the previous engine and builds a new one while
     * holding decodeLock.
     */
    private ImageFilterApplyer filterProcessor;

    private Context context;
    /**
     * Tasks created but not yet finished. ThumbLoadTask's constructor adds to it, and
     * onPostExecute, cancelStaleLoad and cancelAll remove from it.
     */
    private List<ThumbLoadTask> pendingTasks;

    public FilterAdapter(
            Context context,
            List<FilterItem> items,
            Bitmap sourceBitmap,
            ImageCache bitmapLoader,
            String thumbPrefix) {
        this.context = context;
        this.items = items;
        this.sourceBitmap = sourceBitmap;
        this.bitmapLoader = bitmapLoader;
        presetThumbIds = FilterPresets.presetThumbIds;
        marginPx = DimensionUtils.dpToPx(context, 7.5f);
        this.thumbPrefix = thumbPrefix;
        pendingTasks = new ArrayList<>();
        executor = BackgroundTask.createExecutor(1);
        // Margin positions reflect the store's filter packages at this moment; call
        // computePositions again to pick up later package changes.
        computePositions();
    }

    public void cancelAll() {
        // Acts only on the main thread. Called from any other thread it returns without cancelling
        // anything and leaves pendingTasks untouched.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }

        for (ThumbLoadTask task : pendingTasks) {
            if (task != null) {
                // A cancelled task skips caching and display in onPostExecute.
                task.cancel(true);
            }
        }
        pendingTasks.clear();
    }

    public List<FilterItem> getItems() {
        return items;
    }

    public void setSelectedIndex(int index) {
        // Both the old and the new positions are rebound with the "SelectedIndex" payload, which
        // takes the short path in the three-argument onBindViewHolder. The field is already
        // updated when those deferred binds run.
        if (selectedIndex != index) {
            notifyItemChanged(selectedIndex, "SelectedIndex");
            notifyItemChanged(index, "SelectedIndex");
            selectedIndex = index;
        }
    }

    /**
     * Index 0 is fixed at 1, index 1 is the preset count, each package adds its count to the
     * previous entry, and the last entry is one past that. Example: 10 presets and packages of 5
     * and 8 items give [1, 10, 15, 23, 24], so those five positions get the margin.
     */
    public void computePositions() {
        List<BackgroundItem> backgroundItems = StoreManager.getInstance().getFilterPackages();
        itemPositions = new int[backgroundItems.size() + 3];
        itemPositions[0] = 1;
        itemPositions[1] = FilterPresets.presetThumbIds.size();
        for (int i = 0; i < backgroundItems.size(); i++) {
            itemPositions[i + 2] = itemPositions[i + 1] + backgroundItems.get(i).count;
        }
        itemPositions[backgroundItems.size() + 2] = itemPositions[backgroundItems.size() + 1] + 1;
    }

    public boolean isShowOriginal() {
        return showOriginal;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.filter_thumb_item, parent, false);
        return new ViewHolder(layout);
    }

    /**
     * Returns null at or beyond items.size(), which includes the store tile, and when items is
     * null.
     */
    public FilterItem getItem(int position) {
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public void setItems(List<FilterItem> items) {
        this.items = items;
    }

    /**
     * Compares name, ignoring case, with each item's prefix followed by its index, and returns the
     * first match or -1. For example, prefix "A" with index 3 matches "a3".
     */
    public int findPosition(String name) {
        if (items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            FilterItem item = items.get(i);
            if (name.equalsIgnoreCase(item.getPrefix() + item.getIndex())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder vh = (ViewHolder) holder;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vh.itemView.getLayoutParams();
        boolean isEdge = false;
        // A match means this position starts a group and gets the leading margin.
        for (int p : itemPositions) {
            if (p == position) {
                isEdge = true;
                break;
            }
        }
        if (isEdge) {
            // The margin goes on the right in right-to-left layouts and on the left otherwise. The
            // reset to 0 in the else branch matters because holders are recycled between
            // positions.
            if (DimensionUtils.isRtl(context)) {
                layoutParams.rightMargin = marginPx;
            } else {
                layoutParams.leftMargin = marginPx;
            }
        } else {
            if (DimensionUtils.isRtl(context)) {
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.leftMargin = 0;
            }
        }

        // The trailing store tile has no FilterItem, so every filter view is hidden and the cover
        // shows as an opaque dark grey block.
        if (position == getItemCount() - 1) {
            // With the tag cleared, a task still running for this recycled view no longer sets its
            // image.
            vh.thumb.setTag(null);
            CollageUtils.setVisibleOrGone(vh.storeLayout, true);
            CollageUtils.setVisibleOrGone(vh.loadingView, false);
            CollageUtils.setVisibleOrGone(vh.reloadIcon, false);
            CollageUtils.setVisibleOrGone(vh.proIcon, false);
            CollageUtils.setVisibleOrGone(vh.thumb, false);
            CollageUtils.setVisibleOrGone(vh.nameText, false);
            CollageUtils.setVisibleOrGone(vh.strengthText, false);
            CollageUtils.setVisibleOrGone(vh.thumbCover, true);
            vh.thumbCover.setAlpha(1.0f);
            vh.thumbCover.setBackgroundColor(0xFF3E3E3E);
        } else {
            CollageUtils.setVisibleOrGone(vh.thumb, true);
            CollageUtils.setVisibleOrGone(vh.nameText, true);
            CollageUtils.setVisibleOrGone(vh.storeLayout, false);
            final FilterItem item = items.get(position);
            vh.nameText.setText(item.getName());
            CollageUtils.setVisibleOrGone(vh.loadingView, false);
            CollageUtils.setVisibleOrGone(vh.reloadIcon, false);
            CollageUtils.setVisibleOrGone(vh.proIcon, false);
            // Shows the store download status: -1 shows the reload icon, any other recorded value
            // shows the spinner, and no entry leaves both hidden.
            if (item.getStoreItem() != null) {
                Integer status = StoreManager.getInstance().getDownloadStatus(item.getStoreItem().shortName + item.getIndex());
                if (status != null) {
                    if (status == -1) {
                        CollageUtils.setVisibleOrGone(vh.loadingView, false);
                        CollageUtils.setVisibleOrGone(vh.reloadIcon, true);
                    } else {
                        CollageUtils.setVisibleOrGone(vh.loadingView, true);
                        CollageUtils.setVisibleOrGone(vh.reloadIcon, false);
                    }
                }
                int activeType = item.getStoreItem().activeType;
                // An activeType of 1 or 2 shows the pro badge.
                CollageUtils.setVisibleOrGone(vh.proIcon, activeType == 1 || activeType == 2);
            }

            // Without a source bitmap, positions below the preset count use bundled drawables, and
            // the rest are loaded by image path.
            if (sourceBitmap == null) {
                if (position < presetThumbIds.size()) {
                    vh.thumb.setTag(null);
                    vh.thumb.setImageResource(presetThumbIds.get(position));
                } else {
                    String path = item.getImagePath();
                    Bitmap bmp = bitmapLoader.getBitmap(path);
                    // Cancels a pending task on this view if it was loading a different key,
                    // before a new task may start.
                    cancelStaleLoad(vh.thumb, path);
                    if (bmp == null) {
                        vh.thumb.setImageResource(R.drawable.filter_original);
                        ThumbLoadTask task = new ThumbLoadTask(vh.thumb, path, item, bitmapLoader);
                        vh.thumb.setTag(task);
                        task.executeOnExecutor(executor);
                    }
                    // Drawn only when the cache returned a usable bitmap; on a miss the
                    // placeholder stays until the task finishes.
                    if (CollageUtils.isBitmapValid(bmp)) {
                        vh.thumb.setImageBitmap(bmp);
                    }
                }
            } else {
                // Filtered thumbnails are cached under thumbPrefix plus the item name, so
                // different prefixes give separate cache entries for the same filter.
                String name = thumbPrefix + item.getName();
                // without a local LUT file the image path is used as the key
                if (item.getStoreItem() != null && item.getImagePath() != null && !PathUtils.fileExists(item.getProperty().getLutPath())) {
                    name = item.getImagePath();
                }
                Bitmap bmp = bitmapLoader.getBitmap(name);
                cancelStaleLoad(vh.thumb, name);
                // A task starts only when the source bitmap is usable. Otherwise a miss leaves
                // whatever the recycled view last showed.
                if (bmp == null && CollageUtils.isBitmapValid(sourceBitmap)) {
                    // show the source while loading
                    vh.thumb.setImageBitmap(sourceBitmap);
                    ThumbLoadTask task = new ThumbLoadTask(vh.thumb, name, item, bitmapLoader);
                    vh.thumb.setTag(task);
                    task.executeOnExecutor(executor);
                }
                if (CollageUtils.isBitmapValid(bmp)) {
                    vh.thumb.setImageBitmap(bmp);
                }
            }

            if (position == selectedIndex) {
                // Set thumbnail cover
                if (item.getBackgroundColor() == 0xb2000000) {
                    vh.thumbCover.setAlpha(1.0f);
                } else {
                    vh.thumbCover.setAlpha(0.7f);
                }
                vh.thumbCover.setBackgroundColor(item.getBackgroundColor());
                vh.thumbCover.setVisibility(View.VISIBLE);
                vh.nameText.setBackgroundColor(0);
            } else {
                vh.thumbCover.setVisibility(View.GONE);
                vh.nameText.setBackgroundColor(item.getBackgroundColor());
            }

            // The label is hidden for position 0 unless showOriginal is set, for unselected items,
            // and while the spinner set above is visible. Otherwise it shows intensity times 100,
            // truncated: 0.756 becomes "75".
            if ((position == 0 && !showOriginal) || position != selectedIndex || CollageUtils.isViewShown(vh.loadingView)) {
                vh.strengthText.setVisibility(View.GONE);
            } else {
                vh.strengthText.setVisibility(View.VISIBLE);
                vh.strengthText.setText(String.valueOf((int) (item.getProperty().getIntensity() * 100)));
            }
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setShowOriginal(boolean original) {
        showOriginal = original;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The store tile is always fully rebound because it has no item to read. Other positions
        // take the short path only when the payloads carry "SelectedIndex". That path repeats the
        // cover and label logic of the full bind, so the two must stay in step.
        if (position == getItemCount() - 1 || !payloads.contains("SelectedIndex")) {
            onBindViewHolder(holder, position);
        } else {
            final ViewHolder vh = (ViewHolder) holder;
            final FilterItem item = items.get(position);

            if (position == selectedIndex) {
                // Set thumbnail cover
                if (item.getBackgroundColor() == 0xb2000000) {
                    vh.thumbCover.setAlpha(1.0f);
                } else {
                    vh.thumbCover.setAlpha(0.7f);
                }
                vh.thumbCover.setBackgroundColor(item.getBackgroundColor());
                vh.thumbCover.setVisibility(View.VISIBLE);
                vh.nameText.setBackgroundColor(0);
            } else {
                vh.thumbCover.setVisibility(View.GONE);
                vh.nameText.setBackgroundColor(item.getBackgroundColor());
            }

            if ((position == 0 && !showOriginal) || position != selectedIndex || CollageUtils.isViewShown(vh.loadingView)) {
                vh.strengthText.setVisibility(View.GONE);
            } else {
                vh.strengthText.setVisibility(View.VISIBLE);
                vh.strengthText.setText(String.valueOf((int) (item.getProperty().getIntensity() * 100)));
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the store tile. A null list yields 0, so the tile is not shown
        // either.
        return items != null ? items.size() + 1 : 0;
    }

    /**
     * Caches the views of one filter_thumb_item row.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb, thumbCover, reloadIcon;
        TextView nameText;
        TextView strengthText;
        CircularProgressView loadingView;
        AppCompatImageView proIcon;
        View storeLayout;

        ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.filter_thumb);
            thumbCover = itemView.findViewById(R.id.filter_thumb_cover);
            nameText = itemView.findViewById(R.id.filter_name);
            strengthText = itemView.findViewById(R.id.filter_strength);
            loadingView = itemView.findViewById(R.id.image_loading);
            reloadIcon = itemView.findViewById(R.id.image_reload);
            proIcon = itemView.findViewById(R.id.icon_pro);
            storeLayout = itemView.findViewById(R.id.store_layout);
        }
    }

    /**
     * Produces one thumbnail on the executor and hands it back through onPostExecute. It holds the
     * ImageView weakly, so a queued task does not keep a discarded view alive.
     */
    private class ThumbLoadTask extends BackgroundTask {
        private final WeakReference<ImageView> targetView;
        private final FilterItem filterItem;
        private final String path;
        private final ImageCache bitmapLoader;

        ThumbLoadTask(ImageView view, String path, FilterItem item, ImageCache bitmapLoader) {
            this.targetView = new WeakReference<>(view);
            this.path = path;
            filterItem = item;
            this.bitmapLoader = bitmapLoader;
            // Registers itself as soon as it is built, which happens inside onBindViewHolder, on
            // the thread that also runs cancelAll.
            pendingTasks.add(this);
        }

        /**
         * Downloads the store thumbnail at original size (Integer.MIN_VALUE is Glide's
         * original-size value) and blocks until it is done. It then copies the file into the
         * package's store directory as thumb plus the index, with an optional .jpg suffix, and
         * decodes the copy. A failed download, an empty file, a directory that cannot be created
         * or a failed copy all return null.
         */
        private Bitmap loadThumbBitmap() {
            File thumbDownloadFile = null;
            try {
                thumbDownloadFile = Glide.with(context)
                        .load(filterItem.getStoreItem().thumbUrl + filterItem.getIndex() + (filterItem.getStoreItem().noSuffix ? "" : ".jpg"))
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            } catch (Exception e) {
                LogUtils.log("FilterAdapter", "download thumb failed : " + e.getMessage());
                e.printStackTrace();
            }
            if (thumbDownloadFile != null && thumbDownloadFile.length() > 0) {
                File imgPack = new File(StorePathHelper.getDirPath(filterItem.getPrefix()));
                boolean canSaved = false;
                if (imgPack.exists() || imgPack.mkdirs()) {
                    canSaved = true;
                }
                if (canSaved) {
                    File targetFile = new File(imgPack, "thumb" + filterItem.getIndex() + (filterItem.getStoreItem().noSuffix ? "" : ".jpg"));
                    try {
                        if (PathUtils.copyFile(thumbDownloadFile.getAbsolutePath(), targetFile.getAbsolutePath())) {
                            return CollageUtils.decodeUriToBitmap(context, Uri.fromFile(targetFile),
                                    new BitmapFactory.Options());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected Object doInBackground(Object[] param) {
            // Held for the whole render, so only one thumbnail is produced at a time across
            // adapters and filterProcessor is never swapped under a running task.
            decodeLock.lock();
            Bitmap bitmap = null;
            try {
                if (CollageUtils.isBitmapValid(sourceBitmap)) {
                    // With a usable source, the branches run as follows. Items where hasEffect is
                    // false try a local LUT, then a local image, then a download. Items with an
                    // effect and default settings return the source itself. All others are
                    // filtered from the source.
                    if (!filterItem.hasEffect()) {
                        if (PathUtils.fileExists(filterItem.getProperty().getLutPath())) {
                            if (filterProcessor != null) {
                                // The previous engine is released before a new one is built for
                                // this thumbnail.
                                filterProcessor.release();
                                filterProcessor = null;
                            }
                            filterProcessor = new ImageFilterApplyer(context);
                            filterProcessor.setBitmap(sourceBitmap);
                            filterProcessor.setFilter(filterItem.getProperty());
                            bitmap = filterProcessor.getResult();
                        } else if (PathUtils.fileExists(filterItem.getImagePath())) {
                            bitmap = CollageUtils.decodeUriToBitmap(context, PathUtils.toUri(filterItem.getImagePath()),
                                    new BitmapFactory.Options());
                            if (bitmap == null) {
                                LogUtils.log("FilterAdapter", "doInBackground bmp = null");
                                // Falls back to the unfiltered source when decoding fails;
                                // onPostExecute then shows it without caching it.
                                bitmap = sourceBitmap;
                            }
                        } else if (filterItem.getStoreItem() != null) {
                            bitmap = loadThumbBitmap();
                        }
                    } else if (filterItem.getProperty().isDefault()) {
                        bitmap = sourceBitmap;
                    } else {
                        if (filterProcessor != null) {
                            filterProcessor.release();
                            filterProcessor = null;
                        }
                        filterProcessor = new ImageFilterApplyer(context);
                        filterProcessor.setBitmap(sourceBitmap);
                        filterProcessor.setFilter(filterItem.getProperty());
                        bitmap = filterProcessor.getResult();
                    }
                } else {
                    // Without a usable source, only store items get a thumbnail, from the local
                    // image or a download. Other items return null, and nothing is set.
                    LogUtils.log("", "Bitmap is recycled:" + path);
                    if (filterItem.getStoreItem() != null) {
                        if (PathUtils.fileExists(filterItem.getImagePath())) {
                            bitmap = CollageUtils.decodeUriToBitmap(context, PathUtils.toUri(filterItem.getImagePath()),
                                    new BitmapFactory.Options());
                        } else if (filterItem.getStoreItem() != null) {
                            bitmap = loadThumbBitmap();
                        }
                    }
                }
            } finally {
                decodeLock.unlock();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
            // Removed even when cancelled or null, so finished tasks do not linger in the list.
            pendingTasks.remove(this);
            if (!isCancelled() && bitmap != null) {
                // the source bitmap itself is not cached
                if (bitmap != sourceBitmap) {
                    bitmapLoader.putBitmap(path, bitmap);
                }
                ImageView imageView = targetView.get();
                if (imageView != null) {
                    // Only the task currently tagged on the view may set its image, so a late
                    // result never lands on a view rebound to another item.
                    if (imageView.getTag() == this) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

    /**
     * Reads the task stored in the view's tag. Returns true when there was none, or when the old
     * task was cancelled for a different key; returns false when it is kept.
     */
    private boolean cancelStaleLoad(ImageView iv, String path) {
        ThumbLoadTask oldTask = (ThumbLoadTask) iv.getTag();
        if (oldTask == null) {
            return true;
        }
        // the pending task already loads this path
        if (oldTask.path.endsWith(path)) {
            // The match is a suffix test, so an old key "x/abc" also counts as loading "abc".
            return false;
        } else {
            oldTask.cancel(true);
            pendingTasks.remove(oldTask);
            return true;
        }
    }

    /**
     * Does not rebind anything. Thumbnails change on the next bind, and tasks read this field when
     * they run, not when they are created.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    /**
     * Tasks already created keep the loader passed to them and cache into that one.
     */
    public void setBitmapLoader(ImageCache bitmapLoader) {
        this.bitmapLoader = bitmapLoader;
    }

    public void setThumbPrefix(String prefix) {
        thumbPrefix = prefix;
    }
}
