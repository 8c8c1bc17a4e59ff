package com.jalralin.collagemaker.presenter;

import android.app.Activity;

import com.jalralin.collagemaker.presenter.base.BasePresenter;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the share entry: turns the shared image URIs into local paths off the main thread,
 * then opens the editor in the mode the entry asked for.
 */
public class MainPresenter extends BasePresenter<MainPresenter.MainView> {

    public interface MainView {
        void showLoading();

        void hideLoading();
    }

    @Override
    public String getTag() {
        return "MainPresenter";
    }

    public void openSharedImages(Activity activity, ArrayList<String> uris, int mode) {
        // Loading shows before subscribing. subscribeOn moves the URI resolution to the io pool,
        // and observeOn brings the results back to the main thread, where the consumers touch
        // views.
        view.showLoading();
        Observable.create(new MediaUriSource(this, uris))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MediaSelectConsumer(this, activity, mode), new LoadErrorConsumer(this), new NoOpAction(this));
    }
}
