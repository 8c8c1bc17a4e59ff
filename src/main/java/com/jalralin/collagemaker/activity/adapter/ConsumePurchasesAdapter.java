/*
 * Lists billing-client Purchase objects, one text row each, using BaseQuickAdapter's
 * layout-and-convert pattern and starting with no data.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import photocollage.photoeditor.photocollageeditor.R;

public class ConsumePurchasesAdapter extends BaseQuickAdapter {

    public ConsumePurchasesAdapter(Context context) {
        super(R.layout.item_consume_purchases_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Each item must be a Purchase, and getSku() supplies the text that is shown.
        String productId = ((Purchase) item).getSku();
        // The row layout must contain purchasesTextView, since the view is fetched by that id.
        TextView tv = (TextView) helper.getView(R.id.purchasesTextView);
        tv.setText(productId);
    }
}
