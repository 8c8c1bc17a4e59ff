/*
 * Shows a horizontal list of collage templates for the current item count, with the saved template
 * preselected, plus a ratio button. Choosing a template may first store ratio 1 and crop the grid
 * to it; after that, the presenter applies the new layout. While a layout loads, the item, doodle
 * and background views are hidden. When loading ends they are shown again, and the selection and
 * panel are reset. The view fields are filled by LayoutFragment_ViewBinding.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import com.jalralin.baseutils.fileutils.BundleBuilder;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.adapter.CollageTemplateAdapter;
import com.jalralin.collagemaker.activity.adapter.GridSpacingItemDecoration;
import com.jalralin.collagemaker.appdata.AbnormityLayouts;
import com.jalralin.collagemaker.appdata.LayoutUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.presenter.ImageCollagePresenter;
import com.jalralin.collagemaker.mvp.view.ImageCollageView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;

import photocollage.photoeditor.photocollageeditor.R;

public class LayoutFragment extends BaseAttachFragment<ImageCollageView, ImageCollagePresenter>
    implements ImageCollageView, CollageTemplateAdapter.TemplateSelectListener, PhotoGridManager.LoadCallback {
    /**
     * Created in onViewCreated and null until then, which refreshTemplates checks for.
     */
    private CollageTemplateAdapter mLayoutAdapter;

    /**
     * This and the view fields below are set by LayoutFragment_ViewBinding and nulled on unbind.
     */
    RecyclerView mTemplatesRecyclerView;

    RelativeLayout mBtnRatio;

    TextView mTvRatio;

    View mViewLine;

    AppCompatImageView mIvShadow;

    @Override
    protected String getLogTag() {
        return LayoutFragment.class.getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_layout_layout;
    }

    @Override
    protected boolean isDisplaySizeChangeEnabled() {
        return false;
    }

    @Override
    protected boolean shouldRestoreItemView() {
        return false;
    }

    @Override
    protected ImageCollagePresenter createPresenter() {
        return new ImageCollagePresenter();
    }

    /**
     * Reserves 180dp of the view's height below the display area. For example, at 3 px per dp a
     * 2000px-high view gives the rect 0,0,width,1460.
     */
    @Override
    protected Rect createDisplayRect(int viewWidth, int viewHeight) {
        int specialHeight = DimensionUtils.dpToPx(appContext, 180);
        int displayHeight = viewHeight - specialHeight;
        return new Rect(0, 0, viewWidth, displayHeight);
    }

    @Override
    public void onLoadStart(int layoutWithText) {
        ItemUtils.clearItemsAndHolder();
        CollageUtils.setVisibilityIfChanged(itemView, View.GONE);
        CollageUtils.setVisibilityIfChanged(doodleView, View.GONE);
        CollageUtils.setVisibilityIfChanged(backgroundView, View.GONE);

        enableTouch();
        setOperationEnabled(layoutWithText == 1);
        setAnimating(layoutWithText < 18);
    }

    @Override
    public void onLoadProgress(int progress) {

    }

    @Override
    public void onLoadFinished(boolean changed) {
        // Reverses onLoadStart's hiding once the new layout is in place, then hides the hint.
        CollageUtils.setVisibilityIfChanged(itemView, View.VISIBLE);
        CollageUtils.setVisibilityIfChanged(doodleView, View.VISIBLE);
        CollageUtils.setVisibilityIfChanged(backgroundView, View.VISIBLE);
        hideHint();
        // A selection made on the old layout's cells is dropped, after views are visible again and
        // before the final redraw.
        if (gridContainerItem.isItemSelected()) {
            gridContainerItem.setSelected(false);
        }
        resetPanel();
    }

    @Override
    public void onSingleImageMode(boolean isSingleMode) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without editable images, the method returns before any list or ratio button setup, after
        // passing ImageCollageFragment.class to the helper. The activity field is null-checked
        // first.
        if (!isImageEditReady()) {
            AppCompatActivity activity = this.activity;
            if (activity != null) {
                android.support.design.a.b_2.removeFragment(activity, ImageCollageFragment.class);
            }
            return;
        }

        CollageUtils.setRobotoRegularFont(appContext, mTvRatio);
        // Horizontal, non-reversed list; 15dp is used for all three spacing values of the
        // decoration.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        mTemplatesRecyclerView.setLayoutManager(layoutManager);
        int paddingAndSpacing = DimensionUtils.dpToPx(appContext, 15);
        mTemplatesRecyclerView.addItemDecoration(new GridSpacingItemDecoration(paddingAndSpacing, paddingAndSpacing, paddingAndSpacing));
        mTemplatesRecyclerView.addOnScrollListener(new LayoutScrollListener(this, layoutManager));

        // Finds the saved template's position in the id list for the current item count. indexOf
        // yields -1 when the saved id is absent, and that value then reaches the adapter and the
        // scroll call.
        int currentTemplateId = Preferences.getTemplateDrawableId(appContext, ItemUtils.getItemCount());
        List<Integer> templateIds = Arrays.asList(LayoutUtils.layoutIdsByCount[ItemUtils.getItemCount()]);
        int currentIndex = 0;
        if (templateIds != null) {
            currentIndex = templateIds.indexOf(currentTemplateId);
        }
        mLayoutAdapter = new CollageTemplateAdapter(appContext, ItemUtils.getItemCount(), currentIndex);
        mTemplatesRecyclerView.setAdapter(mLayoutAdapter);
        // Scrolls so the selected template sits 28dp in from the list's start edge.
        layoutManager.scrollToPositionWithOffset(currentIndex, DimensionUtils.dpToPx(appContext, 28));
        // This fragment is the adapter's TemplateSelectListener, so template choices arrive in
        // onLayoutSelected.
        mLayoutAdapter.setListener(this);

        // Ratio button taps go through LayoutRatioClickListener; the button field is null-checked
        // before the listener is attached.
        View.OnClickListener handleView = new LayoutRatioClickListener(this);
        if (mBtnRatio != null) {
            mBtnRatio.setOnClickListener(handleView);
        }
    }

    /**
     * Opens ImageRatioFragment unless AbnormityLayouts reports layout points for the saved
     * template. In that case it shows the layout tip for 3000 ms, logs, and returns.
     */
    final void showRatioDialog() {
        final int templateId = Preferences.getTemplateDrawableId(appContext, ItemUtils.getItemCount());
        boolean isAbnormityTemplete = AbnormityLayouts.hasLayoutPoints(templateId);
        if (isAbnormityTemplete) {
            AppUtils.showToast(getString(R.string.layout_tip), 3000);
            LogUtils.logDebug("LayoutFragment", "isAbnormityTemplete when click Ratio, return");
        } else {
            // The bundle sets FROM_LAYOUT and carries CENTRE_X and CENTRE_Y values derived from
            // the ratio button's bounds.
            BundleBuilder bundleBuilder = new BundleBuilder();
            bundleBuilder.withBoolean("FROM_LAYOUT", true);
            // Computed as (left + width) / 2; for example, left 40 and width 200 give 120.
            int centerX = (mBtnRatio.getLeft() + mBtnRatio.getWidth()) / 2;
            bundleBuilder.withInt("CENTRE_X", centerX);
            // CENTRE_Y is (top + height) / 2 plus 50dp. For example, top 0, height 120 and 3 px
            // per dp give 60 + 150 = 210.
            int marginBottom = DimensionUtils.dpToPx(appContext, 50);
            int centerY = (mBtnRatio.getTop() + mBtnRatio.getHeight()) / 2 + marginBottom;
            bundleBuilder.withInt("CENTRE_Y", centerY);
            Bundle bundle = bundleBuilder.getBundle();
            android.support.design.a.b_2.showFullScreenFragment(activity, ImageRatioFragment.class, bundle, false, true, false);
        }
    }

    @Override
    public void onLayoutSelected(int position, PointF[][] points, boolean isEdited) {
        boolean needResetRatio = isEdited && ItemUtils.loadTemplateRatio(appContext, ItemUtils.isMainItemLocked()) != 1;
        if (needResetRatio) {
            ItemUtils.saveTemplateRatio(appContext, 1, ItemUtils.isMainItemLocked());
            int bottomOffset = DimensionUtils.dpToPx(appContext, 30);
            Rect cropRect = CollageUtils.fitRectToRatioWithBottomOffset(maxDisplayRect, 1, bottomOffset);
            presenter.applyCropRectInGrid(cropRect);

            String tip = getString(R.string.layout_tip);
            AppUtils.showToast(tip, 3000);
        }
        presenter.applyCollageLayout(position, points);
    }

    public void refreshTemplates() {
        // Does nothing before onViewCreated has created the adapter. Otherwise it re-derives the
        // selected index the same way onViewCreated does, passes the current item count to the
        // adapter and redraws all rows.
        if (mLayoutAdapter != null) {
            int currentTemplateId = Preferences.getTemplateDrawableId(appContext, ItemUtils.getItemCount());
            List<Integer> templateIds = Arrays.asList(LayoutUtils.layoutIdsByCount[ItemUtils.getItemCount()]);
            int currentIndex = templateIds.indexOf(currentTemplateId);
            mLayoutAdapter.setSelectedIndex(currentIndex);
            mLayoutAdapter.setLayoutByPhotoCount(ItemUtils.getItemCount());
            mLayoutAdapter.notifyDataSetChanged();
        }
    }
}
