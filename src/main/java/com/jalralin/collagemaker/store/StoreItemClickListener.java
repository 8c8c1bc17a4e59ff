/*
 * Click handler bound to one detail fragment and one store item. When the b_2 call with the item's
 * short name returns true, activeType picks the action: 2 buys the product by package ID, 1 hands
 * the item to another b_2 call, and any other value does nothing. When that call returns false,
 * the item is downloaded.
 */
package com.jalralin.collagemaker.store;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalralin.collagemaker.store.catalog.StoreItem;

class StoreItemClickListener
    implements android.view.View.OnClickListener
{

    final BaseStoreDetailFragment fragment;
    final StoreItem item;

    StoreItemClickListener(BaseStoreDetailFragment basestoredetailfragment, StoreItem storeitem)
    {
        fragment = basestoredetailfragment;
        item = storeitem;
    }

    @Override
    public void onClick(View view)
    {
        if (android.support.design.a.b_2.a(fragment.getContext(), item.shortName))
        {
            int i = item.activeType;
            if (i == 2)
            {
                StoreManager.getInstance().buyProduct(fragment.getActivity(), item.packageId);
                return;
            }
            if (i == 1)
            {
                android.support.design.a.b_2.a((AppCompatActivity)fragment.getActivity(), item);
                return;
            }
        } else
        {
            StoreManager.getInstance().downloadItem(item, true);
        }
    }
}
