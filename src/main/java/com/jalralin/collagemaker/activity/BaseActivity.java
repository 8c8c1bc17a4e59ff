package com.jalralin.collagemaker.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.config.LanguageUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens: applies the chosen language to the context and logs the lifecycle
 * under the screen name.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set when the layout could not be built; the subclass then stops its own setup.
     */
    boolean restored;
    Unbinder unbinder;

    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void attachBaseContext(Context context) {
        // The context is wrapped before attaching so every resource lookup of the screen, the
        // layout included, uses the chosen language.
        super.attachBaseContext(LanguageUtils.wrapBaseContext(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log(getScreenName(), "onCreate savedInstanceState=" + savedInstanceState);
    }

    /**
     * Sets the layout and binds its views; a layout that cannot be built sets restored and
     * finishes the screen.
     */
    boolean bindContent(int layoutId) {
        try {
            setContentView(layoutId);
            unbinder = ButterKnife.bind(this);
            return true;
        } catch (Exception e) {
            LogUtils.log(getScreenName(), "setContentView failed: " + e);
            restored = true;
            finish();
            return false;
        }
    }

    /**
     * A visible Pro screen handles back itself; false when there is none.
     */
    boolean closeVisibleSubscribePro() {
        // The fragment is found by class; one that is present but hidden leaves the back press to
        // the screen.
        SubscribeProFragment subscribeProFragment =
                (SubscribeProFragment) android.support.design.a.b_2.findFragment(this, SubscribeProFragment.class);
        if (subscribeProFragment != null && subscribeProFragment.isVisible()) {
            subscribeProFragment.handleBackPress();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // This is null when bindContent was never called or failed.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
        LogUtils.log(getScreenName(), "onDestroy");
    }
}
