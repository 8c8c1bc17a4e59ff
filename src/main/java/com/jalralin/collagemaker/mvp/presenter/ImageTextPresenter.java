package com.jalralin.collagemaker.mvp.presenter;

import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.widget.EditText;

import com.jalralin.collagemaker.mvp.view.ITextView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;

/**
 * Text panel presenter: edits the selected text item, or a new one it adds, from the input box.
 * A text item left with no text of its own is removed again.
 */
public class ImageTextPresenter extends BaseImagePresenter<ITextView> {
    private EditText editText;
    private TextItem textItem;
    /**
     * True when the item was added for this edit, so that cancel removes it.
     */
    private boolean createdItem;
    private TextInputWatcher inputWatcher = new TextInputWatcher(this);

    public ImageTextPresenter(EditText editText) {
        // Order matters: createdItem reads the selection before getOrCreateTextItem may add an
        // item.
        this.editText = editText;
        this.createdItem = ItemUtils.getSelectedTextItem() == null;
        this.textItem = ItemUtils.getOrCreateTextItem(context);
        if (editText != null) {
            // An item still holding only its default text opens with an empty box.
            editText.setText(ItemUtils.isTextChanged(context, textItem) ? textItem.getText() : "");
            editText.setSelection(editText.length());
            editText.addTextChangedListener(inputWatcher);
        }
    }

    @Override
    public String getTag() {
        return "ImageTextPresenter";
    }

    @Override
    public boolean canSwitchPanel() {
        return false;
    }

    void onTextChanged(String text) {
        if (textItem == null) {
            return;
        }
        // An empty box puts the type hint on the item instead of blank text. Apply is shown only
        // for non-empty input.
        textItem.setText(TextUtils.isEmpty(text) ? TextItem.getTypeHint(context) : text);
        textItem.updateLayouts(true);
        ItemUtils.setMainItemDirty(true);
        if (view != null) {
            view.setApplyEditVisible(!TextUtils.isEmpty(text));
            view.resetPanel();
        }
    }

    public void onKeyboardOpened() {
        setEditState(true, true);
    }

    /**
     * Locks the item while it is edited and keeps it selected; both are cleared when the panel
     * closes.
     */
    public void setEditState(boolean editing, boolean selected) {
        if (textItem != null) {
            textItem.setLocked(editing);
            if (selected) {
                ItemHolder.getInstance().selectItem(textItem);
            }
        }
    }

    public void onPanelChanged() {
        if (textItem != null && ItemUtils.isTextItem(textItem)) {
            textItem.updateLayouts(false);
        }
        if (view != null) {
            view.resetPanel();
        }
    }

    /**
     * The typed text is kept: the item's state is saved so that a later cancel returns to it.
     */
    public void applyEdit() {
        // Empty input is not applied. The saved state and createdItem stay as they were, so a
        // cancel still removes a new item.
        if (textItem != null && editText != null && editText.getText() != null
                && !TextUtils.isEmpty(editText.getText().toString())) {
            textItem.setText(editText.getText().toString());
            textItem.updateLayouts(true);
            textItem.saveState();
            // After an apply the item counts as existing, so cancel restores it instead of
            // removing it.
            createdItem = false;
            ItemUtils.setMainItemDirty(true);
        }
        view.resetPanel();
    }

    /**
     * Drops what was typed since the panel opened or since the last apply: a new item is removed,
     * an existing one gets its saved text, colour and alignment back.
     */
    public void cancelEdit() {
        if (textItem != null) {
            if (createdItem) {
                ItemUtils.removeItem(textItem);
                textItem = null;
            } else {
                Bundle state = textItem.getStateBundle();
                // If nothing was ever saved, the item is left as typed.
                if (state.containsKey("TextItemText")) {
                    textItem.setText(state.getString("TextItemText"));
                    // Colour falls back to the current one when none was saved.
                    textItem.setTextColor(state.getInt("KEY_TEXT_COLOR", textItem.getTextColor()));
                    String alignment = state.getString("KEY_TEXT_ALIGNMENT");
                    if (alignment != null) {
                        // Alignment is stored by its enum name.
                        textItem.setAlignment(Layout.Alignment.valueOf(alignment));
                    }
                    textItem.updateLayouts(true);
                }
            }
        }
        view.resetPanel();
    }

    /**
     * The apply button: a text item with no text of its own is not kept.
     */
    public void onConfirm() {
        // isTextChanged false means the item holds only default text.
        if (textItem != null && !ItemUtils.isTextChanged(context, textItem)) {
            ItemUtils.removeItem(textItem);
            textItem = null;
        }
        ItemUtils.setMainItemDirty(true);
        view.resetPanel();
    }

    public void onDestroyView() {
        // Detaches the watcher, then removes an item left with no text of its own.
        if (editText != null) {
            editText.removeTextChangedListener(inputWatcher);
        }
        if (textItem != null && !ItemUtils.isTextChanged(context, textItem)) {
            ItemUtils.removeItem(textItem);
            textItem = null;
        }
        if (view != null) {
            view.resetPanel();
        }
    }
}
