/*
 * Feeds a RecyclerView of background choices from a list of StoreItemInfo entries. Each entry is
 * drawn either as a remote store image loaded through Glide or as a built-in tile taken from
 * resource ids. One selected position decides the highlight style and the label color on each
 * bind. Download progress is not kept here: each bind asks the StoreManager singleton for the
 * item's status by name, and refreshItemByName redraws just that row when the status changes.
 * setItems and setSelectedPosition only store the new value, so the caller must trigger the
 * redraw.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalralin.collagemaker.activity.widget.ImageBorderView;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.backgrounds.pattern.StoreItemInfo;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.store.StoreManager;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<StoreItemInfo> items;
    /**
     * Position of the highlighted item; it starts at 0, so the first row is highlighted until a
     * caller sets another.
     */
    private int selectedIndex;

    public BackgroundAdapter(Context context, List<StoreItemInfo> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Swaps the backing list without notifying the adapter, so the caller must call a notify
     * method afterwards for the rows to update.
     */
    public void setItems(List<StoreItemInfo> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view =
            LayoutInflater.from(context).inflate(R.layout.item_background, parent, false);
        return new BackgroundViewHolder(view);
    }

    /**
     * Only records the position; rows already on screen keep their old highlight until they are
     * rebound.
     */
    public void setSelectedPosition(int position) {
        selectedIndex = position;
    }

    /**
     * This redraws the first item whose name matches, using TextUtils.equals, so a null name only
     * matches an item with a null name. If nothing matches, nothing changes.
     */
    public void refreshItemByName(String name) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).name, name)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final StoreItemInfo itemInfo = items.get(position);
        final BackgroundViewHolder patternViewHolder = (BackgroundViewHolder) holder;

        // Holders are recycled, so every badge and status view is hidden first and re-shown only
        // by the branches below that need it; otherwise a reused row could keep a stale pro, new,
        // loading or reload marker.
        CollageUtils.setVisibleOrGone(patternViewHolder.proView, false);
        CollageUtils.setVisibleOrGone(patternViewHolder.newMarkView, false);
        CollageUtils.setVisibleOrGone(patternViewHolder.loadingView, false);
        CollageUtils.setVisibleOrGone(patternViewHolder.reloadView, false);

        if (null != itemInfo) {
            if (itemInfo.fromStore) {
                // Store items load their remote image with the source kept in Glide's disk cache,
                // show a flat color placeholder while loading, use no fade, and go straight into
                // the pattern view.
                DrawableTypeRequest d = Glide.with(context).load(itemInfo.imageUrl);
                d.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                d.placeholder(new ColorDrawable(0xff8b8f98));
                d.dontAnimate();
                d.into(patternViewHolder.patternView);

                patternViewHolder.nameView.setText(itemInfo.typeName);
                // Ad-unlocked (activeType 1) and paid (2) packs show the pro badge.
                CollageUtils.setVisibleOrGone(patternViewHolder.proView,
                    (itemInfo.storeItem.activeType == 1 || itemInfo.storeItem.activeType == 2));

                // The status is looked up by item name on every bind: null means no download is
                // tracked, -1 shows the reload icon, and any other value shows the loading
                // indicator.
                Integer downloadStaus = StoreManager.getInstance().getDownloadStatus(itemInfo.name);
                if (null != downloadStaus) {
                    if (downloadStaus == -1) {
                        CollageUtils.setVisibleOrGone(patternViewHolder.reloadView, true);
                    } else {
                        CollageUtils.setVisibleOrGone(patternViewHolder.loadingView, true);
                    }
                }
            } else {
                // Cancels any Glide request still bound to this recycled view, so a late store
                // image cannot overwrite the built-in tile.
                Glide.clear(patternViewHolder.patternView);
                // The Store and Custom entries (matched ignoring case) get a fixed background
                // color, and only Store can show the new mark, driven by the EnableMoreNew
                // preference; every other built-in entry has its background removed.
                if (itemInfo.name.equalsIgnoreCase("Store")) {
                    patternViewHolder.patternView.setBackgroundColor(0xff3e3e3e);
                    CollageUtils.setVisibleOrGone(patternViewHolder.newMarkView,
                            Preferences.getPreferences(context).getBoolean("EnableMoreNew", false));
                } else if (itemInfo.name.equalsIgnoreCase("Custom")) {
                    patternViewHolder.patternView.setBackgroundColor(0xff3e3e3e);
                } else {
                    patternViewHolder.patternView.setBackgroundDrawable(null);
                }
                // For built-in entries the height field is used as the image resource id and the
                // width field as the label's string resource id.
                patternViewHolder.patternView.setImageResource(itemInfo.height);
                patternViewHolder.nameView.setText(itemInfo.width);
            }

            // The Blur entry marks selection with the view's selected state, while all others use
            // the drawn border; each branch clears the other flag so a recycled view never shows
            // both.
            if (itemInfo.name.equalsIgnoreCase("Blur")) {
                patternViewHolder.patternView.setSelected(position == selectedIndex);
                patternViewHolder.patternView.setBorderSelected(false);
            } else {
                patternViewHolder.patternView.setSelected(false);
                patternViewHolder.patternView.setBorderSelected(position == selectedIndex);
            }

            patternViewHolder.nameView.setTextColor(context.getResources()
                .getColor(position == selectedIndex ? R.color.white_color : R.color.text_color));
            CollageUtils.capitalizeFirst(patternViewHolder.nameView, context);
            CollageUtils.setRobotoMediumFont(context, patternViewHolder.nameView);

            // The bound item is stored as the row's tag, so code reading the view's tag gets the
            // StoreItemInfo without knowing the position.
            patternViewHolder.itemView.setTag(itemInfo);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views, found once at creation; proView, loadingView and reloadView are plain
     * Views that are only toggled through visibility.
     */
    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        public ImageBorderView patternView;
        public TextView nameView;
        public AppCompatImageView newMarkView;
        public View proView;   // Unlock
        public View loadingView;
        public View reloadView;

        BackgroundViewHolder(View itemView) {
            super(itemView);
            patternView = (ImageBorderView) itemView.findViewById(R.id.pattern);
            nameView = (TextView) itemView.findViewById(R.id.name);
            newMarkView = (AppCompatImageView) itemView.findViewById(R.id.new_mark);
            loadingView = itemView.findViewById(R.id.loading);
            reloadView = itemView.findViewById(R.id.reload);
            proView = itemView.findViewById(R.id.icon_pro);
        }
    }
}
