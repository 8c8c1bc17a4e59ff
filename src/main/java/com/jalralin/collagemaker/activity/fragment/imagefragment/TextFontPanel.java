/*
 * Panel that lists fonts and applies the chosen one to the selected text item. onViewCreated
 * builds the font adapter, preselects the item's font with a scroll posted to run later, and
 * registers for store downloads, which onDestroyView unregisters. The three select methods move
 * the adapter selection and scroll the list, and then applyFont updates preferences and the item
 * and asks a parent ImageTextFragment to update alignment. A finished download whose id starts
 * with font_ refreshes the list.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.jalralin.baseutils.fileutils.TypefaceCache;
import com.jalralin.collagemaker.activity.adapter.FontAdapter;
import com.jalralin.collagemaker.activity.base.BaseMvpPanel;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.presenter.base.BaseEditPresenter;
import com.jalralin.collagemaker.presenter.base.BasePanelPresenter;
import com.jalralin.collagemaker.store.StoreManager;

import photocollage.photoeditor.photocollageeditor.R;

public class TextFontPanel extends BaseMvpPanel implements StoreManager.DownloadListener {
    FontAdapter fontAdapter;

    RecyclerView mRecyclerView;

    /**
     * Saves the font as the default for new text, sets it on the selected item and redraws it.
     * Nothing happens if no text item is selected.
     */
    private void applyFont(String typeName) {
        TextItem textItem = ItemHolder.getInstance().getSelectedTextItem();
        if (textItem != null) {
            // SelectFontPosition is reset to 0 on every apply, whichever row was picked.
            Preferences.getPreferences(appContext).edit().putInt("SelectFontPosition", 0).apply();
            Preferences.setTextFont(appContext, typeName);
            // Both typeface and name are set, and updateFromItem and onViewCreated read the name
            // back to find the matching row.
            textItem.setTypeface(TypefaceCache.getTypeface(appContext, typeName));
            textItem.setFontName(typeName);
            Fragment target = getParentFragment();
            // Alignment is updated only when the parent is an ImageTextFragment; otherwise the
            // item just gets the new font.
            if (target != null && (target instanceof ImageTextFragment)) {
                ((ImageTextFragment) target).updateAlignment(textItem);
            }
            resetPanel();
        }
    }

    public void updateFromItem(TextItem textItem) {
        if (textItem != null) {
            String fontName = textItem.getFontName();
            // Null or empty names leave the selection and scroll position as they are.
            if (!TextUtils.isEmpty(fontName)) {
                fontAdapter.selectFont(fontName);
                mRecyclerView.smoothScrollToPosition(fontAdapter.getSelected());
            }
        }

    }

    /**
     * After adding the name to the adapter and applying it, this scrolls to row 0 rather than to
     * the adapter's selected index.
     */
    public void selectFontAtStart(String typeName) {
        fontAdapter.addFont(typeName);
        applyFont(typeName);
        mRecyclerView.smoothScrollToPosition(0);
    }

    public void selectFont(String typeName) {
        fontAdapter.selectFont(typeName);
        applyFont(typeName);
        mRecyclerView.smoothScrollToPosition(fontAdapter.getSelected());
    }

    /**
     * Applies the name the adapter holds at the selected row, not the argument, and jumps there
     * without animation. If the two names differ, the row's font is the one applied.
     */
    public void selectFontAtPosition(String typeName) {
        fontAdapter.selectFont(typeName);
        int selectedPosition = fontAdapter.getSelected();
        mRecyclerView.scrollToPosition(selectedPosition);
        // The second element of the pair at that row is the font name passed to applyFont.
        applyFont(FontAdapter.getFont(selectedPosition).second);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration at the end of onViewCreated.
        StoreManager.getInstance().removeDownloadListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        fontAdapter = new FontAdapter(appContext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appContext);
        // Preselection happens before the adapter is attached. The scroll is posted, so it runs
        // after the adapter and layout manager below are set.
        TextItem ti = ItemHolder.getInstance().getSelectedTextItem();
        if (ti != null) {
            String fontName = ti.getFontName();
            if (!TextUtils.isEmpty(fontName)) {
                fontAdapter.selectFont(fontName);
                mRecyclerView.post(new TextFontScrollTask(this, linearLayoutManager));
            }
        }
        mRecyclerView.setAdapter(fontAdapter);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        new TextFontViewHolder(this, mRecyclerView);
        view.findViewById(R.id.btn_store).setOnClickListener(new TextStoreClickListener(this));
        StoreManager.getInstance().addDownloadListener(this);
    }

    @Override
    public void onStart2(String id) {
    }

    @Override
    public void onError(String id) {
    }

    @Override
    public void onComplete(String id) {
        // Only ids starting with font_ refresh the list; other downloads are ignored.
        if (id.startsWith("font_")) {
            fontAdapter.refresh();
        }
    }

    @Override
    public void onProgress(String id, int progress) {
    }

    @Override
    protected String getLogTag() {
        return "TextFontPanel";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_text_font_layout;
    }

    @Override
    protected boolean shouldRestoreEditTools() {
        return false;
    }

    @Override
    protected boolean shouldRestoreTopToolBar() {
        return false;
    }

    @Override
    protected boolean shouldRestoreItemView() {
        return false;
    }

    @Override
    protected boolean shouldRestoreAdLayout() {
        return false;
    }

    @Override
    protected BaseEditPresenter createPresenter() {
        // Uses the generic panel presenter, since this panel sets the font on the item itself.
        return new BasePanelPresenter<>();
    }
}
