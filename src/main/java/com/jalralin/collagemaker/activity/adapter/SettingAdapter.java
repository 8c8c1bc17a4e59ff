/*
 * List adapter for the settings screen. It takes its rows from SettingItem.loadItems and inflates
 * a layout chosen by each row's type: 0 header, 3 Pro, and 1 a title/description row. Child views
 * are cached in a holder stored as the row's tag and reused when ListView recycles the row. The
 * Pro row's buy button reports through OnSettingClickListener, and reload rebuilds the rows after
 * a setting changes.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import com.jalralin.collagemaker.config.CollageUtils;
import photocollage.photoeditor.photocollageeditor.R;

public class SettingAdapter extends BaseAdapter {

    protected Context context;
    private List<SettingItem> items;
    /**
     * Package-private so that ProClickListener can call it. It stays null until setListener runs.
     */
    OnSettingClickListener listener;

    public interface OnSettingClickListener {
        void onProClick();
    }

    public SettingAdapter(Context context) {
        this.context = context;
        this.items = SettingItem.loadItems(context);
    }

    public SettingItem getSettingItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // Guards against a null list, though both loadItems call sites assign a non-null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every type to lie between 0 and this count minus 1. The types used, 0,
        // 1 and 3, all fit below 4.
        return 4;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Row 0 is always the header or the Pro row, because loadItems places one of them first.
        // It is not clickable as a list item; the Pro row takes clicks through its own button.
        if (position == 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingItem item = items.get(position);
        int itemViewType = items.get(position).getType();
        int layoutId;

        // Any type other than 0 or 3, including 1, gets the default layout.
        if (itemViewType == 0) {
            layoutId = R.layout.setting_header_item;
        } else if (itemViewType == 3) {
            layoutId = R.layout.setting_pro_item;
        } else {
            layoutId = R.layout.setting_default_item;
        }
        // Reuse relies on ListView returning a recycled view of the same type, so the layout and
        // the tag cast below match.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(layoutId, parent, false);
        }
        if (itemViewType == 0) {
            HeaderHolder headerHolder = null;
            if (convertView.getTag() != null) {
                headerHolder = (HeaderHolder) convertView.getTag();
            }
            // The holder is built once per inflated view, and the typeface is set only then, not
            // on every bind.
            if (headerHolder == null) {
                headerHolder = new HeaderHolder();
                headerHolder.title = (TextView) convertView.findViewById(R.id.setting_header_tv);
                headerHolder.title.setTypeface(CollageUtils.getAvenirHeavyTypeface(this.context));
                convertView.setTag(headerHolder);
            }
            if (headerHolder.title != null
                    && item != null) {
                headerHolder.title.setText(item.getTitle());
            }
        } else if (itemViewType == 1) {
            // The title and description are rebound every time, because a recycled view holds text
            // from a different row.
            SettingItemHolder itemHolder = null;
            if (convertView.getTag() != null) {
                itemHolder = (SettingItemHolder) convertView.getTag();
            }
            if (itemHolder == null) {
                itemHolder = new SettingItemHolder();
                itemHolder.title = (TextView) convertView.findViewById(R.id.item_title);
                itemHolder.description = (TextView) convertView.findViewById(R.id.item_description);
                convertView.findViewById(R.id.divide_line_thin);
                convertView.setTag(itemHolder);
            }
            if (item != null) {
                if (itemHolder.title != null) {
                    itemHolder.title.setText(item.getTitle());
                }
                if (itemHolder.description != null) {
                    itemHolder.description.setText(item.getDescription());
                }
            }
        } else if (itemViewType == 3) {
            ProHolder holder = null;

            if (convertView.getTag() != null) {
                holder = (ProHolder) convertView.getTag();
            }

            // The click listener is attached once, when the holder is created. The button is not
            // rebound afterwards, since the row shows no per-item data.
            if (holder == null) {
                holder = new ProHolder();
                holder.buyButton = (Button) convertView.findViewById(R.id.tv_buy);
                holder.buyButton.setOnClickListener(new ProClickListener(this));
                convertView.setTag(holder);
            }
            // Logged on every bind of the Pro row, so scrolling it off and back on screen logs
            // again.
            CollageUtils.logSelectContent(context, "Entry_Pro", "Setting");
        }
        return convertView;
    }

    public void reload() {
        // Builds a fresh list so that changed values, such as the resolution or the save path,
        // show up in the descriptions.
        this.items = SettingItem.loadItems(this.context);
        this.notifyDataSetChanged();
    }

    public int getSettingId(int position) {
        // Out-of-range positions return -1. For example, with 9 rows, position 9 or -1 gives -1.
        if (position >= 0 && position < items.size()) {
            return items.get(position).getId();
        } else {
            return -1;
        }
    }

    public void setListener(OnSettingClickListener listener) {
        this.listener = listener;
    }
}
