/*
 * View contract for image-editing screens with toolbars. It extends FragmentView with calls for
 * the top and bottom bars, selection, index and tab state, panel open and close events, undo and
 * save availability, hints, the ad banner and dialog dismissal. It declares only signatures, so
 * any behaviour comes from the implementing view.
 */
package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;

import java.util.ArrayList;

public interface ToolbarView<P extends BaseImagePresenter> extends FragmentView<P> {

    void enableTouch();

    void hideToolbar();

    void setTopBarVisible(boolean visible);

    void setBottomBarVisible(boolean visible);

    boolean isOperationEnabled();

    void setOperationEnabled(boolean visible);

    void setControlsEnabled(boolean enabled);

    void clearSelection();

    void setCurrentIndex(int currentIndex);

    void setSelectedTab(int selectedTab);

    void setSelectedRange(int start, int end);

    void setAnimating(boolean isAnimating);

    void showItemNames(ArrayList<String> itemNames);

    void showToolbar();

    void resetView();

    void resetPanel();

    void setSaveEnabled(boolean enable);

    void updateMenu();

    void setUndoEnabled(boolean enable);

    void showAdBanner();

    void onPanelOpen();

    void onPanelClose();

    void showHint();

    void hideHint();

    void dismissDialog();
}
