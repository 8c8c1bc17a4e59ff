/*
 * Forwards a click on a RecyclerView child to the OnItemClickListener held by ItemClickSupport,
 * with the RecyclerView, the child's ViewHolder, its adapter position and the view.
 */
package com.jalralin.baseutils.fileutils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final ItemClickSupport itemClickSupport;

    ItemClickListener(ItemClickSupport itemClickSupport) {
        this.itemClickSupport = itemClickSupport;
    }

    @Override
    public void onClick(View v) {
        if (itemClickSupport.listener != null) {
            RecyclerView.ViewHolder holder = itemClickSupport.recyclerView.getChildViewHolder(v);
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no
            // current adapter position.
            itemClickSupport.listener.onItemClick(itemClickSupport.recyclerView, holder, holder.getAdapterPosition(), v);
        }
    }
}
