package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.presenter.TattooPresenter;

/**
 * The body sticker panels, TattooFragment and ImageTattooFragment.
 */
public interface TattooView extends ToolbarView<TattooPresenter> {

    void setToolBarClickable(boolean clickable);
}
