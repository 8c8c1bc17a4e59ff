/*
 * Base of the editor screens. onCreate builds the layout through BaseActivity, creates the
 * presenter, gives it this activity as its view and passes on the intent and saved state, then
 * registers with EventBus and adds an idle handler to the main looper. The presenter also takes
 * part in saving and restoring instance state. The leave-without-saving dialog is built on first
 * use and reused; AppExitManager.exit opens it when the main item has unsaved changes. onDestroy
 * removes the idle handler, unregisters, dismisses the dialog and then lets BaseActivity unbind
 * the views.
 */
package com.jalralin.collagemaker.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.jalralin.baseutils.fileutils.EventBusManager;
import com.jalralin.collagemaker.presenter.base.BasePresenter;

import org.greenrobot.eventbus.Subscribe;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Base of the editor screens: builds the layout and its bindings, ties the presenter to the
 * activity lifecycle, receives EventBus events and owns the leave-without-saving dialog.
 */
public abstract class BaseMvpActivity<V, P extends BasePresenter<V>> extends BaseActivity {

    protected P presenter;
    /**
     * Orientation as it was when this screen was created.
     */
    int currentOrientation;
    MessageQueue.IdleHandler idleHandler;
    private Dialog saveDialog;

    protected abstract int getLayoutId();

    protected abstract String getLogTag();

    protected abstract P createPresenter();

    @Override
    protected String getScreenName() {
        // BaseActivity's lifecycle logs appear under the subclass's log tag.
        return getLogTag();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentOrientation = getResources().getConfiguration().orientation;
        // When the layout fails, BaseActivity has already finished the screen. Returning skips the
        // presenter, EventBus and the idle handler, so presenter stays null; the state callbacks
        // below check for that.
        if (!bindContent(getLayoutId())) {
            return;
        }
        presenter = createPresenter();
        // The cast is unchecked: the subclass is expected to implement V.
        presenter.setView((V) this);
        // The view is set first, so the presenter can use it while it handles the intent and the
        // saved state.
        presenter.onActivityCreate(getIntent(), getIntent().getExtras(), savedInstanceState);
        EventBusManager.getInstance().register(this);
        idleHandler = new BaseMvpIdleHandler(this);
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    public boolean isFromResultActivity() {
        return getIntent() != null && getIntent().getBooleanExtra("EXTRA_KEY_FROM_RESULT_PAGE", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (presenter != null) {
            presenter.onRestoreState(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        if (idleHandler != null) {
            // Removed before destroying, so the handler does not run for a finished screen.
            Looper.myQueue().removeIdleHandler(idleHandler);
            idleHandler = null;
        }
        EventBusManager.getInstance().unregister(this);
        dismissSaveDialog();
        super.onDestroy();
    }

    /**
     * Asks whether to leave the editor without saving the changes.
     */
    void showSaveDialog() {
        // Built on the first call and reused for later ones.
        if (saveDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_save_exit, null);
            view.findViewById(R.id.btn_close).setOnClickListener(new BaseMvpClickListener(this));
            view.findViewById(R.id.btn_cancel).setOnClickListener(new BaseMvpCancelListener(this));
            view.findViewById(R.id.btn_exit).setOnClickListener(new BaseMvpSaveExitListener(this));
            saveDialog = new AlertDialog.Builder(this).setView(view).create();
        }
        saveDialog.show();
    }

    void dismissSaveDialog() {
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
    }

    @Subscribe
    public void onEvent(Object event) {
    }
}
