/*
 * Binds the edit activity's view fields from an inflated layout and clears them on unbind. The
 * constructor finds each id through Butterknife's required-view helpers, which throw if a view is
 * missing or, for typed lookups, of the wrong class, so binding either completes or fails with an
 * exception. A few views are looked up into locals only. unbind may run once: it clears the stored
 * target first, then nulls each bound field, and a second call throws.
 */
package com.jalralin.collagemaker.activity;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.activity.widget.EditToolsMenuLayout;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundView;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.SwapOverlapView;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Implements Butterknife's Unbinder, so the activity can hold one object and call unbind to drop
 * every bound view.
 */
public class ImageEditActivity_ViewBinding implements Unbinder {
    private ImageEditActivity target;

    /**
     * The source is the view tree that is searched; each string argument is used only in the
     * exception message that names the field that failed.
     */
    public ImageEditActivity_ViewBinding(ImageEditActivity target, View source) {
        this.target = target;

        // Typed lookups cast the found view to the given class, so the activity's field type must
        // be assignable from that class.
        target.mBtnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'mBtnBack'", LinearLayout.class);
        target.mBtnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'mBtnSave'", FrameLayout.class);
        target.mEditPage = Utils.findRequiredViewAsType(source, R.id.edit_page, "field 'mEditPage'", TextView.class);
        // Untyped lookups skip the class check and assign a plain View, so a widget of any type
        // with this id satisfies the binding.
        target.mSwapLayout = Utils.findRequiredView(source, R.id.btn_swap, "field 'mSwapLayout'");
        target.mCropLayout = Utils.findRequiredView(source, R.id.btn_menu_crop, "field 'mCropLayout'");
        target.mFilterLayout = Utils.findRequiredView(source, R.id.btn_menu_filter, "field 'mFilterLayout'");
        target.mGalleryLayout = Utils.findRequiredView(source, R.id.btn_gallery, "field 'mGalleryLayout'");
        target.mFlipHLayout = Utils.findRequiredView(source, R.id.btn_flip_h, "field 'mFlipHLayout'");
        target.mFlipVLayout = Utils.findRequiredView(source, R.id.btn_flip_v, "field 'mFlipVLayout'");
        target.mRotateLayout = Utils.findRequiredView(source, R.id.btn_rotate, "field 'mRotateLayout'");
        target.mInsideLayout = Utils.findRequiredViewAsType(source, R.id.btn_inside, "field 'mInsideLayout'", LinearLayout.class);
        target.mDeleteLayout = Utils.findRequiredView(source, R.id.btn_delete, "field 'mDeleteLayout'");
        target.mTvRotate = Utils.findRequiredViewAsType(source, R.id.tv_rotate, "field 'mTvRotate'", TextView.class);
        target.mIvRotate = Utils.findRequiredViewAsType(source, R.id.iv_rotate, "field 'mIvRotate'", AppCompatImageView.class);
        // Looked up only so that a missing or mistyped view fails the binding
        RelativeLayout mTopToolBarLayout = Utils.findRequiredViewAsType(source, R.id.top_tool_bar_layout, "field 'mTopToolBarLayout'", RelativeLayout.class);
        // Same check-only pattern as the toolbar above; the local is discarded when the
        // constructor returns.
        FrameLayout mPreviewLayout = Utils.findRequiredViewAsType(source, R.id.middle_layout, "field 'mPreviewLayout'", FrameLayout.class);

        // Custom views from the program's own packages are class-checked too, so the layout must
        // declare these types or subclasses of them.
        target.mEditToolsMenu = Utils.findRequiredViewAsType(source, R.id.edit_tools_menu, "field 'mEditToolsMenu'", EditToolsMenuLayout.class);
        target.mItemView = Utils.findRequiredViewAsType(source, R.id.item_view, "field 'mItemView'", ItemView.class);
        target.mBackgroundView = Utils.findRequiredViewAsType(source, R.id.background_view, "field 'mBackgroundView'", BackgroundView.class);
        target.mEditLayoutView = Utils.findRequiredViewAsType(source, R.id.edit_layout, "field 'mEditLayoutView'", EditLayoutView.class);
        target.mImgAlignLineV = Utils.findRequiredViewAsType(source, R.id.img_alignline_v, "field 'mImgAlignLineV'", ImageView.class);
        target.mImgAlignLineH = Utils.findRequiredViewAsType(source, R.id.img_alignline_h, "field 'mImgAlignLineH'", ImageView.class);
        target.mCollageMenuLayout = Utils.findRequiredViewAsType(source, R.id.collage_menu_layout, "field 'mCollageMenuLayout'", ViewGroup.class);
        target.mCollageMenu = Utils.findRequiredViewAsType(source, R.id.collage_menu, "field 'mCollageMenu'", ViewGroup.class);
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.edittext_input, "field 'mEditText'", EditText.class);
        // Another check-only lookup; only the inner edit text is kept on the activity.
        ViewGroup mEditTextLayout = Utils.findRequiredViewAsType(source, R.id.edit_text_layout, "field 'mEditTextLayout'", ViewGroup.class);
        target.mSwapToastView = Utils.findRequiredViewAsType(source, R.id.swap_toast_message, "field 'mSwapToastView'", TextView.class);
        target.mSwapOverlapView = Utils.findRequiredViewAsType(source, R.id.swap_overlap_view, "field 'mSwapOverlapView'", SwapOverlapView.class);
        target.mDoodleView = Utils.findRequiredViewAsType(source, R.id.doodle_view, "field 'mDoodleView'", DoodleView.class);
        target.mRatioAndBgLayout = Utils.findRequiredViewAsType(source, R.id.ratio_and_bg_layout, "field 'mRatioAndBgLayout'", LinearLayout.class);
        target.mBtnRatio = Utils.findRequiredViewAsType(source, R.id.btn_ratio, "field 'mBtnRatio'", TextView.class);
        target.mBtnBackground = Utils.findRequiredView(source, R.id.btn_background, "field 'mBtnBackground'");
        target.mTvBackground = Utils.findRequiredViewAsType(source, R.id.tv_background, "field 'mTvBackground'", TextView.class);
        target.mMenuMask = Utils.findRequiredView(source, R.id.collage_menu_mask, "field 'mMenuMask'");
        // Check-only lookup; the bottom container is not kept.
        FrameLayout mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", FrameLayout.class);

        target.mNewMarkBgSingle = Utils.findRequiredView(source, R.id.new_mark_background_single, "field 'mNewMarkBgSingle'");

        // If any earlier lookup throws, the fields already assigned stay set on the target,
        // because nothing is rolled back.
        target.mBannerAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'mBannerAdLayout'", ViewGroup.class);
    }

    /**
     * Nulls, in the same order, every field the constructor assigned; the check-only locals held
     * nothing to clear.
     */
    @Override
    public void unbind() {
        final ImageEditActivity target = this.target;
        // A second unbind finds the target already cleared and throws instead of doing nothing.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so the binding stops holding the activity while
        // the local copy still reaches it for the nulling below.
        this.target = null;

        // Each field assigned in the constructor is nulled here; any field added above must also
        // be added here.
        target.mBtnBack = null;
        target.mBtnSave = null;
        target.mEditPage = null;
        target.mSwapLayout = null;
        target.mCropLayout = null;
        target.mFilterLayout = null;
        target.mGalleryLayout = null;
        target.mFlipHLayout = null;
        target.mFlipVLayout = null;
        target.mRotateLayout = null;
        target.mInsideLayout = null;
        target.mDeleteLayout = null;
        target.mTvRotate = null;
        target.mIvRotate = null;
        target.mEditToolsMenu = null;
        target.mItemView = null;
        target.mBackgroundView = null;
        target.mEditLayoutView = null;
        target.mImgAlignLineV = null;
        target.mImgAlignLineH = null;
        target.mCollageMenuLayout = null;
        target.mCollageMenu = null;
        target.mEditText = null;
        target.mSwapToastView = null;
        target.mSwapOverlapView = null;
        target.mDoodleView = null;
        target.mRatioAndBgLayout = null;
        target.mBtnRatio = null;
        target.mBtnBackground = null;
        target.mTvBackground = null;
        target.mMenuMask = null;
        target.mNewMarkBgSingle = null;
        target.mBannerAdLayout = null;
    }
}
