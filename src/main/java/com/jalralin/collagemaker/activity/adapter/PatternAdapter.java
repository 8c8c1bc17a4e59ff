/*
 * Lists the background patterns of one named group as square thumbnails, each labelled with a
 * prefix and a 1-based number, with one cell highlighted. The constructor loads the group, takes
 * the cell size from the first pattern and works out the starting highlight. For group "G1" the
 * highlight comes from stored preferences. For other groups it comes from the pattern whose URI
 * matches the given one. Thumbnails load through the shared thumbnail cache at that cell size.
 * setSelectedIndex moves the highlight and rebinds every cell.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.cache.ImageCacheBase;
import com.jalralin.collagemaker.activity.thumbcache.ThumbBitmapCache;
import com.jalralin.collagemaker.activity.thumbcache.ThumbCacheManager;
import com.jalralin.collagemaker.activity.widget.ImageBorderView;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.backgrounds.pattern.BackgroundItem;
import com.jalralin.collagemaker.backgrounds.pattern.PatternManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class PatternAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position of the highlighted pattern; -1 matches no position, so no cell is highlighted.
     */
    private int selectedIndex = -1;
    private Context context;
    private ThumbBitmapCache imageLoader;
    private final LayoutInflater inflater;
    /**
     * Starts at -2, the value of ViewGroup.LayoutParams.WRAP_CONTENT, and is replaced only when
     * the group has at least one pattern.
     */
    private int itemSize = -2;
    private String labelPrefix = "";
    private List<BackgroundItem> patterns = new ArrayList<>();

    public PatternAdapter(Context context, String patternName, Uri uri, String prefix) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        patterns = PatternManager.getPatternsByName(patternName);
        if(patterns == null)
            patterns = new ArrayList<>();
        // Every cell uses the first pattern's size for width, height and the requested bitmap
        // size, so all items in a group are treated as one size.
        if(patterns.size() > 0)
            this.itemSize = patterns.get(0).getItemSize();
        if (prefix != null) {
            labelPrefix = prefix;
        }
        LogUtils.log("PatternRecyclerAdapter", "mWidth = " + itemSize);
        this.imageLoader = ThumbCacheManager.getCache();
        if (patternName.equalsIgnoreCase("G1")) {
            // The stored gradient position is restored only when the main item type is 8; for any
            // other type nothing starts highlighted.
            if (ItemUtils.getMainItemType() == 8) {
                this.selectedIndex = Preferences.getPatternGradientPosition(context);
            } else {
                this.selectedIndex = -1;
            }
        } else {
            List<BackgroundItem> items = this.patterns;
            int index = -1;
            // Compares URI strings and stops at the first match, so with items A, B, C and a URI
            // equal to B's the highlight starts at 1; no match, or a null URI or empty list,
            // leaves -1.
            if (!(uri == null || items == null || items.size() <= 0)) {
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    BackgroundItem item = (BackgroundItem) it.next();
                    if (item.getUri() != null && TextUtils.equals(uri.toString(), item.getUri().toString())) {
                        index = items.indexOf(item);
                        break;
                    }
                }
            }
            this.selectedIndex = index;
        }
    }

    @Override
    public int getItemCount() {
        return this.patterns.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PatternViewHolder(this.inflater.inflate(R.layout.pattern_item_layout, parent, false));
    }

    /**
     * Calls notifyDataSetChanged because the old and new highlighted cells both need rebinding.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder, int position) {
        PatternViewHolder holder = (PatternViewHolder) mHolder;
        BackgroundItem pattern = this.patterns.get(position);
        holder.patternView.setBorderSelected(position == this.selectedIndex);
        holder.nameView.setTextColor(this.selectedIndex == position ? this.context.getResources().getColor(R.color.white_color) : this.context.getResources().getColor(R.color.text_color));
        // For a prefix "P", position 0 is labelled "P1".
        holder.nameView.setText(this.labelPrefix + (position + 1));
        ViewGroup.LayoutParams iconParams = holder.patternView.getLayoutParams();
        iconParams.width = this.itemSize;
        iconParams.height = this.itemSize;
        holder.patternView.setLayoutParams(iconParams);
        // The root view is tagged with the pattern URI, so code holding only the clicked view can
        // tell which pattern it is.
        holder.itemView.setTag(pattern.getUri());
        ImageCacheBase bitmapLoader = this.imageLoader;
        String uri = pattern.getUri().toString();
        int i = this.itemSize;
        bitmapLoader.loadImage(uri, holder.patternView, i, i);
    }

    private class PatternViewHolder extends RecyclerView.ViewHolder {
        ImageBorderView patternView;
        TextView nameView;

        private PatternViewHolder(View itemView) {
            super(itemView);
            patternView = (ImageBorderView) itemView.findViewById(R.id.pattern);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
