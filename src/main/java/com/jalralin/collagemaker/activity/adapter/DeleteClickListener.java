/*
 * Forwards a tap on a selected thumbnail's delete icon to the holder's remove listener, with the
 * holder's path and current adapter position, unless the listener is null or the path is empty.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.text.TextUtils;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final SelectedImagesAdapter.SelectedViewHolder holder;

    DeleteClickListener(SelectedImagesAdapter.SelectedViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.listener != null && !TextUtils.isEmpty(holder.path)) {
            int position = holder.getAdapterPosition();
            holder.listener.onItemRemove(holder.path, position);
        }
    }
}
