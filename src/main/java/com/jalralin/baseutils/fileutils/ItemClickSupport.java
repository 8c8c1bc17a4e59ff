/*
 * Attaches item-click handling to a RecyclerView. get() returns the instance stored in the view's
 * tag or builds a new one, which tags the view and registers a child-attach listener. That
 * listener installs the shared click listener on children, and clicks reach whatever
 * setOnItemClickListener stored.
 */
package com.jalralin.baseutils.fileutils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import photocollage.photoeditor.photocollageeditor.R;

public class ItemClickSupport {
    OnItemClickListener listener;

    /**
     * Shared by all children; it reads listener and recyclerView from this instance at click time.
     */
    View.OnClickListener clickListener = new ItemClickListener(this);

    private View.OnLongClickListener longClickListener = new ItemLongClickListener(this);

    private RecyclerView.OnChildAttachStateChangeListener childAttachListener = new ChildAttachStateListener(this);

    final RecyclerView recyclerView;

    private ItemClickSupport(RecyclerView view) {
        recyclerView = view;
        // The tag lets later get() calls return this instance instead of registering a second
        // attach listener.
        view.setTag(R.id.item_click_support, this);
        view.addOnChildAttachStateChangeListener(childAttachListener);
    }

    public static ItemClickSupport get(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        return support == null ? new ItemClickSupport(view) : support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, RecyclerView.ViewHolder child,
                         int position, View v);
    }
}
