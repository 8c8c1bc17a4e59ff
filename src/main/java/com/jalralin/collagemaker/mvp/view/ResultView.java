package com.jalralin.collagemaker.mvp.view;

/**
 * The result pages shown after a save, ImageResultActivity and FreeResultActivity.
 */
public interface ResultView {
}
