/*
 * Detail screen for a sticker store item. It decides where the item goes when the tint layout is
 * hidden and rebuilds the item from saved JSON after recreation. In the store activity the item
 * becomes the result, and in the main activity it is opened there. Anywhere else, this fragment
 * and the sticker store list are removed, and any sticker or tattoo fragment found selects the
 * panel named by the item's short name.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.store.catalog.StickerItem;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerDetailFragment extends BaseStoreDetailFragment
{

    public StickerDetailFragment()
    {
    }

    @Override
    protected String getLogTag()
    {
        return "StoreStickerDetailFragment";
    }

    @Override
    void hideTintLayout()
    {
        if (getActivity() instanceof StoreActivity)
        {
            ((StoreActivity)getActivity()).setResultItem(storeItem);
        } else
        {
            if (getActivity() instanceof MainActivity)
            {
                ((MainActivity)getActivity()).openStoreItem(storeItem);
                return;
            }
            // Removal happens before selection. If both a sticker and a tattoo fragment exist,
            // both get the same short name.
            android.support.design.a.b_2.removeFragment((AppCompatActivity)getActivity(), StickerDetailFragment.class);
            android.support.design.a.b_2.removeFragment((AppCompatActivity)getActivity(), StoreStickerFragment.class);
            StickerFragment stickerfragment = (StickerFragment)android.support.design.a.b_2.findFragment((AppCompatActivity)getActivity(), StickerFragment.class);
            if (stickerfragment != null)
            {
                stickerfragment.selectPanel(storeItem.shortName);
            }
            TattooFragment tattoofragment = (TattooFragment)android.support.design.a.b_2.findFragment((AppCompatActivity)getActivity(), TattooFragment.class);
            if (tattoofragment != null)
            {
                tattoofragment.selectPanel(storeItem.shortName);
                return;
            }
        }
    }

    @Override
    void restoreState(Bundle bundle)
    {
        try
        {
            // Restores only when no item is set yet, from the JSON string saved under mStoreBean.
            // A parse error is logged and leaves storeItem unchanged.
            if (bundle != null && storeItem == null)
            {
                String s = bundle.getString("mStoreBean");
                if (!TextUtils.isEmpty(s))
                {
                    LogUtils.log("StoreStickerDetailFragment", "restore storeStickerBean from bundle");
                    storeItem = StickerItem.parse(new JSONObject(s));
                }
            }
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            LogUtils.log("StoreStickerDetailFragment", "restore storeStickerBean occur exception");
        }
    }

    @Override
    int showTintLayout()
    {
        return 0;
    }
}
