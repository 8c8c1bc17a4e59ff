package com.jalralin.collagemaker.store;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.collagemaker.config.CollageUtils;

/**
 * Shows the target view only once the list has scrolled past its first visible item, at which
 * point findFirstVisibleItemPosition() returns a value above 0.
 */
class StoreScrollVisibilityListener extends RecyclerView.OnScrollListener {
    final BaseStoreFragment fragment;
    final View targetView;

    StoreScrollVisibilityListener(BaseStoreFragment fragment, View view) {
        super();
        this.fragment = fragment;
        this.targetView = view;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        CollageUtils.setVisibleOrGone(this.targetView, ((LinearLayoutManager) this.fragment.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0);
    }
}
