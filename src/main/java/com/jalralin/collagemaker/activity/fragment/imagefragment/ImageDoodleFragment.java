/*
 * Drives a doodle editing screen on top of a DoodlePresenter. It switches between brush and eraser
 * modes, maps five width icons to stroke widths, and passes colour picks and undo/redo taps to the
 * presenter. onViewCreated shows the host activity's undo bar, resets the screen to brush mode
 * with the middle width, and calls addDoodle with the size of PhotoGridManager's grid rect.
 * onDestroyView deselects all items and hides that bar again. Taps on the fragment's own controls
 * arrive through onViewClick; undo and redo use onClick because the fragment registers itself as
 * their listener.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;
import com.jalralin.collagemaker.activity.adapter.GridSpacingItemDecoration;
import com.jalralin.collagemaker.presenter.DoodlePresenter;
import com.jalralin.collagemaker.mvp.view.IDoodleView2;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.config.CollageUtils;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageDoodleFragment extends BaseAttachFragment<IDoodleView2, DoodlePresenter>
    implements IDoodleView2, View.OnClickListener {

  /**
   * These views are assigned by ImageDoodleFragment_ViewBinding and set to null by its unbind, so
   * they must not be used after that.
   */
  AppCompatImageView mPaintWidth;
  AppCompatImageView mIcon;
  ImageView mBtnColor;
  LinearLayout mColorSelected;
  RelativeLayout mColorBarView;
  AppCompatImageView mWidthIcon1;
  AppCompatImageView mWidthIcon2;
  AppCompatImageView mWidthIcon3;
  AppCompatImageView mWidthIcon4;
  AppCompatImageView mWidthIcon5;
  TextView mTvBrush;
  RecyclerView mColorSelectorRv;

  /**
   * Looked up in the activity, not in this fragment's layout; it stays null if that lookup did not
   * happen, hence the null check in onDestroyView.
   */
  private View undoLayout;

  private ArrayList<AppCompatImageView> widthIcons = new ArrayList<>();

  /**
   * True from enableEraser until the next enableBrush or paint_color tap; onViewCreated resets it
   * to false.
   */
  private boolean eraserMode = false;
  private LinearLayoutManager layoutManager2;

  ColorSelectorAdapter colorAdapter;

  @Override
  protected DoodlePresenter createPresenter() {
    return new DoodlePresenter();
  }

  @Override
  protected String getLogTag() {
    return "ImageDoodleFragment";
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_doodle_layout;
  }

  @Override
  protected Rect createDisplayRect(int width, int height) {
    // The display area keeps the full width and subtracts 153.5dp, converted to pixels, from the
    // height. For example, a height of 1920 with 460 px removed gives Rect(0, 0, width, 1460).
    int imageHeight = height - DimensionUtils.dpToPx(appContext, 153.5f);
    return new Rect(0, 0, width, imageHeight);
  }

  @Override
  public void onDestroyView() {
    LogUtils.debug("ImageDoodleFragment", "onDestroyView");
    super.onDestroyView();
    // After the base teardown, all items are deselected and item views are disabled, undoing the
    // enableItemView call made in onResume.
    ItemHolder.getInstance().deselectAll();
    disableItemView();
    if (undoLayout != null) {
      undoLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    LogUtils.debug("ImageDoodleFragment", "onViewCreated");
    if (isFragmentAdded() && activity != null) {
      // If the activity lacks the undo bar or its buttons, the exception is logged and setup
      // continues without the bar.
      try {
        undoLayout = activity.findViewById(R.id.doodle_undo_layout);
        undoLayout.findViewById(R.id.doodle_undo).setOnClickListener(this);
        undoLayout.findViewById(R.id.doodle_redo).setOnClickListener(this);
        undoLayout.setVisibility(View.VISIBLE);
      } catch (Exception e) {
        LogUtils.error("ImageDoodleFragment", "showUndoLayout e = " + e);
        e.printStackTrace();
      }
    }

    CollageUtils.setAvenirBlackTypeface(appContext, mTvBrush);

    // Every view creation starts in brush mode with the paint-width button selected, whatever mode
    // was active before.
    eraserMode = false;
    mPaintWidth.setImageResource(R.drawable.ic_icon_brush);
    mIcon.setImageResource(R.drawable.ic_icon_brush_02);
    mPaintWidth.setSelected(true);

    // The list is refilled on every onViewCreated; selectWidthIcon only acts while it holds
    // exactly five icons.
    widthIcons.clear();
    widthIcons.add(mWidthIcon1);
    widthIcons.add(mWidthIcon2);
    widthIcons.add(mWidthIcon3);
    widthIcons.add(mWidthIcon4);
    widthIcons.add(mWidthIcon5);
    // The third icon is the default; selectWidthIcon turns its index 2 into a width of (2 + 1) * 4
    // = 12.
    selectWidthIcon(mWidthIcon3);

    new ImageDoodleColorHolder(this, mColorSelectorRv);
    Rect rect = PhotoGridManager.getGridRect();
    // The doodle is sized to the photo grid rect, not to the display rect from createDisplayRect.
    presenter.addDoodle(rect.width(), rect.height());

    layoutManager2 = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
    mColorSelectorRv.addItemDecoration(
        new GridSpacingItemDecoration(DimensionUtils.dpToPx(appContext, 15.0f), true));
    mColorSelectorRv.setLayoutManager(layoutManager2);
    colorAdapter = new ColorSelectorAdapter(appContext, false);
    // Both colorAdapter and layoutManager2 are assigned just above; called any earlier on first
    // creation, colorAdapter would still be null and the colour sync would be skipped.
    updateDisplaySize();
    mColorSelectorRv.setAdapter(colorAdapter);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with disableItemView in onDestroyView.
    enableItemView();
  }

  public void onViewClick(View v) {
    switch (v.getId()) {
      case R.id.btn_apply:
        // Apply leaves the doodle as it is and passes the activity and this class to
        // removeFragment; cancel differs only in calling clearDoodle first.
        android.support.design.a.b_2.removeFragment(activity, ImageDoodleFragment.class);
        break;
      case R.id.btn_cancel:
        if (presenter != null) {
          presenter.clearDoodle();
        }
        android.support.design.a.b_2.removeFragment(activity, ImageDoodleFragment.class);
        break;
      // Leaves eraser mode, swaps the width row for the colour bar, and re-syncs the colour list
      // with the current doodle colour.
      case R.id.paint_color:
        eraserMode = false;
        mPaintWidth.setSelected(false);
        mBtnColor.setSelected(true);
        mPaintWidth.setImageResource(R.drawable.ic_icon_brush);

        mColorBarView.setVisibility(View.VISIBLE);
        mColorSelected.setVisibility(View.GONE);
        updateDisplaySize();
        if (presenter != null) {
          presenter.setProgressVisible(false);
        }
        break;
      // A tap while the width button is not selected (for example after paint_color) returns to
      // brush mode; once it is selected, each tap toggles between brush and eraser.
      case R.id.paint_width:
        if (!mPaintWidth.isSelected()) {
          enableBrush();
        } else {
          if (!eraserMode) {
            enableEraser();
          } else {
            enableBrush();
          }
        }
        break;
      case R.id.doodle_icon:
        LogUtils.debug("ImageDoodleFragment", "onViewClick mIsEraserMode = " + eraserMode);
        // Unlike paint_width, this toggles whatever mPaintWidth's selection state is.
        if (!eraserMode) {
          enableEraser();
        } else {
          enableBrush();
        }
        break;
      case R.id.width_icon1:
      case R.id.width_icon2:
      case R.id.width_icon3:
      case R.id.width_icon4:
      case R.id.width_icon5:
        selectWidthIcon(v);
        break;
    }
  }

  /**
   * enableBrush and enableEraser set the same button selection and panel visibility. They differ
   * in icons, label, eraserMode and whether the presenter's progress control is shown, which
   * happens only in eraser mode.
   */
  private void enableBrush() {
    eraserMode = false;
    mPaintWidth.setSelected(true);
    mBtnColor.setSelected(false);
    mIcon.setImageResource(R.drawable.ic_icon_brush_02);
    mPaintWidth.setImageResource(R.drawable.ic_icon_brush);
    mTvBrush.setText(R.string.text_brush);
    CollageUtils.capitalizeFirst(mTvBrush, appContext);

    mColorBarView.setVisibility(View.GONE);
    mColorSelected.setVisibility(View.VISIBLE);
    if (presenter != null) {
      presenter.setProgressVisible(false);
    }

    LogUtils.error("TesterLog-Doodle", "点击切换到调节宽度等级");
  }

  private void enableEraser() {
    eraserMode = true;
    mPaintWidth.setSelected(true);
    mBtnColor.setSelected(false);
    mPaintWidth.setImageResource(R.drawable.ic_icon_eraser);
    mIcon.setImageResource(R.drawable.ic_icon_eraser_);
    mTvBrush.setText(R.string.text_eraser);
    CollageUtils.capitalizeFirst(mTvBrush, appContext);

    mColorBarView.setVisibility(View.GONE);
    mColorSelected.setVisibility(View.VISIBLE);

    if (presenter != null) {
      presenter.setProgressVisible(true);
    }
  }

  /**
   * Marks the matching icon selected and the other four unselected. A view not in the list
   * unselects all five and leaves the width unchanged.
   */
  private void selectWidthIcon(View view) {
    if (widthIcons.size() == 5) {
      int selectedIndex = -1;
      for (int i = 0; i < 5; i++) {
        AppCompatImageView widthIcon = widthIcons.get(i);
        if (view == widthIcon) {
          widthIcon.setSelected(true);
          selectedIndex = i;
        } else {
          widthIcon.setSelected(false);
        }
      }
      // Each width level adds 4 to the stroke width.
      if (selectedIndex != -1 && presenter != null) {
        // width_icon1 gives 4 and width_icon5 gives 20.
        presenter.setDoodleWidth((selectedIndex + 1) * 4);
      }
    }
  }

  /**
   * Passes the picked colour to the presenter.
   */
  public void setBrushColor(int arg) {
    if (presenter != null) {
      presenter.setDoodleColor(arg);
    }
  }

  /**
   * Takes the aux item from ItemUtils and, if isAuxItem accepts it, selects its colour as hex in
   * the adapter. It then scrolls that entry to an offset of half the screen width; nothing happens
   * while colorAdapter is still null.
   */
  protected void updateDisplaySize() {
    DoodleItem doodleItem = ItemUtils.getAuxItem();
    if (ItemUtils.isAuxItem(doodleItem)) {
      if (colorAdapter != null) {
        colorAdapter.selectColor(CollageUtils.colorToHex(doodleItem.getColor()));
        final int position = colorAdapter.getSelectedPosition();
        layoutManager2.scrollToPositionWithOffset(position, DimensionUtils.getScreenWidth(appContext) / 2);
      }
    }
  }

  @Override
  public void onClick(View v) {
    // Only doodle_undo and doodle_redo are given this listener, in onViewCreated.
    switch (v.getId()) {
      case R.id.doodle_undo:
        presenter.undoDoodle();
        break;
      case R.id.doodle_redo:
        presenter.redoDoodle();
        break;
    }
  }
}
