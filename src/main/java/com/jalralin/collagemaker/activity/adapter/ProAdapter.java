/*
 * Feeds an endless carousel of promotional cards, each an image plus a title. It reports
 * Integer.MAX_VALUE items and cycles through its seven fixed image/title pairs by taking position
 * modulo the list size. Before display, each title is recased to sentence case, line by line.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class ProAdapter extends RecyclerView.Adapter {
    private List<Pair<Integer, String>> items = new ArrayList<>();

    public ProAdapter(Context context) {
        items.add(new Pair(Integer.valueOf(R.drawable.pro1), context.getString(R.string.pro_item_title_layout)));
        items.add(new Pair(Integer.valueOf(R.drawable.pro2), context.getString(R.string.pro_item_title_filter2)));
        items.add(new Pair(Integer.valueOf(R.drawable.pro3), context.getString(R.string.pro_item_title_font)));
        items.add(new Pair(Integer.valueOf(R.drawable.pro4), context.getString(R.string.pro_item_title_sticker)));
        items.add(new Pair(Integer.valueOf(R.drawable.pro5), context.getString(R.string.pro_item_title_bg)));
        items.add(new Pair(Integer.valueOf(R.drawable.pro6), context.getString(R.string.pro_item_title_layout)));
        items.add(new Pair(Integer.valueOf(R.drawable.pro7), context.getString(R.string.pro_item_title_font)));

    }

    @Override
    public int getItemCount() {
        // Reports the largest int instead of the real count so the list can be scrolled almost
        // without end; onBindViewHolder maps each position back onto the seven entries.
        return Integer.MAX_VALUE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pro_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder, int position) {
        ProViewHolder holder = (ProViewHolder) mHolder;
        // Position 9 gives 9 % 7 = 2, the third pair; the first and sixth pairs, and the third and
        // seventh, share a title string.
        Pair<Integer, String> item = this.items.get(position % this.items.size());
        holder.imageView.setImageResource(item.first.intValue());
        String text = item.second;
        if (!TextUtils.isEmpty(text)) {
            try {
                // Each line is recased separately, so "FILTER\nEFFECTS" becomes "Filter\nEffects";
                // split drops trailing empty lines but keeps empty lines in the middle.
                if (text.contains("\n")) {
                    String[] strList = text.split("\n");
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < strList.length; i++) {
                        String str = strList[i];
                        // An empty line makes substring(0, 1) throw. The catch below then leaves
                        // text unchanged, because text is reassigned only after the whole loop
                        // finishes.
                        builder.append(str.substring(0, 1).toUpperCase());
                        builder.append(str.substring(1).toLowerCase());
                        if (i != strList.length - 1) {
                            builder.append("\n");
                        }
                    }
                    text = builder.toString();
                } else {
                    text = text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.titleView.setText(text);
    }

    class ProViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView imageView;
        TextView titleView;

        private ProViewHolder(View itemView) {
            super(itemView);
            imageView = (AppCompatImageView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
