package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.photoproc.crop.CropController;
import com.jalralin.collagemaker.photoproc.crop.CropHighlightView;
import com.jalralin.collagemaker.photoproc.crop.CropImageView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Crop screen for one photo (ORG_FILE_PATH). The chosen region becomes an ISCropFilter in
 * fractions of the image. From the grid editor the editor is started again with FROM_CROP and
 * CROP_FILTER; from free style (CROP_FREE) the filter goes onto the selected item and the result
 * is returned.
 */
public class ImageCropActivity extends BaseActivity {

    boolean mDestroyed;
    Handler mHandler;
    private CropImageView mCropImageView;
    private CropController mCropController;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        mHandler = new Handler();
        mCropImageView = findViewById(R.id.crop_image_view);
        mCropController = new CropController(this, mCropImageView);
        findViewById(R.id.btn_apply).setOnClickListener(new CropApplyListener(this));
        findViewById(R.id.btn_cancel).setOnClickListener(new CropCancelListener(this));
        // The decode runs off the UI thread; onImageLoaded touches views, so it has to run back on
        // the UI thread.
        new Thread(new ImageLoadTask(this)).start();
    }

    @Override
    protected void onDestroy() {
        // Set before super, so anything checking it sees the screen as destroyed from here on.
        mDestroyed = true;
        super.onDestroy();
    }

    private boolean isFreeCrop() {
        return getIntent().getBooleanExtra("CROP_FREE", false);
    }

    /**
     * Decodes the photo; runs off the UI thread and answers whether it failed.
     */
    boolean loadBitmapFailed() {
        String path = getIntent().getStringExtra("ORG_FILE_PATH");
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        // The decode is sampled to at most 2048 px; the filter stores fractions, so a crop made on
        // this copy fits the full photo.
        mBitmap = CollageUtils.decodeSampledBitmap(this, 2048, 2048, Uri.parse(path));
        return mBitmap == null;
    }

    void onImageLoaded() {
        mCropImageView.setImageBitmapReset(mBitmap, true);
        mCropController.loadBitmap(mBitmap);
    }

    void applyCrop() {
        CropHighlightView highlight = mCropController.selectedHighlight;
        // Apply can be tapped before the image has loaded or a region exists; nothing happens
        // then.
        if (highlight == null || mBitmap == null) {
            LogUtils.log("ImageCropActivity", "applyCrop without a crop region");
            return;
        }
        // The highlight is in view coordinates; the inverse image matrix takes it back to pixels.
        RectF region = new RectF(highlight.cropRect);
        Matrix inverse = new Matrix();
        mCropImageView.getImageMatrix().invert(inverse);
        inverse.mapRect(region);
        float width = mBitmap.getWidth();
        float height = mBitmap.getHeight();
        // Clipping to the bitmap keeps the fractions within 0 to 1.
        region.intersect(0, 0, width, height);
        ISCropFilter cropFilter = createCropFilter(region, width, height);
        if (isFreeCrop()) {
            FreeItem item = ItemUtils.getSelectedFreeItem();
            if (item != null) {
                // The free item gets the filter here, and the result below carries it to the
                // caller as well.
                item.applyCropFilter(cropFilter);
            }
            setResult(RESULT_OK, new Intent().putExtra("CROP_FILTER", cropFilter));
            finish();
            return;
        }
        // The grid editor closed itself to open this screen, so it is started again with the crop
        // instead of receiving a result.
        Intent intent = createEditIntent();
        intent.putExtra("FROM_CROP", true);
        intent.putExtra("CROP_FILTER", cropFilter);
        startActivity(intent);
        finish();
    }

    /**
     * x, y, width and height as fractions of the image and the aspect ratio of the region; the
     * matrix stays identity.
     */
    private static ISCropFilter createCropFilter(RectF region, float width, float height) {
        ISCropFilter cropFilter = new ISCropFilter();
        // For example, the region 100,50 to 600,350 on a 1000x500 image gives 0.1, 0.1, 0.5, 0.6
        // and a ratio of 500/300, about 1.67.
        cropFilter.setCropRegion(region.left / width, region.top / height, region.width() / width,
                region.height() / height, region.width() / region.height());
        return cropFilter;
    }

    /**
     * The grid editor closed itself to open this screen, so it is opened again on the same photos.
     */
    void cancelCrop() {
        if (isFreeCrop()) {
            // Free style started this screen for a result and is still underneath, so the cancel
            // result alone is enough.
            setResult(RESULT_CANCELED);
        } else {
            startActivity(createEditIntent());
        }
        finish();
    }

    private Intent createEditIntent() {
        Intent intent = new Intent(this, ImageEditActivity.class);
        // The paths and the current mode carry over so the editor reopens the same collage.
        intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", getIntent().getStringArrayListExtra("EXTRA_KEY_LIST_PATHS"));
        intent.putExtra("EXTRA_KEY_MODE", AppState.getCurrentMode());
        return intent;
    }
}
