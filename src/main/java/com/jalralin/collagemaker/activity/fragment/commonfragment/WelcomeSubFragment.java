/*
 * Shows a welcome offer for the yearly subscription and logs its events. The buy button asks
 * SubscribeProPresenter to purchase the yearly product. When setPermanentEnabled is called, the
 * screen pops itself and shows ProCelebrateFrament while the celebrate preference allows it. Back
 * and keep remove the screen; onDestroyView turns off the EnableShowWelcomeSub flag after a keep
 * click, or once the saved count reaches 4.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import base.app.basic.helpers.AbTestPrefs;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.mvp.subscribe.SubscribeProPresenter;
import com.jalralin.collagemaker.mvp.subscribeview.SubscribeProFragmentView;

import photocollage.photoeditor.photocollageeditor.R;

public class WelcomeSubFragment
        extends BasePresenterFragment<SubscribeProFragmentView, SubscribeProPresenter>
        implements SubscribeProFragmentView, View.OnClickListener {

    /**
     * Set by the keep button and read in onDestroyView to decide whether to clear
     * EnableShowWelcomeSub.
     */
    private boolean mKeepClicked;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                android.support.design.a.b_2.removeFragment(activity, WelcomeSubFragment.class);
                break;
            // Keep differs from back only in setting mKeepClicked before removal.
            case R.id.btn_keep:
                mKeepClicked = true;
                android.support.design.a.b_2.removeFragment(activity, WelcomeSubFragment.class);
                break;
            case R.id.tv_buy:
                CollageUtils.logSelectContent(context, "Pro_Status", "Click");
                CollageUtils.logSelectContent(getContext(), "Pro_Welcome", "Click");
                CollageUtils.logSelectContent(getContext(), "Entry_Pro_Buy", "ResultGuide");
                presenter.purchase(activity, "photocollage.photoeditor.photocollageeditor.vip.yearly");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // For example, back with a saved count of 3 leaves the flag unchanged. The same exit with
        // a count of 4 or more, or any keep click, writes false.
        if (mKeepClicked || Preferences.getSavedCount(context) >= 4) {
            AbTestPrefs.putBoolean(context, "EnableShowWelcomeSub", false);
        }
    }

    @Override
    protected String getTagName() {
        return "WelcomeSubFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_welcome_sub_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // English gets a 15 sp buy label, since setTextSize with a single float uses sp; other
        // languages keep the layout's size.
        if ("en".equals(DimensionUtils.getLanguage(context))) {
            TextView textView = view.findViewById(R.id.tv_buy);
            textView.setTextSize(15);
        }
        CollageUtils.logSelectContent(context, "Entry_Pro", "ResultGuide");

        if (view == null) {
            android.support.design.a.b_2.popFragment((AppCompatActivity) getActivity(), WelcomeSubFragment.class);
        } else {
            CollageUtils.logSelectContent(getContext(), "Pro_Welcome", "Show");
        }
    }

    @Override
    protected SubscribeProPresenter createPresenter(SubscribeProFragmentView view) {
        return new SubscribeProPresenter(view);
    }

    @Override
    public void setYearlyPrice(String text) {

    }

    @Override
    public void setPermanentEnabled(boolean enable) {
        CollageUtils.logSelectContent(context, "Entry_Pro_Success", "ResultGuide");

        android.support.design.a.b_2.popFragment(activity, WelcomeSubFragment.class);
        // The preference is cleared before showing ProCelebrateFrament, so it appears at most once
        // while the preference stays false.
        if (Preferences.isShowProCelebrate(context)) {
            Preferences.setShowProCelebrate(context, false);
            android.support.design.a.b_2.showFragment(activity, ProCelebrateFrament.class, null, R.id.full_screen_fragment_container, true, true);
        }
    }
}
