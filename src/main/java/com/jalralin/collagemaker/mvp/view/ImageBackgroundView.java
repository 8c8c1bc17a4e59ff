/*
 * Background panels show a thumbnail from an image Uri and give the background presenter a clip
 * rectangle.
 */
package com.jalralin.collagemaker.mvp.view;

import android.graphics.Rect;
import android.net.Uri;

import com.jalralin.collagemaker.presenter.ImageBackgroundPresenter;

/**
 * The background panels, ImageBackgroundFragment and ImageBgListFragment.
 */
public interface ImageBackgroundView extends ToolbarView<ImageBackgroundPresenter> {

    void updateThumbnail(Uri uri, boolean captured);

    Rect getClipRect();
}
