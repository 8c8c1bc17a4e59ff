/*
 * Error handler for an Rx image load in MainPresenter. It ignores the throwable, shows the
 * open-image-failed toast and hides the loading indicator.
 */
package com.jalralin.collagemaker.presenter;

import android.widget.Toast;

import com.jalralin.collagemaker.activity.widget.CustomToast;

import io.reactivex.functions.Consumer;

import photocollage.photoeditor.photocollageeditor.R;

class LoadErrorConsumer implements Consumer {

    final MainPresenter presenter;

    LoadErrorConsumer(MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object throwable) {
        CustomToast.makeText(presenter.context, presenter.context.getResources().getString(R.string.open_image_failed_hint), Toast.LENGTH_SHORT).show();
        presenter.view.hideLoading();
    }
}
