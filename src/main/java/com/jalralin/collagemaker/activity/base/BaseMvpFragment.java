/*
 * Gives BaseFragment a presenter. onViewCreated builds one with createPresenter, hands it this
 * fragment as its view and registers the fragment on the event bus, and onDestroyView unregisters
 * it. Later lifecycle callbacks and state saving are forwarded to the presenter when it exists.
 * onActivityCreated and onViewStateRestored use it without a check, so they rely on onViewCreated
 * having run first.
 */
package com.jalralin.collagemaker.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.baseutils.fileutils.EventBusManager;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.presenter.base.BaseEditPresenter;
import com.jalralin.collagemaker.mvp.view.FragmentView;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseMvpFragment<V extends FragmentView, P extends BaseEditPresenter<V>> extends BaseFragment implements
        FragmentView<P> {

    /**
     * Null until onViewCreated, and replaced by a new presenter each time the view is created.
     */
    public P presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment with no activity passes a null intent instead of failing.
        presenter.onActivityCreate(activity == null ? null : activity.getIntent(),
                getArguments(), savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter calls in onDestroy, onPause and onResume are skipped when no view was ever
        // created.
        if (presenter != null)
            presenter.canSwitchPanel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter is null when onViewCreated never ran.
        if (presenter != null)
            presenter.onPrepare();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null)
            presenter.isTransparentBackground();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null)
            presenter.isBlockingLoad();
    }

    /**
     * super is not called, and presenter may be null when no view was created.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.log(getLogTag(), "onSaveInstanceState");
        if (presenter != null)
            presenter.onSaveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = createPresenter();
        // The cast is unchecked, so subclasses must themselves be a V for the presenter to use its
        // view type.
        presenter.setView((V) this);
        // Registered with each view and unregistered in onDestroyView.
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtils.log(getLogTag(), "onViewStateRestored");
        if (savedInstanceState != null) {
            presenter.onRestoreState(savedInstanceState);
        }
    }

    @Subscribe
    public void onEvent(Object object) {
    }

    /**
     * Called once per onViewCreated.
     */
    protected abstract P createPresenter();
}
