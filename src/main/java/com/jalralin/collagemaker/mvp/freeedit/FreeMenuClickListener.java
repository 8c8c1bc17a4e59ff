/*
 * Click handler for the free editor's menu buttons. It branches on the clicked view's id, drives
 * the presenter's view or its flip methods, and logs each handled click under the Click_Free event
 * with a FreeMenu path.
 */
package com.jalralin.collagemaker.mvp.freeedit;

import android.view.View;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.freefragment.FreeFilterFragment;
import com.jalralin.collagemaker.config.CollageUtils;

import photocollage.photoeditor.photocollageeditor.R;

class FreeMenuClickListener implements View.OnClickListener {

    final FreeEditPresenter presenter;

    FreeMenuClickListener(FreeEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        // Ids that are not listed fall through with no action and no log entry.
        switch (view.getId()) {

            // Crop only hides the empty state on the view and logs the click; it opens no fragment
            // here.
            case R.id.btn_menu_crop:
                presenter.view.hideEmpty();
                CollageUtils.logSelectContent(CollageMakerApplication.b(), "Click_Free",
                                                      "FreeMenu/Crop");
                break;
            case R.id.btn_menu_filter:
                // Clears the loading flag, then pushes FreeFilterFragment with no arguments. Going
                // by the FragmentView parameter names, the three flags turn progress off and turn
                // bottom placement and touch disabling on.
                presenter.view.setLoading(false);
                presenter.view.pushFragmentWithArgs(
                        FreeFilterFragment.class, null, false, true, true);
                CollageUtils.logSelectContent(CollageMakerApplication.b(), "Click_Free",
                                                      "FreeMenu/Filter");
                break;
            case R.id.btn_flip_h:
                presenter.toggleFlipHorizontal();
                CollageUtils.logSelectContent(CollageMakerApplication.b(), "Click_Free",
                                                      "FreeMenu/Flip");
                break;
            case R.id.btn_flip_v:
                presenter.toggleFlipVertical();
                CollageUtils.logSelectContent(CollageMakerApplication.b(), "Click_Free",
                                                      "FreeMenu/FlipV");
                break;
            case R.id.free_menu_mask:
                presenter.view.setLoading(true);
                CollageUtils.logSelectContent(CollageMakerApplication.b(), "Click_Free",
                                                      "FreeMenu/CloseFreeMenu");
                break;
        }
    }
}
