/*
 * Long-click handler that returns false, so the long click is never consumed and default handling
 * continues.
 */
package com.jalralin.baseutils.fileutils;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final ItemClickSupport itemClickSupport;

    ItemLongClickListener(ItemClickSupport itemClickSupport) {
        this.itemClickSupport = itemClickSupport;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
