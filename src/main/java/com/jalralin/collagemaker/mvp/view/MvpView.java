/*
 * Empty generic root of the view contracts, typed by its presenter.
 */
package com.jalralin.collagemaker.mvp.view;

public interface MvpView<P> {
}
