/*
 * Click handler that shows the editor's strength layout and then calls the editor's onEnter, in
 * that order.
 */
package com.jalralin.collagemaker.activity.base;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final BaseFragment editor;

    ActionClickListener(BaseFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        this.editor.showStrengthLayout();
        this.editor.onEnter();
    }
}
