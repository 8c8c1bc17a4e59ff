/*
 * Feeds a ListView of folder rows from a list of ItemInfo entries. getItem returns an entry's
 * itemPath, while each row shows the last path segment of its itemName. Entries whose itemPath is
 * "b1" or "backupParent" instead show fixed root and parent-directory labels.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalralin.collagemaker.appdata.ItemInfo;

import java.io.File;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class FolderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<ItemInfo> folders = null;

    public FolderAdapter(Context context, List<ItemInfo> folders) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position).itemPath;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated without a parent and reuse a ViewHolder kept in the row's tag.
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.folder_list_item, null);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.text);
            // The title is enlarged to 25sp only on density-1.0 screens 800 pixels wide and 1280
            // or 1184 pixels tall. The size is set once, when the row is inflated.
            if (context.getResources().getDisplayMetrics().density == 1.0F
                    && (context.getResources().getDisplayMetrics().heightPixels == 1280
                    || context.getResources().getDisplayMetrics().heightPixels == 1184)
                    && context.getResources().getDisplayMetrics().widthPixels == 800) {
                holder.titleText.setTextSize(25.0F);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Used only for getName: "/storage/Pictures/Trips" gives "Trips".
        File data = new File(folders.get(position).itemName);

        if (folders.get(position).itemPath.equals("b1")) {
            holder.titleText.setText("Return to the root directory..");
        } else {
            if (folders.get(position).itemPath.equals("backupParent")) {
                holder.titleText.setText(R.string.parent_directory);
            } else {
                holder.titleText.setText(data.getName());
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView titleText;
    }
}
