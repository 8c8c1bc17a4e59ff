/*
 * Drives the 3D tab of the mirror editor. On view creation it rebuilds two parallel lists of the
 * 23 tiles and their labels. It then reads the stored mode from gridContainerItem and replaces an
 * out-of-range value with 0. It highlights that tile, has the presenter apply the mode and, for
 * tiles past the fourth, posts a scroll. A tile click maps the clicked view to its list index,
 * applies that mode and moves the highlight. selectedPos is the state these steps share:
 * updateDisplaySize re-applies it, and onDestroyView writes it back to the grid item.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.BindView;
import base.app.basic.helpers.AbTestPrefs;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.ThrottleGate;
import com.jalralin.collagemaker.activity.widget.ImageBorderView;
import com.jalralin.collagemaker.mvp.presenter.Mirror2DPresenter;
import com.jalralin.collagemaker.mvp.view.IMirror2DView;
import photocollage.photoeditor.photocollageeditor.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The 3D twin of Mirror2DFragment: 23 mask tiles, position i of the lists is 3D mode i. The chosen
 * position is kept on the grid item so the tab reopens on it.
 */
public class Mirror3DFragment extends BaseAttachFragment<IMirror2DView,
        Mirror2DPresenter> implements IMirror2DView {

    /**
     * Scroll view holding the tile row; onViewCreated posts a scroll task to it when the chosen
     * tile is past the fourth.
     */
    @BindView(R.id.horizontal_scroll_view)
    HorizontalScrollView mScrollList;

    /**
     * Each 3D mode has a bordered image tile and a text label; pair n must sit at index n-1 of
     * both buttonViews and textViews, because selectTile walks both lists with one index.
     */
    @BindView(R.id.iv_3d_m1)
    ImageBorderView mBtn3D_M1;
    @BindView(R.id.tv_3d_m1)
    TextView mTv3D_M1;

    @BindView(R.id.iv_3d_m2)
    ImageBorderView mBtn3D_M2;
    @BindView(R.id.tv_3d_m2)
    TextView mTv3D_M2;

    @BindView(R.id.iv_3d_m3)
    ImageBorderView mBtn3D_M3;
    @BindView(R.id.tv_3d_m3)
    TextView mTv3D_M3;

    @BindView(R.id.iv_3d_m4)
    ImageBorderView mBtn3D_M4;
    @BindView(R.id.tv_3d_m4)
    TextView mTv3D_M4;

    @BindView(R.id.iv_3d_m5)
    ImageBorderView mBtn3D_M5;
    @BindView(R.id.tv_3d_m5)
    TextView mTv3D_M5;

    @BindView(R.id.iv_3d_m6)
    ImageBorderView mBtn3D_M6;
    @BindView(R.id.tv_3d_m6)
    TextView mTv3D_M6;

    @BindView(R.id.iv_3d_m7)
    ImageBorderView mBtn3D_M7;
    @BindView(R.id.tv_3d_m7)
    TextView mTv3D_M7;

    @BindView(R.id.iv_3d_m8)
    ImageBorderView mBtn3D_M8;
    @BindView(R.id.tv_3d_m8)
    TextView mTv3D_M8;

    @BindView(R.id.iv_3d_m9)
    ImageBorderView mBtn3D_M9;
    @BindView(R.id.tv_3d_m9)
    TextView mTv3D_M9;

    @BindView(R.id.iv_3d_m10)
    ImageBorderView mBtn3D_M10;
    @BindView(R.id.tv_3d_m10)
    TextView mTv3D_M10;

    @BindView(R.id.iv_3d_m11)
    ImageBorderView mBtn3D_M11;
    @BindView(R.id.tv_3d_m11)
    TextView mTv3D_M11;

    @BindView(R.id.iv_3d_m12)
    ImageBorderView mBtn3D_M12;
    @BindView(R.id.tv_3d_m12)
    TextView mTv3D_M12;

    @BindView(R.id.iv_3d_m13)
    ImageBorderView mBtn3D_M13;
    @BindView(R.id.tv_3d_m13)
    TextView mTv3D_M13;

    @BindView(R.id.iv_3d_m14)
    ImageBorderView mBtn3D_M14;
    @BindView(R.id.tv_3d_m14)
    TextView mTv3D_M14;

    @BindView(R.id.iv_3d_m15)
    ImageBorderView mBtn3D_M15;
    @BindView(R.id.tv_3d_m15)
    TextView mTv3D_M15;

    @BindView(R.id.iv_3d_m16)
    ImageBorderView mBtn3D_M16;
    @BindView(R.id.tv_3d_m16)
    TextView mTv3D_M16;

    @BindView(R.id.iv_3d_m17)
    ImageBorderView mBtn3D_M17;
    @BindView(R.id.tv_3d_m17)
    TextView mTv3D_M17;

    @BindView(R.id.iv_3d_m18)
    ImageBorderView mBtn3D_M18;
    @BindView(R.id.tv_3d_m18)
    TextView mTv3D_M18;

    @BindView(R.id.iv_3d_m19)
    ImageBorderView mBtn3D_M19;
    @BindView(R.id.tv_3d_m19)
    TextView mTv3D_M19;

    @BindView(R.id.iv_3d_m20)
    ImageBorderView mBtn3D_M20;
    @BindView(R.id.tv_3d_m20)
    TextView mTv3D_M20;

    @BindView(R.id.iv_3d_m21)
    ImageBorderView mBtn3D_M21;
    @BindView(R.id.tv_3d_m21)
    TextView mTv3D_M21;

    @BindView(R.id.iv_3d_m22)
    ImageBorderView mBtn3D_M22;
    @BindView(R.id.tv_3d_m22)
    TextView mTv3D_M22;

    @BindView(R.id.iv_3d_m23)
    ImageBorderView mBtn3D_M23;
    @BindView(R.id.tv_3d_m23)
    TextView mTv3D_M23;

    /**
     * Current 3D mode as a 0-based tile index; starts at 0, is set by clicks and by onViewCreated,
     * and is written to the grid item when the view is destroyed.
     */
    int selectedPos;
    /**
     * Tiles in mode order; indexOf on this list turns a clicked view into its mode.
     */
    private ArrayList<ImageBorderView> buttonViews = new ArrayList<>();
    private ArrayList<TextView> textViews = new ArrayList<>();

    @Override
    protected String getLogTag() {
        return "Mirror3DFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mirror_3d_layout;
    }

    @Override
    protected Mirror2DPresenter createPresenter() {
        return new Mirror2DPresenter();
    }

    @Override
    protected Rect createDisplayRect(int viewWidth, int viewHeight) {
        // Keeps the full view width and cuts the height by DimensionUtils.dp2px(appContext,
        // 180.0F), leaving that strip at the bottom out of the display area.
        return new Rect(0, 0, viewWidth, viewHeight - DimensionUtils.dp2px(appContext, 180.0F));
    }

    /**
     * Click handler for the 3D tiles; the tile's place in buttonViews is the 3D mode.
     */
    public void onClickView(View v) {
        // Ignores the click when the shared throttle key denies it, when isOperationEnabled()
        // returns true, or when the fragment is not added.
        if (!ThrottleGate.isAllowed("sclick:button-click")
                || isOperationEnabled() || !isAdded()) {
            return;
        }
        // indexOf gives -1 for a view that is not one of the 23 tiles; that case falls back to
        // mode 0 rather than passing -1 on.
        int position = buttonViews.indexOf(v);
        selectedPos = position < 0 ? 0 : position;
        presenter.applyMirror3DMode(selectedPos);
        selectTile(selectedPos);
    }

    private void selectTile(int position) {
        // Visits every tile, so exactly one is highlighted when position is 0 to 22 and none
        // otherwise; textViews.get(i) needs textViews to be at least as long as buttonViews.
        for (int i = 0; i < buttonViews.size(); i++) {
            buttonViews.get(i).setBorderSelected(i == position);
            // The selected label turns white_color and all others text_color.
            AbTestPrefs.setTextColor(appContext, i == position ? R.color.white_color : R.color.text_color,
                    textViews.get(i));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Skipped when there is no grid item, so the choice is then not stored.
        if (gridContainerItem != null) {
            gridContainerItem.setMirror3DMode(selectedPos);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both lists are cleared first because onViewCreated runs again for each new view of the
        // same fragment instance, and the bindings then point at new views; appending would leave
        // stale tiles in front and shift every index.
        buttonViews.clear();
        buttonViews.addAll(Arrays.asList(mBtn3D_M1, mBtn3D_M2, mBtn3D_M3, mBtn3D_M4, mBtn3D_M5,
                mBtn3D_M6, mBtn3D_M7, mBtn3D_M8, mBtn3D_M9, mBtn3D_M10, mBtn3D_M11, mBtn3D_M12,
                mBtn3D_M13, mBtn3D_M14, mBtn3D_M15, mBtn3D_M16, mBtn3D_M17, mBtn3D_M18, mBtn3D_M19,
                mBtn3D_M20, mBtn3D_M21, mBtn3D_M22, mBtn3D_M23));
        textViews.clear();
        textViews.addAll(Arrays.asList(mTv3D_M1, mTv3D_M2, mTv3D_M3, mTv3D_M4, mTv3D_M5, mTv3D_M6,
                mTv3D_M7, mTv3D_M8, mTv3D_M9, mTv3D_M10, mTv3D_M11, mTv3D_M12, mTv3D_M13, mTv3D_M14,
                mTv3D_M15, mTv3D_M16, mTv3D_M17, mTv3D_M18, mTv3D_M19, mTv3D_M20, mTv3D_M21,
                mTv3D_M22, mTv3D_M23));
        // The lists are filled before this check, so clicks still map tiles to modes even when
        // setup stops here; selectedPos then keeps its earlier value.
        if (!isImageEditReady()) {
            LogUtils.log("Mirror3DFragment", "initView return");
            return;
        }
        // No 3D mode chosen yet (-1) starts on the first tile.
        selectedPos = gridContainerItem.getMirror3DMode();
        // Out-of-range stored values fall back to the first tile: -1 and 23 both become 0.
        if (selectedPos < 0 || selectedPos >= buttonViews.size()) {
            selectedPos = 0;
        }
        selectTile(selectedPos);
        // The stored mode is applied through the presenter, not only highlighted, so the image
        // shows it as soon as the tab opens.
        presenter.applyMirror3DMode(selectedPos);
        // Only index 4 and up triggers a scroll; post defers the task to a later turn of the UI
        // thread, after this call returns.
        if (selectedPos > 3) {
            mScrollList.post(new ScrollToCurrentTask(this));
        }
    }

    /**
     * Re-applies the current 3D mode so the presenter can redraw with the new display size.
     */
    public void updateDisplaySize() {
        // Uses the last selectedPos, so calling it before any selection applies mode 0.
        presenter.applyMirror3DMode(selectedPos);
    }
}
