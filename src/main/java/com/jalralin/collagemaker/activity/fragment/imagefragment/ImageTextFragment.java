/*
 * Runs the text-editing screen for the selected collage text item. It locks that item and
 * registers keyboard listeners. Depending on the launch mode argument, it opens the soft keyboard
 * or one of the color, background, font or snap child panels inside the bottom child layout. Each
 * show method sizes the bottom panel, positions the align row, sets mEnableRemove, hides competing
 * views, adds its panel and notifies the presenter. Keyboard open and close events reach
 * onSoftKeyboardChanged, where mEnableRemove decides whether closing the keyboard ends the
 * session. onDestroyView undoes what onViewCreated set up: listeners, the item lock, visibility
 * and margins.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Space;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;

import com.jalralin.baseutils.fileutils.AnalyticsTracker;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.KeyboardHeightHelper;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.appdata.SavedStateUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.mvp.presenter.ImageTextPresenter;
import com.jalralin.collagemaker.mvp.view.ITextView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.storage.StorePathHelper;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.catalog.ResourceItem;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import base.app.basic.helpers.AbTestPrefs;

import photocollage.photoeditor.photocollageeditor.R;

import java.io.File;
import java.util.Iterator;

/**
 * Acts as the presenter's ITextView and as the keyboard height listener registered with
 * mKeyboardHelper, so keyboard changes arrive in onSoftKeyboardChanged.
 */
public class ImageTextFragment extends BaseAttachFragment<ITextView, ImageTextPresenter>
        implements ITextView, KeyboardHeightHelper.KeyboardListener {
    /**
     * Taken from the STORE_AUTOSHOW_NAME argument. It is consumed once by showKeyboardPanel, which
     * then clears both this field and the argument.
     */
    String mAutoShowName;
    KPSwitchFSPanelFrameLayout mBottomChildLayout;
    Space mSpace;
    AppCompatImageView mBtnKeyboard;
    AppCompatImageView mBtnFontColor;
    AppCompatImageView mBtnBackground;
    AppCompatImageView mBtnFont;
    ViewGroup mTextLayout;
    ViewGroup mTextTabLayout;
    AppCompatImageView mBtnSnap;
    /**
     * Holds the instance returned by KeyboardUtil.attach so deregisterLayoutChange can remove that
     * same listener from the content view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    /**
     * True while the keyboard is the active input: showKeyboardPanel and a keyboard-open event set
     * it, and the other panels clear it. When the keyboard closes with it true, popFragment is
     * called for this fragment.
     */
    boolean mEnableRemove = false;
    private View mApplyEditView;
    /**
     * Registered in onViewCreated and unregistered in onDestroyView; each register must be matched
     * by one unregister on the same activity.
     */
    private KeyboardHeightHelper mKeyboardHelper = new KeyboardHeightHelper();

    /**
     * Writes the params only when the height differs, because setLayoutParams requests a new
     * layout pass.
     */
    private void setBottomChildHeight(int bottomChildHeight) {
        ViewGroup.LayoutParams params = mBottomChildLayout.getLayoutParams();
        if (params.height != bottomChildHeight) {
            params.height = bottomChildHeight;
            mBottomChildLayout.setLayoutParams(params);
        }
    }

    /**
     * textAlignLayout may be null, in which case nothing happens. The margin is 325 dp while a 265
     * dp panel is open and goes back to 60 dp on destroy, so in both states the row sits 60 dp
     * above the panel's top.
     */
    void setAlignLayoutBottomMargin(int bottomMarginHeight) {
        if (textAlignLayout != null) {
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) textAlignLayout.getLayoutParams();
            if (params.bottomMargin != bottomMarginHeight) {
                params.bottomMargin = bottomMarginHeight;
                textAlignLayout.setLayoutParams(params);
            }
        }
    }

    @Override
    public void setApplyEditVisible(boolean visible) {
        CollageUtils.setVisibleOrGone(mApplyEditView, visible);
    }

    @Override
    protected boolean isTopToolBarEnabled() {
        // The mode falls back to 4 when there are no arguments or no mode key. Once the keyboard
        // opens, the mode key is removed, so later calls also return 4.
        return getEditTextMode() == 4;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_text_layout;
    }

    @Override
    protected String getLogTag() {
        return "ImageTextFragment";
    }

    @Override
    protected ImageTextPresenter createPresenter() {
        return new ImageTextPresenter(editText);
    }

    @Override
    protected boolean shouldRestoreItemView() {
        return false;
    }

    @Override
    protected boolean isAdLayoutEnabled() {
        return true;
    }

    @Override
    protected Rect createDisplayRect(int width, int height) {
        return null;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                // The presenter is told about the panel change and asked to confirm before
                // popFragment is called for this fragment.
                presenter.onPanelChanged();
                presenter.onConfirm();
                android.support.design.a.b_2.popFragment(activity, ImageTextFragment.class);
                break;
            case R.id.btn_keyboard:
                showKeyboardPanel();
                CollageUtils.logSelectContent(appContext, "Click_Image_Text", "SoftKeyBoard");
                break;
            case R.id.btn_font_color:
                showFontColorPanel();
                CollageUtils.logSelectContent(appContext, "Click_Image_Text", "FontColor");
                break;
            case R.id.btn_background:
                showBackgroundPanel();
                CollageUtils.logSelectContent(appContext, "Click_Image_Text", "FontBackground");
                break;
            case R.id.btn_font:
                showFontPanel();
                CollageUtils.logSelectContent(appContext, "Click_Image_Text", "FontStyle");
                break;
            case R.id.btn_snap:
                // The snap tab has no show method of its own; updateDisplaySize opens the snap
                // panel.
                updateDisplaySize();
                CollageUtils.logSelectContent(appContext, "Click_Image_Text", "FontSnap");
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroyView();
        // Presenter teardown runs first, then the views and listeners set up in onViewCreated are
        // reverted.
        presenter.setEditState(false, false);
        presenter.onPanelChanged();
        // Restores the resting 60 dp margin that the panel methods raised to 325 dp.
        setAlignLayoutBottomMargin(DimensionUtils.dpToPx(appContext, 60));
        unlockTextItem();
        deregisterLayoutChange();
        mKeyboardHelper.unregister(activity);
        setItemViewInteractive(false);
        hideAlignLayout();
        // The doodle view hidden by every panel method is shown again, and the edit box is hidden.
        CollageUtils.setVisibilityIfChanged(findDoodleView(), View.VISIBLE);
        CollageUtils.setVisibilityIfChanged(editTextLayout, View.GONE);
        resetPanel();
    }

    // The text item locked in onViewCreated is released when the panel goes.
    private void unlockTextItem() {
        TextItem item = ItemUtils.getSelectedTextItem();
        if (item != null) {
            item.setLocked(false);
        }
    }

    // 注销键盘监听
    private void deregisterLayoutChange() {
        // The listener was attached under the activity's content view, so it is removed from that
        // same view's tree observer.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int version = Build.VERSION.SDK_INT;
        content.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the keyboard status on the panel layout before the keyboard is hidden, so the
        // status reflects the state before pausing.
        mBottomChildLayout.recordKeyboardStatus(activity.getWindow());
        KeyboardUtil.hideKeyboard(editText);
    }

    @Override
    public void onResume() {
        super.onResume();
        selectItemView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Removal on keyboard close is saved only when the edit box is not showing. For example, a
        // true flag with the edit box visible is saved as false.
        mEnableRemove = mEnableRemove && !editTextLayout.isShown();
        LogUtils.debug("ImageTextBundle", "saveEnableRemove : " + mEnableRemove);
        outState.putBoolean("KEY_ENABLE_REMOVE", mEnableRemove);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAutoShowName = getArguments() != null ? getArguments().getString("STORE_AUTOSHOW_NAME") : null;
        // An initial panel is chosen only on first creation. Modes 1, 2 and 3 open keyboard, font
        // color and font; mode 4 or any other value opens none here.
        if (savedInstanceState == null) {
            int textMode = getEditTextMode();
            AbTestPrefs.debugValue("editTextMode=", textMode, "ImageTextFragment");
            if (textMode == 1) {
                showKeyboardPanel();
            } else if (textMode == 2) {
                showFontColorPanel();
            } else if (textMode == 3) {
                showFontPanel();
            }
        }
        TextItem textItem = ItemUtils.getSelectedTextItem();
        // Without a selected text item there is nothing to edit, so removeFragment is called and
        // no listener is registered.
        if (textItem == null) {
            LogUtils.debug("ImageTextFragment", "ItemUtils.getSelectedTextItem() == null");
            android.support.design.a.b_2.removeFragment(activity, ImageTextFragment.class);
            return;
        }
        mKeyboardHelper.register(activity, this);
        setItemViewInteractive(true);
        // This lock is paired with unlockTextItem in onDestroyView.
        ItemUtils.getSelectedTextItem().setLocked(true);
        resetPanel();
        // The returned listener is kept for deregisterLayoutChange.
        keyboardLayoutListener = KeyboardUtil.attach(activity, mBottomChildLayout);

        // 检测编辑框焦点
        KPSwitchConflictUtil.attach(mBottomChildLayout, null,
                editText, new KeyboardVisibilityFocusListener(this));

        TextItem item = ItemUtils.getSelectedTextItem();
        if (item != null) {
            item.saveState();
        }
        initAlignButtons();
        View cancelEditView = activity.findViewById(R.id.btn_cancel_edit);
        mApplyEditView = activity.findViewById(R.id.btn_apply_edit);
        if (cancelEditView != null) {
            cancelEditView.setOnClickListener(mEditClickListener);
        }
        if (mApplyEditView != null) {
            mApplyEditView.setOnClickListener(mEditClickListener);
        }
        // The apply button shows only when the edit box holds text. A null editText or null text
        // counts as empty, so the button is hidden.
        CollageUtils.setVisibleOrGone(mApplyEditView, !TextUtils.isEmpty(
                editText != null && editText.getText() != null ? editText.getText().toString() : ""));
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The flag comes back from the saved bundle through SavedStateUtils. With no saved state
        // it takes whatever that helper returns.
        mEnableRemove = SavedStateUtils.restoreEnableRemove(savedInstanceState);
    }

    protected void updateDisplaySize() {
        // The snap, background, font color and font methods share the same layout: a 265 dp panel,
        // the align row at 325 dp, removal on keyboard close disabled, and the ad bar and top bar
        // hidden.
        setBottomChildHeight(DimensionUtils.dpToPx(appContext, 265));
        setAlignLayoutBottomMargin(DimensionUtils.dpToPx(appContext, 325));
        mEnableRemove = false;
        setAdLayoutVisible(false);
        setTopBarVisible(false);
        CollageUtils.setSelectedChild(mTextTabLayout, mBtnSnap);
        CollageUtils.setVisibleOrGone(mBottomChildLayout, true);
        CollageUtils.setVisibleOrGone(editTextLayout, false);
        CollageUtils.setVisibleOrGone(mSpace, false);
        CollageUtils.setVisibilityIfChanged(findDoodleView(), View.GONE);

        TextSnapPanel snapPanel = new TextSnapPanel();
        // The panel is added into bottom_child_layout through the child fragment manager.
        // updatePanels later finds it by its class-name tag.
        android.support.design.a.b_2.addFragment(getChildFragmentManager(), snapPanel, TextSnapPanel.class,
                R.id.bottom_child_layout, false);

        presenter.onPanelChanged();
    }

    public void showKeyboardPanel() {
        // The panel takes the stored keyboard height so the area keeps its size while the keyboard
        // opens over it.
        setBottomChildHeight(KeyboardUtil.getValidPanelHeight(appContext));
        mEnableRemove = true;
        setAdLayoutVisible(false);
        setTopBarVisible(false);

        CollageUtils.setVisibleOrGone(mBottomChildLayout, true);
        CollageUtils.setVisibleOrGone(editTextLayout, true);
        CollageUtils.setVisibleOrGone(mSpace, false);
        CollageUtils.setSelectedChild(mTextTabLayout, mBtnKeyboard);
        CollageUtils.setVisibilityIfChanged(textAlignLayout, View.GONE);
        CollageUtils.setVisibilityIfChanged(mTextLayout, View.GONE);
        CollageUtils.setVisibilityIfChanged(findDoodleView(), View.GONE);

        // All four other child panels are removed so that only the keyboard occupies the bottom
        // area.
        android.support.design.a.b_2.removeChildFragment(
                getChildFragmentManager(), TextFontPanel.class);
        android.support.design.a.b_2.removeChildFragment(
                getChildFragmentManager(), TextColorPanel.class);
        android.support.design.a.b_2.removeChildFragment(
                getChildFragmentManager(), TextBackgroundPanel.class);
        android.support.design.a.b_2.removeChildFragment(
                getChildFragmentManager(), TextSnapPanel.class);

        // mAutoShowName is non-null only when arguments existed in onViewCreated, so
        // getArguments() below is non-null.
        if (mAutoShowName != null) {
            Context context = appContext;
            String fontPath = null;
            if (mAutoShowName != null && !mAutoShowName.isEmpty()) {
                // Find the store font whose name was passed in to preselect it
                Iterator<StoreItem> iterator = StoreManager.getInstance().getFontItems().iterator();
                ResourceItem fontItem;
                while (true) {
                    if (!iterator.hasNext()) {
                        fontItem = null;
                        break;
                    }
                    StoreItem storeItem = iterator.next();
                    // Matching ignores case. For example, a name "serif" selects an item whose
                    // shortName is "Serif", but only if that item is a ResourceItem; otherwise the
                    // search moves on.
                    if (storeItem.shortName.equalsIgnoreCase(mAutoShowName)
                            && storeItem instanceof ResourceItem) {
                        fontItem = (ResourceItem) storeItem;
                        break;
                    }
                }
                if (fontItem != null) {
                    // The path is the item's store directory, the platform separator and the
                    // item's file name.
                    fontPath = StorePathHelper.getDirectory(fontItem.shortName) + File.separator + fontItem.getFileName();
                }
            }
            // The font preference is written even when there is no match or the name is empty; in
            // those cases fontPath is null.
            Preferences.setTextFont(context, fontPath);
            getArguments().remove("STORE_AUTOSHOW_NAME");
            // Clearing both the argument and the field makes the auto-selection run only once,
            // even if the keyboard panel is shown again.
            mAutoShowName = null;
        }

        // This runs on every keyboard panel show, including ones without an auto-show name.
        presenter.onKeyboardOpened();
    }

    protected void showBackgroundPanel() {
        setBottomChildHeight(DimensionUtils.dpToPx(appContext, 265));
        setAlignLayoutBottomMargin(DimensionUtils.dpToPx(appContext, 325));
        mEnableRemove = false;
        setAdLayoutVisible(false);
        setTopBarVisible(false);
        CollageUtils.setSelectedChild(mTextTabLayout, mBtnBackground);
        CollageUtils.setVisibleOrGone(mBottomChildLayout, true);
        CollageUtils.setVisibleOrGone(editTextLayout, false);
        CollageUtils.setVisibleOrGone(mSpace, false);
        CollageUtils.setVisibilityIfChanged(findDoodleView(), View.GONE);
        TextBackgroundPanel backgroundPanel = new TextBackgroundPanel();
        android.support.design.a.b_2.addFragment(getChildFragmentManager(), backgroundPanel, TextBackgroundPanel.class,
                R.id.bottom_child_layout, false);
        presenter.onPanelChanged();
    }

    protected void showFontColorPanel() {
        setBottomChildHeight(DimensionUtils.dpToPx(appContext, 265));
        setAlignLayoutBottomMargin(DimensionUtils.dpToPx(appContext, 325));
        mEnableRemove = false;
        setAdLayoutVisible(false);
        setTopBarVisible(false);
        CollageUtils.setSelectedChild(mTextTabLayout, mBtnFontColor);
        CollageUtils.setVisibleOrGone(mBottomChildLayout, true);
        CollageUtils.setVisibleOrGone(editTextLayout, false);
        CollageUtils.setVisibleOrGone(mSpace, false);
        CollageUtils.setVisibilityIfChanged(findDoodleView(), View.GONE);
        TextColorPanel colorsPanel = new TextColorPanel();
        android.support.design.a.b_2.addFragment(getChildFragmentManager(), colorsPanel, TextColorPanel.class,
                R.id.bottom_child_layout, false);
        presenter.onPanelChanged();
    }

    protected void showFontPanel() {
        setBottomChildHeight(DimensionUtils.dpToPx(appContext, 265));
        setAlignLayoutBottomMargin(DimensionUtils.dpToPx(appContext, 325));
        mEnableRemove = false;
        setAdLayoutVisible(false);
        setTopBarVisible(false);
        CollageUtils.setSelectedChild(mTextTabLayout, mBtnFont);
        CollageUtils.setVisibleOrGone(mBottomChildLayout, true);
        CollageUtils.setVisibleOrGone(editTextLayout, false);
        CollageUtils.setVisibleOrGone(mSpace, false);
        CollageUtils.setVisibilityIfChanged(findDoodleView(), View.GONE);
        TextFontPanel fontPanel = new TextFontPanel();
        android.support.design.a.b_2.addFragment(getChildFragmentManager(), fontPanel, TextFontPanel.class,
                R.id.bottom_child_layout, false);
        presenter.onPanelChanged();
    }

    public void hideAlignLayout() {
        // Looks up the align layout through the activity rather than the field; with no activity,
        // null is passed.
        Activity editActivity = activity;
        CollageUtils.setVisibleOrGone(editActivity != null ?
                editActivity.findViewById(R.id.text_align_layout) : null, false);
    }

    protected int getEditTextMode() {
        return getArguments() != null ?
                getArguments().getInt("EXTRA_KEY_EDIT_TEXT_MODE", 4) : 4;
    }

    public void initAlignButtons() {
        // Runs only while the fragment is attached and has an activity. Each button gets a
        // listener only if it was found.
        if (isFragmentAdded() && activity != null) {
            View btnAlignMiddle = CollageUtils.findViewByIdSafe(textAlignLayout, R.id.btn_align_middle);
            View btnAlignLeft = CollageUtils.findViewByIdSafe(textAlignLayout, R.id.btn_align_left);
            View btnAlignRight = CollageUtils.findViewByIdSafe(textAlignLayout, R.id.btn_align_right);
            ImageTextViewListener listener = new ImageTextViewListener(this);
            if (btnAlignMiddle != null) {
                btnAlignMiddle.setOnClickListener(listener);
            }
            if (btnAlignLeft != null) {
                btnAlignLeft.setOnClickListener(listener);
            }
            if (btnAlignRight != null) {
                btnAlignRight.setOnClickListener(listener);
            }

            TextItem item = ItemUtils.getSelectedTextItem();
            // The align row appears only for two or more lines. For example, a one-line item hides
            // the row and passes null, so no alignment button is selected.
            boolean needAlign = item != null && item.getLineCount() >= 2;
            CollageUtils.setVisibleOrGone(textAlignLayout, needAlign);

            Layout.Alignment alignment = null;
            if (item != null && needAlign) {
                alignment = item.getAlignment();
            }
            CollageUtils.updateAlignmentButtons(textAlignLayout, alignment);
        }
    }

    private View.OnClickListener mEditClickListener = new ImageTextActionListener(this);

    public void updatePanels(TextItem textItem) {
        // Each child panel is looked up by its class-name tag. Only panels currently attached are
        // refreshed, and missing ones are skipped.
        TextColorPanel colorsPanel = (TextColorPanel) getChildFragmentManager().findFragmentByTag(TextColorPanel.class.getName());
        if (colorsPanel != null) {
            colorsPanel.updateFromItem(textItem);
        }
        TextBackgroundPanel backgroundPanel = (TextBackgroundPanel) getChildFragmentManager().findFragmentByTag(TextBackgroundPanel.class.getName());
        if (backgroundPanel != null) {
            backgroundPanel.updateFromItem(textItem);
        }
        TextSnapPanel snapPanel = (TextSnapPanel) getChildFragmentManager().findFragmentByTag(TextSnapPanel.class.getName());
        if (snapPanel != null) {
            snapPanel.syncSnapSwitch(textItem);
        }
        TextFontPanel fontPanel = (TextFontPanel) getChildFragmentManager().findFragmentByTag(TextFontPanel.class.getName());
        if (fontPanel != null) {
            fontPanel.updateFromItem(textItem);
        }
    }

    public void updateAlignment(TextItem textItem) {
        // Uses the same two-line rule as initAlignButtons, but for the item passed in rather than
        // the selected one.
        boolean needAlign = textItem != null && textItem.getLineCount() >= 2;
        CollageUtils.setVisibleOrGone(textAlignLayout, needAlign);
        Layout.Alignment alignment = null;

        if (textItem != null && needAlign) {
            alignment = textItem.getAlignment();
        }
        CollageUtils.updateAlignmentButtons(textAlignLayout, alignment);
    }

    void onAlignButtonClick(View view) {
        Layout.Alignment alignment = null;

        // Left maps to ALIGN_NORMAL and right to ALIGN_OPPOSITE, which in left-to-right text are
        // left and right; middle maps to ALIGN_CENTER. The buttons are updated before the item
        // changes.
        switch (view.getId()) {
            case R.id.btn_align_left:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                AnalyticsTracker.logEvent("TextAlignmentLeft");
                CollageUtils.updateAlignmentButtons(textAlignLayout, Layout.Alignment.ALIGN_NORMAL);
                LogUtils.debug("TesterLog-Text", "点击字体Left对齐");
                break;
            case R.id.btn_align_right:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                AnalyticsTracker.logEvent("TextAlignmentRight");
                CollageUtils.updateAlignmentButtons(textAlignLayout, Layout.Alignment.ALIGN_OPPOSITE);
                LogUtils.debug("TesterLog-Text", "点击字体Right对齐");
                break;
            case R.id.btn_align_middle:
                alignment = Layout.Alignment.ALIGN_CENTER;
                AnalyticsTracker.logEvent("TextAlignmentMiddle");
                CollageUtils.updateAlignmentButtons(textAlignLayout, Layout.Alignment.ALIGN_CENTER);
                LogUtils.debug("TesterLog-Text", "点击字体Middle对齐按钮");
                break;
            default:
                break;
        }
        TextItem textItem = ItemHolder.getInstance().getSelectedTextItem();
        // The alignment is applied only when the holder's selected item is a text item and a known
        // button was clicked; any other view id leaves alignment null and changes nothing.
        if (ItemUtils.isTextItem(textItem) && alignment != null) {
            textItem.setAlignment(alignment);
            rotateImage(1);
        }
    }

    @Override
    public void onSoftKeyboardChanged(int height, boolean isOpen) {
        LogUtils.debug("ImageTextFragment", "Soft keyboard status: isOpen=" + isOpen + ", softKeyboardHeight = " + height);
        // On open, the bottom area takes the reported keyboard height, and the edit box replaces
        // the text, align and doodle views.
        if (isOpen) {
            LogUtils.debug("ImageTextFragment", "软键盘打开");
            presenter.onKeyboardOpened();
            setBottomChildHeight(height);
            CollageUtils.setVisibleOrGone(mTextLayout, false);
            CollageUtils.setVisibleOrGone(editTextLayout, true);
            CollageUtils.setVisibleOrGone(mBottomChildLayout, true);
            CollageUtils.setVisibleOrGone(textAlignLayout, false);
            CollageUtils.setVisibleOrGone(mSpace, false);
            CollageUtils.setVisibleOrGone(findDoodleView(), false);

            mEnableRemove = true;

            // Removing the mode key makes getEditTextMode fall back to 4 for the rest of the
            // session.
            if (getArguments() != null) {
                setTopBarVisible(false);
                setAdLayoutVisible(false);
                getArguments().remove("EXTRA_KEY_EDIT_TEXT_MODE");
            }
        } else {
            LogUtils.debug("ImageTextFragment", "软键盘关闭");
            // The keyboard closed while it was the active input, so popFragment is called to end
            // editing.
            if (mEnableRemove) {
                android.support.design.a.b_2.popFragment(activity, ImageTextFragment.class);
            } else {
                // A close during another panel reopens the keyboard only if the edit box is still
                // shown. It hides the bottom panel and sets the flag first, so the next close ends
                // the session.
                if (editTextLayout.isShown()) {
                    CollageUtils.setVisibleOrGone(mBottomChildLayout, false);
                    mEnableRemove = true;
                    KeyboardUtil.showKeyboard(editText);
                }
            }
        }
    }

    @Override
    public void onAlignmentChanged(int lineCount, Layout.Alignment alignment) {
        // Fewer than two lines passes null, which clears the alignment button selection; for
        // example, a line count of 1 drops the given alignment.
        CollageUtils.updateAlignmentButtons(textAlignLayout, lineCount < 2 ? null : alignment);
    }
}
