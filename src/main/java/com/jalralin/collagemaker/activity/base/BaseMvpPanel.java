/*
 * Supplies fixed defaults for presenter-backed BaseAttachFragment panels: a log tag, layout id 0,
 * no background-layout restore, a null display rectangle, and display size changes turned off;
 * subclasses override whichever of these they need.
 */
package com.jalralin.collagemaker.activity.base;

import android.graphics.Rect;

import com.jalralin.collagemaker.activity.fragment.imagefragment.BaseAttachFragment;
import com.jalralin.collagemaker.presenter.base.BasePanelPresenter;
import com.jalralin.collagemaker.mvp.view.FreeFragmentView;

public abstract class BaseMvpPanel<V extends FreeFragmentView,P extends BasePanelPresenter<V>> extends BaseAttachFragment<V,P> implements FreeFragmentView<P> {
    @Override
    protected String getLogTag() {
        return "BaseMvpPanel";
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected boolean shouldRestoreBgLayout() {
        return false;
    }

    @Override
    protected Rect createDisplayRect(int width, int height) {
        return null;
    }

    @Override
    protected boolean isDisplaySizeChangeEnabled() {
        return false;
    }
}
