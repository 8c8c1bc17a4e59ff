/*
 * View contract driven by SubscribeProPresenter, which sends it the yearly price and enables the
 * permanent option when b_2.g passes.
 */
package com.jalralin.collagemaker.mvp.subscribeview;

import com.jalralin.collagemaker.mvp.subscribe.SubscribeProPresenter;

public interface SubscribeProFragmentView extends SubscribeBaseView<SubscribeProPresenter> {

    void setYearlyPrice(String price);
    void setPermanentEnabled(boolean enabled);
}
