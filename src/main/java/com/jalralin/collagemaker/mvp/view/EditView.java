/*
 * Methods a screen bound to ImageEditPresenter provides: loading photos, opening menus, crop and
 * swap, selecting items, and refreshing the layout, text, ratio and tool panels.
 */
package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.presenter.ImageEditPresenter;

import java.util.ArrayList;

/**
 * The grid editor screen, ImageEditActivity.
 */
public interface EditView extends ToolbarView<ImageEditPresenter> {

    void loadImages(ArrayList<String> filePaths);

    void showNoImagesHint();

    void showCollageMenu(boolean fixAnimPosition);

    void selectItem(GraphicItem item);

    /**
     * Reports whether a fragment of the given class is open, so the presenter can act by panel.
     */
    boolean isFragmentOpen(Class fragmentClass);

    void postItemEvent(int action);

    void showKeyboard();

    void refreshTextFragment();

    void openCropActivity();

    void refreshLayoutFragments();

    void startSwap();

    void setEditToolsMenuVisible(boolean visible);

    void setEditToolsMenuMode(int mode);

    void updateRatioAndBgLayout(boolean show);

    void updateInsideButton(int insideMode);
}
