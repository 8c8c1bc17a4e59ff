package com.jalralin.baseutils.fileutils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ChildAttachStateListener implements RecyclerView.i {
    final ItemClickSupport itemClickSupport;

    ChildAttachStateListener(ItemClickSupport itemClickSupport) {
        this.itemClickSupport = itemClickSupport;
    }

    @Override
    public void b(View view) {
        if (itemClickSupport.listener != null) {
            view.setOnClickListener(itemClickSupport.clickListener);
        }
    }

    @Override
    public void a(View view) {
    }
}
