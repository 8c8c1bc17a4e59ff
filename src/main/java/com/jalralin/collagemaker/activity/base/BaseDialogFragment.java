/*
 * Shared base for the app's small dialog fragments. Subclasses give a layout id and a log tag; the
 * base inflates the layout with no title bar, binds ButterKnife views once the view exists and
 * unbinds them when it goes away. show(manager) uses the log tag as the fragment tag.
 */
package com.jalralin.collagemaker.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.baseutils.fileutils.LogUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's small dialogs: inflates getLayoutId() without a title bar, binds its views
 * and shows itself under its log tag.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    public Context context;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected abstract String getLogTag();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so subclasses can use a Context before their views exist.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound here, so subclasses that call super first can use their bound fields in the rest
        // of onViewCreated.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after unbinding, because a second unbind would throw IllegalStateException in
        // the generated bindings.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void show(FragmentManager manager) {
        LogUtils.log(getLogTag(), "show");
        show(manager, getLogTag());
    }

    public void dismissDialog() {
        // Allowing state loss means a dismiss after the state is saved doesn't throw.
        dismissAllowingStateLoss();
    }
}
