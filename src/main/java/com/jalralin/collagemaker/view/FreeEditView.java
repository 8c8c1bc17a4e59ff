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
     * Keeps only the images whose paths remain; clearItems closes the editor when none is left.
     */
    void onImagesRemoved(ArrayList<String> paths);

    void setPosition(int position);

    void setLoading(boolean result);

    void showEmpty();

    void hideEmpty();

    void showError();

    void refresh();
}
