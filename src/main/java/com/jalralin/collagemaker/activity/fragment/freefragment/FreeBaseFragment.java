package com.jalralin.collagemaker.activity.fragment.freefragment;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.base.BaseMvpFragment;
import com.jalralin.collagemaker.mvp.freeedit.FreeBasePresenter;
import com.jalralin.collagemaker.mvp.view.ImageFreeView;

/**
 * Base class for free-layout editing panels, binding the view and presenter types together.
 */
public abstract class FreeBaseFragment<V extends ImageFreeView, P extends FreeBasePresenter<V>> extends BaseMvpFragment<V, P> implements ImageFreeView<P> {
    @Override
    public void refreshEditor() {
        if (activity instanceof ImageFreeActivity) {
            ((ImageFreeActivity) activity).refreshEditor();
        }
    }
}
