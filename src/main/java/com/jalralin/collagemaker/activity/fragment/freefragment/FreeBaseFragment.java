/*
 * Gives the free-layout edit fragments one shared set of ImageFreeView callbacks, each forwarding
 * to the hosting ImageFreeActivity. Every forwarding method first checks the inherited activity
 * field with instanceof, so under a different host the call is dropped without error.
 * isFragmentShown is the exception: it passes the activity, whatever its type, to a static helper.
 */
package com.jalralin.collagemaker.activity.fragment.freefragment;

import android.os.Bundle;

import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.base.BaseMvpFragment;
import com.jalralin.collagemaker.mvp.freeedit.FreeBasePresenter;
import com.jalralin.collagemaker.mvp.view.ImageFreeView;

public abstract class FreeBaseFragment<V extends ImageFreeView, P extends FreeBasePresenter<V>> extends BaseMvpFragment<V, P> implements ImageFreeView<P> {
    @Override
    public void refreshEditor() {
        // instanceof is false for null, so a fragment that has no activity yet, or none any more,
        // ignores the request.
        if (activity instanceof ImageFreeActivity) {
            ((ImageFreeActivity) activity).refreshEditor();
        }
    }

    @Override
    public void setMenuEnabled(boolean enable) {
        if (activity instanceof ImageFreeActivity) {
            ((ImageFreeActivity) activity).setBottomMenuEnabled(enable);
        }
    }

    @Override
    public void pushFragmentWithArgs(Class cls, Bundle args, boolean progress, boolean bottom, boolean disableTouch) {
        if (activity instanceof ImageFreeActivity) {
            ((ImageFreeActivity) activity).pushFragmentWithArgs(cls, args, progress, bottom, disableTouch);
        }
    }

    @Override
    public void removeFragment(Class cls) {
        if (activity instanceof ImageFreeActivity) {
            ((ImageFreeActivity) activity).removeFragment(cls);
        }
    }

    @Override
    public void setProgressVisible(boolean show) {
        if (activity instanceof ImageFreeActivity) {
            ((ImageFreeActivity) activity).setProgressVisible(show);
        }
    }

    @Override
    public boolean isFragmentShown(Class cls) {
        return android.support.design.a.b_2.isFragmentShown(activity, cls);
    }
}
