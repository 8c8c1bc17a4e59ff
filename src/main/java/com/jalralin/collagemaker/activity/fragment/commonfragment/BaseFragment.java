/*
 * Abstract base for the app's fragments. Subclasses supply a layout id and a log tag, and the base
 * inflates that layout, binds views with ButterKnife and logs attach and destroy events under that
 * tag. The application context is captured at construction, while the host activity is set only
 * once onAttach runs.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.marker.Marker;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

public abstract class BaseFragment extends Fragment implements Marker {

  protected Context context;
  protected AppCompatActivity activity;

  public BaseFragment() {
    context = CollageMakerApplication.getAppContext();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast requires the host to be an AppCompatActivity; any other host throws
    // ClassCastException here.
    this.activity = (AppCompatActivity) activity;
    LogUtils.log(getTagName(), "attach to activity");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View view = inflater.inflate(getLayoutId(), container, false);
    // Binding needs the inflated view, so it must come after inflation and before subclasses read
    // any bound fields.
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    LogUtils.log(getTagName(), "onDestroy");
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    LogUtils.log(getTagName(), "onDestroyView");
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  protected abstract int getLayoutId();

  protected abstract String getTagName();
}
