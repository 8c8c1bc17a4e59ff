/*
 * Lists media folders, one row per FolderItem, with a thumbnail, display name, item count and
 * selection mark. getView reuses rows through a cached holder. A "/Google Photos" entry gets a
 * fixed icon and no count, thumbnail or mark, while every other entry loads its thumbnail through
 * the shared MediaThumbnailLoader at a square size read from resources. updateSelection marks the
 * rows whose paths appear in a given set. Neither setItems nor updateSelection calls
 * notifyDataSetChanged, so the caller must refresh the list.
 */
package com.jalralin.collagemaker.activity.gallery.data;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.PathUtils;

import java.util.List;
import java.util.Set;

import photocollage.photoeditor.photocollageeditor.R;

public class MediaClassifyAdapter extends BaseAdapter {

    private Context context;
    private int thumbnailSize;
    private List<FolderItem> classifyItems;
    private MediaThumbnailLoader thumbnailLoader;

    public MediaClassifyAdapter(Context context, MediaThumbnailLoader loader) {
        this.context = context;
        Resources res = context.getResources();
        // Square thumbnail edge in pixels, used as both width and height in every load.
        thumbnailSize = res.getDimensionPixelSize(R.dimen.photo_itemlist_btn_width);

        thumbnailLoader = loader;
    }

    public void setItems(List<FolderItem> items) {
        this.classifyItems = items;
    }

    @Override
    public int getCount() {
        return classifyItems == null ? 0 : classifyItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns an empty string instead of an item when no list has been set.
        return classifyItems == null ? "" : classifyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassifyViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.media_classify_list_item, null);
            holder = new ClassifyViewHolder();

            holder.thumbnail = (ImageView) convertView.findViewById(R.id.photo_img);
            holder.googleIcon = (AppCompatImageView) convertView.findViewById(R.id.google_photo_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.photo_name);
            // setTextDirection exists only from API 17, so older devices keep the default text
            // direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                holder.nameView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            }
            holder.sizeView = (TextView) convertView.findViewById(R.id.photo_size);
            holder.selectView = convertView.findViewById(R.id.select_table);
            convertView.setTag(holder);

        } else {
            holder = (ClassifyViewHolder) convertView.getTag();
        }

        // Out-of-range positions return the row exactly as it was last bound.
        if (position < 0 || position > classifyItems.size() - 1) {
            return convertView;
        }

        FolderItem item = classifyItems.get(position);

        String name = item.getPath();
        // The shown count is the folder's item count minus one, e.g. 13 gives "12".
        String number = String.valueOf(item.getItemCount() - 1);

        // The path is compared ignoring case; this row returns before any thumbnail load, and the
        // next ordinary bind makes the hidden views visible again.
        if (name.equalsIgnoreCase("/Google Photos")) {
            holder.nameView.setText(PathUtils.getFileName(name));
            holder.googleIcon.setImageResource(R.drawable.icon_googlephoto);
            holder.sizeView.setVisibility(View.INVISIBLE);
            holder.selectView.setVisibility(View.INVISIBLE);
            holder.thumbnail.setVisibility(View.GONE);
            holder.googleIcon.setVisibility(View.VISIBLE);
            return convertView;
        }

        holder.thumbnail.setVisibility(View.VISIBLE);
        holder.googleIcon.setVisibility(View.GONE);
        // The recent entry shows a localized label in place of its path's file name.
        if (name.equalsIgnoreCase("/Recent")) {
            holder.nameView.setText(R.string.recent);
        } else {
            holder.nameView.setText(PathUtils.getFileName(name));
        }
        holder.sizeView.setVisibility(View.VISIBLE);
        holder.sizeView.setText(number);
        holder.selectView.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);

        // Loads through the shared cache, keyed by the folder's thumbnail path.
        thumbnailLoader.load(item.getThumbnailPath(), holder.thumbnail, thumbnailSize, thumbnailSize);
        return convertView;
    }

    public void updateSelection(Set<String> selection) {
        // A null set leaves every mark unchanged, and an empty set clears all of them.
        if (selection == null) return;
        if (classifyItems != null && classifyItems.size() > 0) {

            if (selection.size() == 0) {
                for (FolderItem item : classifyItems) {
                    item.setSelected(false);
                }
            } else {

                for (FolderItem item : classifyItems) {

                    // A folder ends up selected only when some path equals its own: each mismatch
                    // clears the flag, and the first match sets it and stops the scan, so with
                    // {/A, /B} the folder /B is cleared by /A, then set by /B.
                    for (String path : selection) {
                        if (TextUtils.equals(item.getPath(), path)) {
                            item.setSelected(true);
                            break;
                        }
                        item.setSelected(false);
                    }
                }
            }
        }
    }

    public String getPathAt(int index) {
        String path = null;
        // Returns null for an out-of-range index or a null entry.
        if (index >= 0 && index < classifyItems.size()) {
            FolderItem item = classifyItems.get(index);
            if (item != null) {
                path = item.getPath();
            }
        }
        return path;
    }

    private final class ClassifyViewHolder {

        ImageView thumbnail;
        AppCompatImageView googleIcon;
        TextView nameView;
        TextView sizeView;
        View selectView;
    }
}
