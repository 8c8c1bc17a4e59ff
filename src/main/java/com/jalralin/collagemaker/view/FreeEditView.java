package com.jalralin.collagemaker.view;

import java.util.ArrayList;

import com.jalralin.collagemaker.mvp.freeedit.FreeEditPresenter;
import com.jalralin.collagemaker.mvp.view.ImageFreeView;

/**
 * View contract for the free-edit panel, which shows a list of image paths and its loading, empty
 * and error states.
 */
public interface FreeEditView extends ImageFreeView<FreeEditPresenter> {
    void clearItems();

    /**
     * Replaces the displayed list with the given paths; clearItems empties it.
     */
    void setImagePaths(ArrayList<String> result);

    void setPosition(int position);

    void setLoading(boolean result);

    void showEmpty();

    void hideEmpty();

    void showError();

    void refresh();
}
