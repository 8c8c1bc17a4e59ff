/*
 * Gives each RecyclerView child the shared click listener of its ItemClickSupport when the child
 * is attached; detaching does nothing.
 */
package com.jalralin.baseutils.fileutils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ChildAttachStateListener implements RecyclerView.OnChildAttachStateChangeListener {
    final ItemClickSupport itemClickSupport;

    ChildAttachStateListener(ItemClickSupport itemClickSupport) {
        this.itemClickSupport = itemClickSupport;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Checked only at attach time, so children attached before setOnItemClickListener get no
        // click listener until they are attached again.
        if (itemClickSupport.listener != null) {
            view.setOnClickListener(itemClickSupport.clickListener);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }
}
