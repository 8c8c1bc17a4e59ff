/*
 * Shows the remove-ads offer, taking its title, description and button text from the default store
 * item's sale page. Each text tries the device-language entry first, then English, then built-in
 * strings. The buy button starts a purchase of the remove-ads product, and the back button removes
 * this fragment with the bottom_out animation. The fragment is passed to one b_2 call after view
 * setup and to another in onDestroyView. When the preference keyed by the product ID changes, the
 * button is redrawn and every store list fragment in the activity refreshes its adapter.
 */
package com.jalralin.collagemaker.store;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.base.BaseFragment;
import com.jalralin.collagemaker.store.catalog.SalePage;
import com.jalralin.collagemaker.store.catalog.SaleText;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import photocollage.photoeditor.photocollageeditor.R;

public class RemoveAdsDetailFragment extends BaseFragment
    implements android.view.View.OnClickListener, android.content.SharedPreferences.OnSharedPreferenceChangeListener
{

    /**
     * Both views are set in onViewCreated. updatePurchaseButton returns early while buyButton is
     * still null, so a call before the view exists does nothing.
     */
    private TextView buyButton;
    private AppCompatImageView purchasedIcon;

    public RemoveAdsDetailFragment()
    {
    }

    /**
     * When f returns true, the button is emptied, detached and disabled and the purchased icon is
     * shown (0 is VISIBLE). Otherwise the icon is hidden (8 is GONE) and the button shows a price
     * label.
     */
    private void updatePurchaseButton()
    {
        if (buyButton == null)
        {
            return;
        }
        boolean flag = android.support.design.a.b_2.f(CollageMakerApplication.getAppContext());
        String s = null;
        if (flag)
        {
            buyButton.setText(null);
            buyButton.setOnClickListener(null);
            buyButton.setEnabled(false);
            purchasedIcon.setVisibility(0);
            return;
        }
        purchasedIcon.setVisibility(8);
        // The label falls back from the local-language button title to the English one, then to
        // $2.99. An empty local title counts as missing, so the English title is used.
        StoreItem storeitem = StoreManager.getInstance().getDefaultItem();
        if (storeitem != null && storeitem.sale != null)
        {
            SalePage salepage = storeitem.sale;
            SaleText localtext = salepage.textMap.get(DimensionUtils.getLanguage(getActivity()));
            SaleText saletext = storeitem.sale.textMap.get("en");
            if (localtext != null)
            {
                s = localtext.buttonTitle;
            }
            if (TextUtils.isEmpty(s) && saletext != null)
            {
                s = saletext.buttonTitle;
            }
        }
        String price = s;
        if (TextUtils.isEmpty(s))
        {
            price = "$2.99";
        }
        // The fallback text goes with the product ID to getPriceText, and the returned text fills
        // the remove_ads_buy format.
        buyButton.setText(getString(R.string.remove_ads_buy, new Object[] {
            StoreManager.getInstance().getPriceText("photocollage.photoeditor.photocollageeditor.removeads", price, false)
        }));
        buyButton.setOnClickListener(this);
        buyButton.setEnabled(true);
    }

    @Override
    protected String getLogTag()
    {
        return "StoreRemoveAdDetailFragment";
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_store_removead_detail;
    }

    @Override
    public void onClick(View view)
    {
        // Ignores clicks once the fragment is detached or its activity is finishing, since both
        // branches need the activity.
        if (!isAdded() || getActivity() == null || getActivity().isFinishing())
        {
            return;
        }
        int id = view.getId();
        if (id != R.id.btn_back)
        {
            if (id == R.id.btn_buy)
            {
                StoreManager.getInstance().buyProduct(getActivity(), "photocollage.photoeditor.photocollageeditor.removeads");
            }
        } else
        {
            // commitAllowingStateLoss lets the removal proceed even after the activity has saved
            // its state.
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.bottom_out).remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        android.support.design.a.b_2.b(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s)
    {
        LogUtils.log("StoreRemoveAdDetailFragment", (new StringBuilder("onSharedPreferenceChanged key = ")).append(s).toString());
        // Only the remove-ads product key triggers updates; other keys are just logged.
        if ("photocollage.photoeditor.photocollageeditor.removeads".equals(s))
        {
            updatePurchaseButton();
            // Store list fragments refresh their adapters too, so their lists redraw after the
            // change.
            for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments())
            {
                if (fragment instanceof BaseStoreFragment)
                {
                    ((BaseStoreFragment)fragment).refreshAdapter();
                }
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Title and description fall back separately. For example, a local entry with a title but
        // no description shows the local title with the English description, and string resources
        // are used when both are empty.
        String title = null;
        String desc;
        StoreItem storeitem = StoreManager.getInstance().getDefaultItem();
        SalePage salepage;
        if (storeitem != null && (salepage = storeitem.sale) != null)
        {
            SaleText localtext = salepage.textMap.get(DimensionUtils.getLanguage(view.getContext()));
            SaleText saletext = storeitem.sale.textMap.get("en");
            if (localtext != null)
            {
                title = localtext.title;
                desc = localtext.description;
            } else
            {
                desc = null;
            }
            if (TextUtils.isEmpty(title) && saletext != null)
            {
                title = saletext.title;
            }
            if (TextUtils.isEmpty(desc) && saletext != null)
            {
                desc = saletext.description;
            }
        } else
        {
            desc = null;
        }
        String s2 = title;
        if (TextUtils.isEmpty(title))
        {
            s2 = getString(R.string.remove_ads);
        }
        String s3 = desc;
        if (TextUtils.isEmpty(desc))
        {
            s3 = getString(R.string.remove_ads_desc);
        }
        buyButton = (TextView)view.findViewById(R.id.btn_buy);
        purchasedIcon = (AppCompatImageView)view.findViewById(R.id.icon_purchased);
        updatePurchaseButton();
        TextView textview = (TextView)view.findViewById(R.id.tv_desc);
        TextView textview1 = (TextView)view.findViewById(R.id.tv_title);
        AppCompatImageView appcompatimageview = (AppCompatImageView)view.findViewById(R.id.iv_removeads);
        // Posting defers the height change to the UI thread, after the current setup finishes.
        appcompatimageview.post(new BannerHeightRunnable(this, appcompatimageview));
        textview1.setText(s2);
        textview.setText(s3);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        android.support.design.a.b_2.a(this);
    }
}
