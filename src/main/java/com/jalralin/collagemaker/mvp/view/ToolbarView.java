package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.presenter.base.BaseImagePresenter;

public interface ToolbarView<P extends BaseImagePresenter> extends FragmentView<P> {

    void hideDoodleView();

    void showCollageMenu(boolean show);

    void hideCollageMenu(boolean clearItemView);

    boolean isLoadingProgressShowing();

    void setEditToolsEnabled(boolean enabled);

    void unselectItemView();

    void postLoadingProgress(int progress);

    void refreshLayout(int layoutId);

    void setDisplaySize(int width, int height);

    void setEditToolsSelected(boolean selected);

    void showItemView();

    void showBackgroundView();

    void refreshAllLayouts();

    void showSwapToast(boolean show);

    void updateEditToolsMenu();

    void setItemViewLocked(boolean locked);

    void hideItemView();

    void showDoodleView();

    void refreshState();

    void hideBackgroundView();

    void hideLoadingProgress();

    void resetLoadingProgress();

    void setEditToolsClickable(boolean clickable);
}
