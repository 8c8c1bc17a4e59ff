package com.jalralin.collagemaker.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.config.LanguageUtils;

/**
 * Base of the app's screens: applies the chosen language to the context and logs the lifecycle
 * under the screen name.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LanguageUtils.wrapBaseContext(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log(getScreenName(), "onCreate savedInstanceState=" + savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.log(getScreenName(), "onDestroy");
    }
}
