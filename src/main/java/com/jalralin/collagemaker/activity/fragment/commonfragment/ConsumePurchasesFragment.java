/*
 * Lists the purchases the presenter reports and lets the user act on them. onViewCreated builds
 * the list and wires the item, back and restore listeners, each holding this fragment; the
 * SubscribeProView presenter, created with this fragment as its SubscribeListView, pushes results
 * back through showProducts.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.jalralin.collagemaker.activity.adapter.ConsumePurchasesAdapter;
import com.jalralin.collagemaker.mvp.subscribe.SubscribeProView;
import com.jalralin.collagemaker.mvp.subscribeview.SubscribeListView;

import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Debug screen listing the owned purchases; tapping one consumes it, restore queries them again
 * and back closes the screen.
 */
public class ConsumePurchasesFragment extends BasePresenterFragment<SubscribeListView, SubscribeProView>
        implements SubscribeListView {

    /**
     * Null until onViewCreated, so callbacks that arrive earlier are dropped.
     */
    private ConsumePurchasesAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consume_purchases_layout;
    }

    @Override
    protected String getTagName() {
        return "ConsumePurchasesFragment";
    }

    @Override
    protected SubscribeProView createPresenter(SubscribeListView view) {
        // Receives this fragment as its view, which is how purchase lists reach showProducts.
        return new SubscribeProView(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ConsumePurchasesAdapter(context);
        // The click listener gets the fragment, not the adapter, so an item tap is handled by the
        // fragment.
        adapter.setOnItemClickListener(new ConsumeItemClickListener(this));
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.btn_back).setOnClickListener(new ConsumeShowClickListener(this));
        view.findViewById(R.id.btn_restore).setOnClickListener(new ConsumeRestoreClickListener(this));
    }

    @Override
    public void showProducts(List<Purchase> purchaseList) {
        // Guards against a presenter result delivered before the view exists.
        if (adapter != null) {
            adapter.setNewData(purchaseList);
        }
    }

    /**
     * Part of SubscribeListView; this screen shows no price or VIP state, so these calls do
     * nothing.
     */
    @Override
    public void setPriceLabel(boolean isPro, String price) {
    }

    @Override
    public void setVipVisible(boolean show) {
    }
}
