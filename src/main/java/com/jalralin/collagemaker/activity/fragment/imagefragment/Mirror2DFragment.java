/*
 * Shows a horizontal strip of 21 mirror-mode choices, numbered 0 to 20, each made of a bordered
 * image button and a text label. onViewCreated collects the bound views into two lists in index
 * order, reads the current mode from gridContainerItem, highlights that choice and passes it to
 * the presenter. onClickView turns the tapped view's id into an index, applies it through the
 * presenter and re-highlights every button and label. selectedIndex is the state these methods
 * share: onDestroyView writes it back to gridContainerItem, and updateDisplaySize applies it
 * again.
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

public class Mirror2DFragment extends BaseAttachFragment<IMirror2DView,
        Mirror2DPresenter> implements IMirror2DView {

    /**
     * Scrolled by a posted Mirror2DScrollTask when the restored index is greater than 3, so the
     * highlighted choice can be brought into the visible part of the strip.
     */
    @BindView(R.id.hsv_list)
    HorizontalScrollView mScrollList;

    // 2d Mirror

    @BindView(R.id.iv_2d_m0)
    ImageBorderView mBtn2D_M0;
    /**
     * Every choice n has an iv_2d_mn button and a tv_2d_mn label, and onViewCreated lists both in
     * the same n order, so index n in either list means the same mode.
     */
    @BindView(R.id.tv_2d_m0)
    TextView mTv2D_M0;

    @BindView(R.id.iv_2d_m1)
    ImageBorderView mBtn2D_M1;
    @BindView(R.id.tv_2d_m1)
    TextView mTv2D_M1;


    @BindView(R.id.iv_2d_m2)
    ImageBorderView mBtn2D_M2;
    @BindView(R.id.tv_2d_m2)
    TextView mTv2D_M2;

    @BindView(R.id.iv_2d_m3)
    ImageBorderView mBtn2D_M3;
    @BindView(R.id.tv_2d_m3)
    TextView mTv2D_M3;

    @BindView(R.id.iv_2d_m4)
    ImageBorderView mBtn2D_M4;
    @BindView(R.id.tv_2d_m4)
    TextView mTv2D_M4;

    @BindView(R.id.iv_2d_m5)
    ImageBorderView mBtn2D_M5;
    @BindView(R.id.tv_2d_m5)
    TextView mTv2D_M5;


    @BindView(R.id.iv_2d_m6)
    ImageBorderView mBtn2D_M6;
    @BindView(R.id.tv_2d_m6)
    TextView mTv2D_M6;

    @BindView(R.id.iv_2d_m7)
    ImageBorderView mBtn2D_M7;
    @BindView(R.id.tv_2d_m7)
    TextView mTv2D_M7;

    @BindView(R.id.iv_2d_m8)
    ImageBorderView mBtn2D_M8;
    @BindView(R.id.tv_2d_m8)
    TextView mTv2D_M8;


    @BindView(R.id.iv_2d_m9)
    ImageBorderView mBtn2D_M9;
    @BindView(R.id.tv_2d_m9)
    TextView mTv2D_M9;


    @BindView(R.id.iv_2d_m10)
    ImageBorderView mBtn2D_M10;
    @BindView(R.id.tv_2d_m10)
    TextView mTv2D_M10;


    @BindView(R.id.iv_2d_m11)
    ImageBorderView mBtn2D_M11;
    @BindView(R.id.tv_2d_m11)
    TextView mTv2D_M11;

    @BindView(R.id.iv_2d_m12)
    ImageBorderView mBtn2D_M12;
    @BindView(R.id.tv_2d_m12)
    TextView mTv2D_M12;

    @BindView(R.id.iv_2d_m13)
    ImageBorderView mBtn2D_M13;
    @BindView(R.id.tv_2d_m13)
    TextView mTv2D_M13;

    @BindView(R.id.iv_2d_m14)
    ImageBorderView mBtn2D_M14;
    @BindView(R.id.tv_2d_m14)
    TextView mTv2D_M14;

    @BindView(R.id.iv_2d_m15)
    ImageBorderView mBtn2D_M15;
    @BindView(R.id.tv_2d_m15)
    TextView mTv2D_M15;

    @BindView(R.id.iv_2d_m16)
    ImageBorderView mBtn2D_M16;
    @BindView(R.id.tv_2d_m16)
    TextView mTv2D_M16;

    @BindView(R.id.iv_2d_m17)
    ImageBorderView mBtn2D_M17;
    @BindView(R.id.tv_2d_m17)
    TextView mTv2D_M17;

    @BindView(R.id.iv_2d_m18)
    ImageBorderView mBtn2D_M18;
    @BindView(R.id.tv_2d_m18)
    TextView mTv2D_M18;

    @BindView(R.id.iv_2d_m19)
    ImageBorderView mBtn2D_M19;
    @BindView(R.id.tv_2d_m19)
    TextView mTv2D_M19;

    @BindView(R.id.iv_2d_m20)
    ImageBorderView mBtn2D_M20;
    @BindView(R.id.tv_2d_m20)
    TextView mTv2D_M20;



    /**
     * Current mode index, set by onViewCreated and onClickView. onDestroyView and
     * updateDisplaySize reuse it. A value of -2 read from gridContainerItem never stays here,
     * because it is replaced by 1.
     */
    int selectedIndex;
    /**
     * Position equals mode index, and the order matches textViews. onClickView looks up the
     * selected button with get(selectedIndex), so the two lists must stay in the same order.
     */
    private ArrayList<ImageBorderView> buttonViews = new ArrayList<>();
    private ArrayList<TextView> textViews = new ArrayList<>();

    @Override
    protected String getLogTag() {
        return "Mirror2DFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mirror_2d_layout;
    }

    @Override
    protected Mirror2DPresenter createPresenter() {
        return new Mirror2DPresenter();
    }

    /**
     * The display area takes the full view width and the height minus 180 dp converted to pixels,
     * which leaves room below for the strip. If the conversion gives 360 px, a 1080x1920 view
     * gives Rect(0, 0, 1080, 1560).
     */
    @Override
    protected Rect createDisplayRect(int viewWidth, int viewHeight) {
        return new Rect(0, 0, viewWidth, viewHeight - DimensionUtils.dp2px(appContext, 180.0F));
    }


    /**
     * Returns early, changing nothing, when the throttle under the "sclick:button-click" key
     * refuses the tap, when isOperationEnabled() reports true, or when the fragment is not
     * attached.
     */
    public void onClickView(View v) {
        if (!ThrottleGate.isAllowed("sclick:button-click")
                || isOperationEnabled() || !isAdded()) {
            return;
        }
        // An id not covered by the switch falls back to index 1.
        selectedIndex = 1;
        int viewid = v.getId();
        switch (viewid) {
            case R.id.iv_2d_m0:
                selectedIndex = 0;
                break;
            case R.id.iv_2d_m1:
                selectedIndex = 1;
                break;
            case R.id.iv_2d_m2:
                selectedIndex = 2;
                break;
            case R.id.iv_2d_m3:
                selectedIndex = 3;
                break;
            case R.id.iv_2d_m4:
                selectedIndex = 4;
                break;
            case R.id.iv_2d_m5:
                selectedIndex = 5;
                break;
            case R.id.iv_2d_m6:
                selectedIndex = 6;
                break;
            case R.id.iv_2d_m7:
                selectedIndex = 7;
                break;
            case R.id.iv_2d_m8:
                selectedIndex = 8;
                break;
            case R.id.iv_2d_m9:
                selectedIndex = 9;
                break;
            case R.id.iv_2d_m10:
                selectedIndex = 10;
                break;
            case R.id.iv_2d_m11:
                selectedIndex = 11;
                break;
            case R.id.iv_2d_m12:
                selectedIndex = 12;
                break;
            case R.id.iv_2d_m13:
                selectedIndex = 13;
                break;
            case R.id.iv_2d_m14:
                selectedIndex = 14;
                break;
            case R.id.iv_2d_m15:
                selectedIndex = 15;
                break;
            case R.id.iv_2d_m16:
                selectedIndex = 16;
                break;
            case R.id.iv_2d_m17:
                selectedIndex = 17;
                break;
            case R.id.iv_2d_m18:
                selectedIndex = 18;
                break;
            case R.id.iv_2d_m19:
                selectedIndex = 19;
                break;
            case R.id.iv_2d_m20:
                selectedIndex = 20;
                break;
        }
        // Applies the new mode through the presenter before the highlight is updated, so the
        // preview changes even if the selection state is stale.
        presenter.applyMirrorMode(selectedIndex);

        // Clears the border on every button except the chosen one, so exactly one stays
        // highlighted. For example, tapping iv_2d_m7 leaves only buttonViews.get(7) bordered.
        View selectedButton = buttonViews.get(selectedIndex);
        for (ImageBorderView btn : buttonViews) {
            btn.setBorderSelected(btn == selectedButton);
        }
        View selectedText = textViews.get(selectedIndex);
        // The chosen label gets white_color and all others get text_color. The colours are set
        // through AbTestPrefs with the app context, not directly on the TextView.
        for (TextView text : textViews) {
            if (text == selectedText) {
                AbTestPrefs.setTextColor(appContext, R.color.white_color, text);
            } else {
                AbTestPrefs.setTextColor(appContext, R.color.text_color, text);
            }
        }
    }

    /**
     * Stores the index after the superclass has torn down the view, so the mode survives when the
     * view is recreated. If gridContainerItem is null, the choice is not saved.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (gridContainerItem != null) {
            gridContainerItem.setMirrorMode(selectedIndex);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both lists are fields that outlive the view. Clearing them stops a second onViewCreated
        // from appending another 21 entries; without this, the selection loops would also touch
        // views from the old layout.
        buttonViews.clear();
        buttonViews.addAll(Arrays.asList(mBtn2D_M0, mBtn2D_M1, mBtn2D_M2,
                mBtn2D_M3, mBtn2D_M4, mBtn2D_M5, mBtn2D_M6, mBtn2D_M7, mBtn2D_M8,
                mBtn2D_M9,mBtn2D_M10,mBtn2D_M11,mBtn2D_M12,mBtn2D_M13,mBtn2D_M14,mBtn2D_M15,
                mBtn2D_M16,mBtn2D_M17,mBtn2D_M18,mBtn2D_M19,mBtn2D_M20));

        textViews.clear();
        textViews.addAll(Arrays.asList(mTv2D_M0, mTv2D_M1, mTv2D_M2, mTv2D_M3, mTv2D_M4,
                mTv2D_M5, mTv2D_M6, mTv2D_M7, mTv2D_M8, mTv2D_M9,mTv2D_M10,mTv2D_M11,
                mTv2D_M12,mTv2D_M13,mTv2D_M14,mTv2D_M15,mTv2D_M16,
                mTv2D_M17,mTv2D_M18,mTv2D_M19,mTv2D_M20));

        // When image editing is not ready, the lists are built but nothing is highlighted, the
        // presenter is not called, and selectedIndex keeps its previous value.
        if (!isImageEditReady()) {
            LogUtils.log("Mirror2DFragment", "initView return");
            return;
        }
        selectedIndex = gridContainerItem.getMirrorMode();
        // Treats -2 as having no mode yet: it selects index 1 and posts Mirror2DAutoClickTask on
        // mBtn2D_M1's queue, so the task runs after the current layout pass rather than during
        // onViewCreated.
        if (selectedIndex == -2) {
            selectedIndex = 1;
            mBtn2D_M1.post(new Mirror2DAutoClickTask(this));
        }
        // Only the chosen button and label are switched on here; the rest keep their default look
        // from the new layout. An index outside 0 to 20 highlights nothing but is still passed to
        // the presenter below.
        switch (selectedIndex) {
            case 0:
                mBtn2D_M0.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M0);
                break;
            case 1:
                mBtn2D_M1.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M1);
                break;
            case 2:
                mBtn2D_M2.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M2);
                break;
            case 3:
                mBtn2D_M3.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M3);
                break;
            case 4:
                mBtn2D_M4.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M4);
                break;
            case 5:
                mBtn2D_M5.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M5);
                break;
            case 6:
                mBtn2D_M6.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M6);
                break;
            case 7:
                mBtn2D_M7.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M7);
                break;
            case 8:
                mBtn2D_M8.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M8);
                break;
            case 9:
                mBtn2D_M9.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M9);
                break;
            case 10:
                mBtn2D_M10.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M10);
                break;
            case 11:
                mBtn2D_M11.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M11);
                break;
            case 12:
                mBtn2D_M12.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M12);
                break;
            case 13:
                mBtn2D_M13.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M13);
                break;
            case 14:
                mBtn2D_M14.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M14);
                break;
            case 15:
                mBtn2D_M15.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M15);
                break;
            case 16:
                mBtn2D_M16.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M16);
                break;
            case 17:
                mBtn2D_M17.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M17);
                break;
            case 18:
                mBtn2D_M18.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M18);
                break;
            case 19:
                mBtn2D_M19.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M19);
                break;
            case 20:
                mBtn2D_M20.setBorderSelected(true);
                AbTestPrefs.setTextColor(appContext, R.color.white_color, mTv2D_M20);
                break;
        }
        // Applies the restored mode every time the view is created, so the preview matches the
        // highlighted choice without a tap.
        presenter.applyMirrorMode(selectedIndex);
        // The first four choices, indices 0 to 3, need no scrolling. For example, index 2 posts
        // nothing, while index 7 posts Mirror2DScrollTask so the scroll runs once the strip has
        // been laid out.
        if (selectedIndex > 3) {
            mScrollList.post(new Mirror2DScrollTask(this));
        }
    }

    /**
     * Applies the current index to the presenter again without changing the selection or the
     * highlights, so the mirror result is recomputed for the present display size.
     */
    public void updateDisplaySize() {
        presenter.applyMirrorMode(selectedIndex);
    }

}
