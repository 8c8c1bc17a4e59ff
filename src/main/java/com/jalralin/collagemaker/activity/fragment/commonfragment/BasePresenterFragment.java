/*
 * Fragment base that pairs itself, as view V, with a presenter P. The presenter is created and
 * given this view in onViewCreated. It then receives activity creation with intent, arguments and
 * saved state, each step from start to destroy, and the save and restore of instance state. The
 * fragment is also registered on the shared EventBus while its view exists: it registers in
 * onViewCreated and unregisters in onDestroyView.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.Subscribe;

import com.jalralin.baseutils.fileutils.EventBusManager;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.presenter.base.BasePresenter;
import com.jalralin.collagemaker.mvp.subscribeview.SubscribeBaseView;

public abstract class BasePresenterFragment<V extends SubscribeBaseView, P extends BasePresenter<V>> extends BaseFragment implements SubscribeBaseView<P> {

    protected P presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated, so presenter is set by now, and a null activity passes a
        // null intent. createPresenter must not return null, because this call,
        // onSaveInstanceState and onViewStateRestored use presenter without a null check.
        presenter.onActivityCreate(activity != null ? activity.getIntent() : null, getArguments(), savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter stays null if onViewCreated never ran, so each forwarded step checks it first.
        if (presenter != null) {
            presenter.canSwitchPanel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //EventBus
        EventBusManager.getInstance().unregister(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.isTransparentBackground();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.isBlockingLoad();
        }
    }


    /**
     * Saving is handed to the presenter, which writes its own state into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.log(getTagName(), "onSaveInstanceState");
        presenter.onSaveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.isHandleBack();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.isLoadingOverlay();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The unchecked cast to V relies on each subclass implementing the view interface V.
        presenter = createPresenter((V) this);
        if (presenter != null) {
            presenter.setView((V) this);
        }
        // Registered with each view and unregistered in onDestroyView.
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        LogUtils.log(getTagName(), "onViewStateRestored");
        // Restore is skipped on a first creation, when there is no saved bundle.
        if (savedInstanceState != null) {
            presenter.onRestoreState(savedInstanceState);
        }
    }


    protected abstract P createPresenter(V view);


    @Subscribe
    public void onEvent(Object event) {
    }


    @Override
    public void openFragment(Class<?> cls) {
        // Hands the host activity and the given fragment class to removeFragment.
        android.support.design.a.b_2.removeFragment(activity, cls);
    }
}
