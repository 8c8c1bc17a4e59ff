/*
 * Routes taps from the collage cell menu to the image-edit presenter and its view, then logs each
 * tap as a "Click_Editor" content selection. Some buttons act on the presenter directly: inside,
 * flip, swap, delete, and rotate in locked crop mode. Others hide the bottom bar, clear the
 * current fragment and push an editing fragment: filter, rotate and gallery. Each tap reads the
 * presenter's view field, so the presenter must have a view attached before the listener receives
 * clicks.
 */
package com.jalralin.collagemaker.presenter;

import android.os.Bundle;
import android.view.View;

import com.jalralin.baseutils.fileutils.AnalyticsTracker;
import com.jalralin.baseutils.fileutils.BundleBuilder;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageGalleryFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRotateFragment;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import photocollage.photoeditor.photocollageeditor.R;

class CollageMenuClickListener implements View.OnClickListener {
    /**
     * Presenter whose view field and methods every case below uses; set once in the constructor.
     */
    final ImageEditPresenter presenter;

    CollageMenuClickListener(ImageEditPresenter layout) {
        presenter = layout;
    }

    @Override
    public void onClick(View v) {
        // Unknown view ids fall to the default branch and do nothing, not even logging.
        switch (v.getId()) {

            // Tapping the mask only shows the bottom bar again; no presenter state changes here.
            case R.id.collage_menu_mask:
                presenter.view.setBottomBarVisible(true);
                CollageUtils.logSelectContent(CollageMakerApplication.getContext(), "Click_Editor", "CollageMenu/CloseCollageMenu");
                break;
            case R.id.btn_inside:
                presenter.onInsideClicked(false);
                CollageUtils.logSelectContent(CollageMakerApplication.getContext(), "Click_Editor", "CollageMenu/Inside");
                break;
            case R.id.btn_menu_filter:
                // Same three steps as the rotate panel and gallery cases: hide the bottom bar,
                // remove the current fragment by passing null, then push the new fragment with the
                // same three flag values.
                presenter.view.setBottomBarVisible(false);
                presenter.view.removeFragment(null);
                presenter.view.pushFragmentWithArgs(ImageFilterFragment.class, null, false, true, true);
                CollageUtils.logSelectContent(CollageMakerApplication.getContext(), "Click_Editor", "CollageMenu/Filter");
                break;
            case R.id.btn_menu_crop:
                // Only the collage fragment is removed before the crop screen opens; the bottom
                // bar is left as it is.
                presenter.view.removeFragment(ImageCollageFragment.class);
                presenter.view.openCropActivity();
                CollageUtils.logSelectContent(CollageMakerApplication.getContext(), "Click_Editor", "CollageMenu/Crop");
                break;
            case R.id.btn_rotate:
                // In locked crop mode a tap rotates by 90 degrees at once; otherwise the rotate
                // panel opens instead. Both paths log the same "Rotate90" label.
                if (ItemUtils.isMainItemLocked() && ItemUtils.isCropMode()) {
                    presenter.rotateImage(90.0F);
                } else {
                    presenter.view.setBottomBarVisible(false);
                    presenter.view.removeFragment(null);
                    presenter.view.pushFragmentWithArgs(ImageRotateFragment.class, null, false, true, true);
                }
                CollageUtils.logSelectContent(CollageMakerApplication.getContext(), "Click_Editor", "CollageMenu/Rotate90");
                break;
            case R.id.btn_flip_h: {
                presenter.flipHorizontal();
                CollageUtils.logSelectContent(CollageMakerApplication.getContext(), "Click_Editor", "CollageMenu/FlipH");
            }
            break;
            case R.id.btn_flip_v: {
                presenter.flipVertical();
                // Vertical flip also logs to AnalyticsTracker, which horizontal flip does not.
                AnalyticsTracker.logEvent("ImageEdit:Flip");
                CollageUtils.logSelectContent(CollageMakerApplication.getContext(), "Click_Editor", "CollageMenu/Flip");
            }
            break;
            case R.id.btn_swap:
                presenter.onApplyClick();
                CollageUtils.logSelectContent(CollageMakerApplication.getContext(), "Click_Editor", "CollageMenu/Swap");
                break;
            case R.id.btn_delete: {
                // Layout fragments are refreshed after the delete so they show the changed layout.
                presenter.deleteAdjustLayout();
                presenter.view.refreshLayoutFragments();
                CollageUtils.logSelectContent(CollageMakerApplication.getContext(), "Click_Editor", "CollageMenu/DeleteImage");
            }
            break;
            case R.id.btn_gallery:
                BundleBuilder bundleBuilder = new BundleBuilder();
                // The gallery fragment gets mode 8 in its bundle under "Key.Gallery.Mode", and
                // AppState.isLoaded is set before the fragment is pushed.
                bundleBuilder.withInt("Key.Gallery.Mode", 8);
                Bundle bundle = bundleBuilder.getBundle();
                AppState.isLoaded = true;
                presenter.view.setBottomBarVisible(false);
                presenter.view.removeFragment(null);
                presenter.view.pushFragmentWithArgs(ImageGalleryFragment.class,bundle,false,true,true);
                CollageUtils.logSelectContent(CollageMakerApplication.getContext(), "Click_Editor", "CollageMenu/Gallery");
                break;
            default:
                break;
        }
    }
}
