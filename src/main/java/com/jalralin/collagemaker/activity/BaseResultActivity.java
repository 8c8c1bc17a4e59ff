package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.fragment.commonfragment.ImagePreviewFragment;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.ads.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.ads.interstitial.PhotoInterstitialConfig;
import com.jalralin.collagemaker.advertisement.card.CardAdManager;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;


import photocollage.photoeditor.photocollageeditor.R;

/**
 * Base of the two result pages: their shared views, the native card ads, the Pro card, the image
 * preview and the way home.
 */
public abstract class BaseResultActivity extends BaseActivity {
    AppCompatImageView mBtnHome;
    TextView mSaveText;
    RecyclerView mShareRecyclerView;
    ProgressBar mPreViewProgressbar;
    ImageView mImageThumbnail;
    LinearLayout mPreviewLayout;
    AppCompatImageView mImagePreview;
    LinearLayout mSaveHintLayout;
    CircularProgressView mSaveProgressBar;
    TextView mSaveCompleteTV;
    ViewGroup adContainer;
    ViewGroup cardContainer;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!bindContent(getLayoutId())) {
            return;
        }
        adContainer = findViewById(R.id.ad_layout);
        cardContainer = findViewById(R.id.card_ad_layout);
        View cardPro = findViewById(R.id.card_pro);
        // The Pro card is for users without Pro only.
        CollageUtils.setVisibleOrGone(cardPro, !android.support.design.a.b_2.g(this));
        // cardPro is used without a null check, so every result layout must contain card_pro, even
        // when it is hidden.
        cardPro.setOnClickListener(new BaseResultProClickListener(this));
        // The manager keeps one callback at a time; it is cleared in onDestroy so the manager no
        // longer reaches this finished page.
        CardAdManager.getInstance().setRefreshCallback(new BaseResultAdCallback(this));
        CardAdManager.getInstance().showAd(adContainer, 4);
        CardAdManager.getInstance().showAd(cardContainer, 1);
        // This runs only on a fresh start, so a rotation or restore neither counts another save
        // nor shows another interstitial.
        if (savedInstanceState == null) {
            showSaveInterstitial();
        }
    }

    @Override
    protected void onDestroy() {
        CardAdManager.getInstance().setRefreshCallback(null);
        super.onDestroy();
    }

    /**
     * Back to the home screen, closing what is above it.
     */
    void returnToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses the existing MainActivity through onNewIntent and
        // closes the screens above it instead of stacking a new home.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the saved image full screen; the preview closes itself when the file is missing.
     */
    void previewImage(String path) {
        Bundle bundle = new Bundle();
        // This is the key ImagePreviewFragment reads the path from.
        bundle.putString("Key.Image.Preview.Path", path);
        android.support.design.a.b_2.showFragment(this, ImagePreviewFragment.class, bundle, R.id.full_screen_fragment_container, true, true);
    }

    /**
     * The interstitial the editor preloaded, shown as a save starts once enough saves have passed
     * since the last one; the counts are those PhotoInterstitialConfig reads.
     */
    void showSaveInterstitial() {
        SharedPreferences preferences = Preferences.getPreferences(this);
        // showAd is tried only when the config says one is due; the && skips it otherwise.
        if (PhotoInterstitialConfig.shouldShowPhotoInterstitial(this)
                && InterstitialAdManager.showAd(InterstitialAdManager.AD_TYPE_PHOTO_AFTER_SAVE, this)) {
            // When shown, the counter restarts at 0 and the first photo interstitial is marked
            // done.
            preferences.edit().putInt("PhotoSaveTimesSinceLastInterstitial", 0)
                    .putBoolean("isFirstPhotoInterstitialFinished", true).apply();
        } else {
            // When not shown, whether it was not due or no ad was ready, one more save is counted,
            // e.g. 2 becomes 3.
            preferences.edit().putInt("PhotoSaveTimesSinceLastInterstitial",
                    preferences.getInt("PhotoSaveTimesSinceLastInterstitial", 0) + 1).apply();
        }
    }
}
