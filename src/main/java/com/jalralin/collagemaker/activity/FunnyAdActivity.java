/*
 * A full-screen activity that shows a particle ad controller inside its layout's container and
 * releases the controller when destroyed. The base context is wrapped by the language helper
 * before creation. The fullscreen flag is set in onCreate and set again on every resume. The back
 * key just finishes the activity.
 */
package com.jalralin.collagemaker.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jalralin.collagemaker.ads.ParticleAdController;
import com.jalralin.collagemaker.config.LanguageUtils;

import photocollage.photoeditor.photocollageeditor.R;

public class FunnyAdActivity extends AppCompatActivity {
    private ParticleAdController adManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtils.wrapBaseContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int sdkInt = Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.funny_ad_activity);
        // The controller is created with this activity and must exist before show is called, which
        // receives the container from the layout inflated just above.
        adManager = new ParticleAdController(this);
        adManager.show((FrameLayout)findViewById(R.id.funny_ad_container));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the superclass call; the field is then nulled so the destroyed activity keeps
        // no reference to the controller.
        adManager.destroy();
        adManager = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int sdkInt = Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
