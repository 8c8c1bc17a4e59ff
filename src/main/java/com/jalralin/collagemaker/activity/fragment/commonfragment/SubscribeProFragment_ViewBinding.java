/*
 * Binds SubscribeProFragment's view fields and click handlers to the views in its inflated layout,
 * and reverses that in unbind. The back, buy, details and details-back views each get their own
 * listener class that holds the fragment. The binding keeps those four views in its own fields so
 * that unbind can clear their listeners. The ButterKnife findRequired helpers throw when an id is
 * missing or has the wrong type, so a layout change that drops one of these views fails at bind
 * time.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.ScrollRecyclerView;

import photocollage.photoeditor.photocollageeditor.R;

public class SubscribeProFragment_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind runs; unbind uses null here as the sign that the bindings were already
     * cleared.
     */
    private SubscribeProFragment mTarget;

    private View mBtnBackView;
    private View mBtnBuyView;
    private View mTvDetailsView;
    private View mDetailsBackView;

    public SubscribeProFragment_ViewBinding(SubscribeProFragment target, View source) {
        mTarget = target;

        View view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
        // only verifies the view type; the fragment keeps no field for the back button
        Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", AppCompatImageView.class);
        mBtnBackView = view;
        view.setOnClickListener(new SubscribeFirstClickListener(this, target));
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", ScrollRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_buy, "field 'mBtnBuy' and method 'onClick'");
        target.mBtnBuy = Utils.castView(view, R.id.tv_buy, "field 'mBtnBuy'", TextView.class);
        mBtnBuyView = view;
        view.setOnClickListener(new SubscribeSecondClickListener(this, target));
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
        target.mIvLabel1 = Utils.findRequiredViewAsType(source, R.id.iv_label1, "field 'mIvLabel1'", AppCompatImageView.class);
        target.mIvLabel2 = Utils.findRequiredViewAsType(source, R.id.iv_label2, "field 'mIvLabel2'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_details, "field 'mTvDetails' and method 'onClick'");
        target.mTvDetails = Utils.castView(view, R.id.tv_details, "field 'mTvDetails'", TextView.class);
        mTvDetailsView = view;
        view.setOnClickListener(new SubscribeThirdClickListener(this, target));
        // The details panel is bound as a plain View, and the fragment later finds its conditions
        // text inside it.
        target.mProDetails = Utils.findRequiredView(source, R.id.layout_pro_details, "field 'mProDetails'");
        // details_btn_back is bound only for its click; the fragment has no field for it.
        view = Utils.findRequiredView(source, R.id.details_btn_back, "method 'onClick'");
        mDetailsBackView = view;
        view.setOnClickListener(new SubscribeFourthClickListener(this, target));
    }

    @Override
    public void unbind() {
        SubscribeProFragment target = mTarget;
        // A second unbind throws, so each binding may be unbound once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        mTarget = null;

        // Nulling the fragment's fields stops it from holding views after they are released;
        // mTvConditions is not cleared here because this binding never set it.
        target.mRecyclerView = null;
        target.mBtnBuy = null;
        target.mTvTip = null;
        target.mIvLabel1 = null;
        target.mIvLabel2 = null;
        target.mTvDetails = null;
        target.mProDetails = null;

        // Removing the listeners drops each listener's reference to the fragment and to this
        // binding.
        mBtnBackView.setOnClickListener(null);
        mBtnBackView = null;
        mBtnBuyView.setOnClickListener(null);
        mBtnBuyView = null;
        mTvDetailsView.setOnClickListener(null);
        mTvDetailsView = null;
        mDetailsBackView.setOnClickListener(null);
        mDetailsBackView = null;
    }
}
