package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.presenter.ImageGalleryPresenter;

/**
 * The photo picker panel of the grid editor, ImageGalleryFragment.
 */
public interface ImageGalleryView extends ToolbarView<ImageGalleryPresenter> {

    void onImageSelected(String imagePath);
}
