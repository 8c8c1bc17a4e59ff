/*
 * Represents one photo in a collage. It decodes the photo from a Uri at a size suited to its
 * layout, crops it, runs a GPU filter, and draws the result over a solid colour, a blurred
 * background or a mask shape. loadImage and reloadImage read the image bounds, take a copy from
 * BitmapCache or decode with a sample size, and pass the bitmap through applyFilters into the
 * FilterPipeline. updateFilteredBitmap then stores it and rebuilds the blurred background. The
 * shared matrix is rebuilt by applyPositionMode from the layout size, rotation, flips and position
 * mode, and points always holds originalPoints mapped through it. draw paints the pipeline bitmaps
 * on screen. drawOn renders the export from the filteredBitmap field, which this class fills in
 * reloadFilteredBitmap, and recycles it afterwards. Bitmap swaps and drawing both lock on
 * ImageItem.class.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcelable;

import com.jalralin.baseutils.cache.BitmapCache;
import com.jalralin.baseutils.fileutils.AnalyticsTracker;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.baseutils.fileutils.TimeLogger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppConstants;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.filter.FilterPipeline;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;

import java.security.InvalidParameterException;

/**
 * Builds on GraphicItem's matrix, points, originalPoints, layout size, degree, flips and state
 * bundle. It keeps two bitmap sets: the pipeline's preview bitmaps for draw and the separately
 * decoded filteredBitmap for drawOn.
 */
public class ImageItem extends GraphicItem {
    private static final String TAG = "ImageItem";
    /**
     * drawMasked scales the mask to this fraction of the canvas width. With 0.75 on a 1000-pixel
     * canvas, the mask is drawn 750 pixels wide.
     */
    float maskScale = 0.75f;
    /**
     * Index into AppConstants.maskShapeIds. setMaskShape treats any value of 0 or less as "no
     * mask".
     */
    int maskShapeIndex = 0;
    boolean maskEnabled = false;
    /**
     * colorBitmap is a 64x64 solid fill. It exists only while a mask is on with a solid background
     * (blurLevel -1), and drawScaledBitmap stretches it over the layout.
     */
    Bitmap maskBitmap, colorBitmap;

    /**
     * Size reported by the bounds-only decode, before any sampling or cropping. It is used to pick
     * sample sizes and by getScaledOrgWidth.
     */
    int orgImageWidth = 0;
    int orgImageHeight = 0;

    /**
     * Chooses the placement branch in applyPositionMode. Mode 7 also skips the background fill and
     * clipping in draw and drawOn, and modes 2 and 7 are exempt from isOrientationMismatched.
     */
    protected int positionMode = 1;
    protected Uri blurSourceUri;
    /**
     * The value -1 selects a solid bgColor background instead of a blur. The constructor replaces
     * this initial value with a stored preference.
     */
    protected int blurLevel = -1;
    /**
     * Blurred backdrop drawn behind the filtered bitmap. processedBlurBitmap plays the same role
     * behind the unfiltered source when useSourceBitmap is set, and cachedBitmap is an alternative
     * source for building the blur.
     */
    protected Bitmap blurBgBitmap;
    protected Bitmap processedBlurBitmap;
    protected Bitmap cachedBitmap;
    private boolean nativeEnabled;
    /**
     * When true, draw shows the pipeline's unfiltered source bitmap with processedBlurBitmap
     * behind it.
     */
    boolean useSourceBitmap;
    /**
     * clipCanvas only clips when this is non-zero.
     */
    private int clipFlag = 0;
    /**
     * Buffer that saveState fills from matrix. restoreState gives it priority over the
     * string-encoded "Matrix" entry.
     */
    private float[] oldMatrixValues = new float[9];

    /**
     * Size of the bitmap currently held in the pipeline. originalPoints are expressed in this
     * space.
     */
    protected int imageWidth, imageHeight;
    Uri originalUri;
    /**
     * Full-size export bitmap used only by drawOn. It is separate from the pipeline's preview-size
     * filtered bitmap.
     */
    Bitmap filteredBitmap;

    // Filter
    ISCropFilter cropFilter = new ISCropFilter();
    ISGPUFilter gpuFilter = new ISGPUFilter();
    /**
     * Left as identity, so isMatrixChanged can tell whether the item's matrix has been transformed
     * at all.
     */
    Matrix identityMatrix = new Matrix();

    /**
     * Holds the source bitmap (after cropping) and the filtered bitmap (after the GPU filter) that
     * draw reads.
     */
    protected FilterPipeline filterPipeline = new FilterPipeline() ;

    private boolean sizeLocked, sizeSwapped;

    /**
     * The blur level comes from the "imageBgBlurLevel" preference, defaulting to 1. This overrides
     * the -1 field initialiser, so new items start with a blurred background.
     */
    public ImageItem() {
        blurLevel = Preferences.getPreferences(CollageMakerApplication.getAppContext()).getInt("imageBgBlurLevel", 1);
    }

    @Override
    public void saveState() {
        // The base class writes its fields first. The keys below are read back by restoreState
        // under the same names.
        super.saveState();
        if (originalUri != null)
            state.putString("OrgFileUri", originalUri.toString());
        state.putInt("Width", imageWidth);
        state.putInt("Height", imageHeight);
        state.putInt("PositionMode", positionMode);
        state.putInt("BlurLevel", blurLevel);
        state.putInt("OrgImageWidth", orgImageWidth);
        state.putInt("OrgImageHeight", orgImageHeight);
        state.putFloat("MaskScale", maskScale);
        state.putInt("MaskShapeIndex", maskShapeIndex);
        state.putBoolean("MaskShapeEnabled", maskEnabled);
        try {
            // Clones are stored so the saved entries are separate objects from the live filters.
            // If cloning the GPU filter throws, the crop filter put is skipped as well.
            state.putParcelable("gpuFilter", (Parcelable) gpuFilter.clone());
            state.putParcelable("cropFilter", (Parcelable) cropFilter.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        state.putInt("BlurBgOrgImageWidth", blurBgOrgWidth);
        state.putInt("BlurBgOrgImageHeight", blurBgOrgHeight);
        // Copying the live matrix here lets restoreState rebuild it exactly, instead of relying
        // only on the base class's string form.
        matrix.getValues(oldMatrixValues);
        state.putFloatArray("OldMatrixValues", oldMatrixValues);
        state.putFloat("fullModeScale", fullModeScale);
    }

    public Bitmap getFilteredBitmap() {
        return filterPipeline.getFilteredBitmap();
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    public ISCropFilter getCropFilter() {
        return cropFilter;
    }

    public Uri getBlurSourceUri() {
        return blurSourceUri;
    }

    private float fullModeScale = 1.0f;

    public float getFullModeScale() {
        return fullModeScale;
    }

    public ISGPUFilter getGpuFilter() {
        return gpuFilter;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * The longer side of the source image before any sampling.
     */
    public int getMaxImageSize() {
        return Math.max(orgImageWidth, orgImageHeight);
    }

    /**
     * Longest side, in pixels, the image is decoded at for its layout.
     */
    public int getTargetSize() {
        return maxSide(layoutWidth, layoutHeight);
    }

    public int getSampleSize() {
        return sampleSize;
    }

    boolean isSizeSwapped() {
        return sizeSwapped;
    }

    boolean isSizeLocked() {
        return sizeLocked;
    }

    public float getMaskScale() {
        return maskScale;
    }

    public int getMaskShapeIndex() {
        return maskShapeIndex;
    }

    /**
     * Uses the original side that ends up horizontal after EXIF rotation, multiplied by the crop
     * filter's width ratio, or its height ratio when the item's own degree is not a multiple of
     * 180. Example: original 4000x3000 with exifDegree 90 uses 3000; with degree 0 and a width
     * ratio of 0.5 the result is 1500.
     */
    public int getScaledOrgWidth() {
        return (int) ((exifDegree % 180 == 0 ? orgImageWidth : orgImageHeight)
                * (degree % 180.f == 0 ? cropFilter.getWidthRatio() : cropFilter.getHeightRatio()));
    }

    public int getPositionMode() {
        return positionMode;
    }

    public Uri getOriginalUri() {
        return originalUri;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * Size of the area the matrix maps onto the screen; for a plain image that is the image.
     */
    public int getCanvasWidth() {
        return imageWidth;
    }

    public int getCanvasHeight() {
        return imageHeight;
    }

    /**
     * Drops the blurred background so it is built again with the current settings.
     */
    public void recycleItems() {
        // The old blur is freed under the class lock so draw never paints a recycled bitmap. The
        // rebuild then runs outside the lock, and if the pipeline has no valid filtered bitmap it
        // returns early and leaves blurBgBitmap null.
        synchronized (ImageItem.class) {
            CollageUtils.recycleBitmap(blurBgBitmap);
            blurBgBitmap = null;
        }
        updateBlurBgBitmap();
    }

    public boolean isMatrixChanged() {
        // Any transform counts as a change, including the scale and translate that
        // applyPositionMode always applies.
        return !identityMatrix.equals(matrix);
    }

    public boolean initImage() {
        try {
            // Before loading, the pipeline's native mode is set from ItemUtils.isMainItemLocked().
            // The class's own nativeEnabled field is not changed here.
            filterPipeline.setNativeEnabled(ItemUtils.isMainItemLocked());
            boolean ok = loadImage(originalUri);
            if (ok) {
                // layer is reset to 0 only after a successful load.
                this.layer = 0;
            }
            return ok;
        } catch (Exception e) {
            LogUtils.error(TAG, "InitException", e);
            e.printStackTrace();
        }
        return false;
    }

    protected void applyMaskSettings() {
        // Runs only when the mask is on. setBackgroundColor is called before setMaskShape so the
        // colour fill exists for a solid background, and updateColorBitmap needs maskEnabled to
        // already be true.
        if (maskEnabled) {
            if (blurLevel == -1) {
                setBackgroundColor(bgColor);
            }
            setMaskShape(maskShapeIndex);
        }
    }

    boolean isRotatedSideways() {
        // A square layout looks the same either way, so it never counts as sideways.
        if (layoutWidth == layoutHeight) {
            return false;
        }
        // Example: degree 89.6 rounds to 90, so the item is sideways; 180 is not. A negative
        // degree such as -90 stays negative after %, so neither range matches it.
        int angle = Math.round(this.degree) % 360;
        // 90 <= angle < 180 || 270 <= angle < 360
        return (angle >= 90 && angle < 180) || (angle >= 270 && angle < 360);
    }

    /**
     * Compares the stored imageWidth/imageHeight with the pipeline's current bitmap. Example:
     * 800x600 stored and a 600x800 pipeline bitmap gives true. A square on either side gives
     * false.
     */
    protected boolean isOrientationMismatched() {
        // With no size yet, or no pipeline, there is nothing to compare.
        if (filterPipeline == null || imageWidth == 0 || imageHeight == 0) {
            return false;
        }
        if (positionMode == 7 || positionMode == 2) {
            return false;
        }

        if (imageWidth > imageHeight &&
                filterPipeline.getWidth() < filterPipeline.getHeight()) {
            return true;
        } else if (imageWidth < imageHeight &&
                filterPipeline.getWidth() > filterPipeline.getHeight()) {
            return true;
        }

        return false;
    }

    public void setOriginalUri(Uri uri) {
        this.originalUri = uri;
    }

    /**
     * Reapplies only the GPU filter to the pipeline's cropped source. If the pipeline lacks native
     * data, the whole image is first reloaded from originalUri.
     */
    public void applyFilter() {
        if (gpuFilter != null) {
            LogUtils.debug(TAG, "Do filter start" + filterPipeline);
            if (!filterPipeline.hasNativeData())
                reloadOriginalImage();
            Bitmap currentBitmap = gpuFilter.filterBitmap(filterPipeline.getSourceBitmap(), true);
            filterPipeline.setFilteredBitmap(currentBitmap);
            // The matrix is pre-scaled so the new bitmap covers the same screen area. Example: old
            // width 1000, new width 500 gives fitScale 2, so 500 image pixels map where 1000 did.
            if (this.imageWidth != currentBitmap.getWidth()) {
                float fitScale = (float) this.imageWidth / currentBitmap.getWidth();
                matrix.preScale(fitScale, fitScale);
            }
            this.imageWidth = currentBitmap.getWidth();
            this.imageHeight = currentBitmap.getHeight();
            // originalPoints holds the four corners clockwise from top-left, then the centre, as
            // x,y pairs. points is remapped from them so handles follow the new size.
            originalPoints[0] = 0;
            originalPoints[1] = 0;
            originalPoints[2] = imageWidth;
            originalPoints[3] = 0;
            originalPoints[4] = imageWidth;
            originalPoints[5] = imageHeight;
            originalPoints[6] = 0;
            originalPoints[7] = imageHeight;
            originalPoints[8] = this.imageWidth / 2.0f;
            originalPoints[9] = this.imageHeight / 2.0f;
            double w1 = this.layoutWidth * 1.0 / (imageWidth) * 1.0;
            double h1 = this.layoutHeight * 1.0f / (imageHeight) * 1.0f;
            Math.min(w1, h1);
            matrix.mapPoints(points, originalPoints);
            LogUtils.debug(TAG, "Do filter end" + filterPipeline);
        }
    }

    public boolean reloadOriginalImage() {
        return reloadImage(originalUri);
    }

    /**
     * Rebuilds the matrix from scratch, which discards user moves and zooms.
     */
    public void updatePositionMode() {
        applyPositionMode(layoutWidth, layoutHeight, imageWidth, imageHeight);
    }

    public void restoreState() {
        // Reads the base-class keys directly rather than calling a base restore. changed is forced
        // to true further down whatever was saved.
        changed = state.getBoolean("IsChanged");
        final float[] dst = DimensionUtils.parseFloatArray(state.getString("Matrix"));
        matrix.setValues(dst);
        scale = state.getDouble("Scale", 1.0);
        degree = state.getFloat("Degree", 0.0f);
        bgColor = state.getInt("BGColor", Color.WHITE);
        layoutWidth = state.getInt("LayoutWidth");
        // A zero or negative layout width is only logged with the call stack. Restoring continues
        // with it.
        if (layoutWidth <= 0) {
            LogUtils.debug("restoreState", "layoutWidth is set to 0:");
            DimensionUtils.logCallStack();
        }
        layoutHeight = state.getInt("LayoutHeight");
        setBackgroundMatrixValues(DimensionUtils.parseFloatArray(state.getString("BackgroundMatrix")));
        vFlip = state.getBoolean("IsVFlip", false);
        hFlip = state.getBoolean("IsHFlip", false);
        selected = state.getBoolean("IsSelected", false);
        String path = state.getString("OrgFileUri");
        if (path != null) {
            originalUri = Uri.parse(path);
        }
        imageWidth = state.getInt("Width");
        imageHeight = state.getInt("Height");
        positionMode = state.getInt("PositionMode", 1);
        // setBlurLevel does work only when the level differs from the constructor's preference
        // value. A restored -1 means solid colour.
        setBlurLevel(state.getInt("BlurLevel", -1));
        changed = true;
        orgImageWidth = state.getInt("OrgImageWidth", 0);
        orgImageHeight = state.getInt("OrgImageHeight", 0);
        maskScale = state.getFloat("MaskScale", maskScale);
        maskShapeIndex = state.getInt("MaskShapeIndex", maskShapeIndex);
        maskEnabled = state.getBoolean("MaskShapeEnabled", maskEnabled);
        fullModeScale = state.getFloat("fullModeScale", fullModeScale);

        ISGPUFilter gpuFilterTmp = state.getParcelable("gpuFilter");
        // The live filters are replaced only when the state carries them, so state saved without
        // these keys keeps the current filters.
        if (gpuFilterTmp != null) {
            gpuFilter = gpuFilterTmp;
        }
        ISCropFilter cropFilterTmp = state.getParcelable("cropFilter");
        if (null != cropFilterTmp) {
            cropFilter = cropFilterTmp;
        }
        // Runs after the mask index, mask flag, blur level and background colour are restored,
        // because it reads all four.
        applyMaskSettings();
        blurBgOrgWidth = state.getInt("BlurBgOrgImageWidth", 0);
        blurBgOrgHeight = state.getInt("BlurBgOrgImageHeight", 0);
        oldMatrixValues = state.getFloatArray("OldMatrixValues");
        // When present, this replaces the matrix set from the "Matrix" string above with a new
        // Matrix object, not by setValues on the existing one.
        if (oldMatrixValues != null) {
            Matrix oldMatrix = new Matrix();
            oldMatrix.setValues(oldMatrixValues);
            matrix = oldMatrix;
        }

    }

    public void setCropFilter(ISCropFilter mCropFilter) {
        this.cropFilter = mCropFilter;
    }

    /**
     * Needs a valid filtered bitmap even when a blur source Uri is set. Without one, blurBgBitmap
     * keeps its current value.
     */
    protected void updateBlurBgBitmap() {
        if(!CollageUtils.isBitmapValid(filterPipeline.getFilteredBitmap())){
            return;
        }
        // A separate blur source file is used only if its path exists. Otherwise the filtered
        // photo itself is blurred.
        if (getBlurSourceUri() != null && PathUtils.fileExists(getBlurSourceUri().getPath())) {
            blurBgBitmap = createBlurBitmapFromUri(getBlurSourceUri());
        } else {
            blurBgBitmap = blurBitmap(filterPipeline.getFilteredBitmap());
        }
    }

    protected boolean reloadImage(Uri uri) {
        return reloadImage(uri, layoutWidth, layoutHeight);
    }

    /**
     * Restores the default placement and brings points back in line with the new matrix.
     */
    public void refreshMatrix() {
        updatePositionMode();
        matrix.mapPoints(points, originalPoints);
    }

    /**
     * Rotation read from the image's metadata in loadImage. It becomes the crop filter's rotation
     * and decides which original side getScaledOrgWidth uses.
     */
    private int exifDegree = 0;

    /**
     * Order of steps: crop, store as the pipeline source, optionally rebuild the processed blur,
     * run the GPU filter, store as the pipeline's filtered bitmap. Without a GPU filter, the
     * returned bitmap is the pipeline's source.
     */
    protected Bitmap applyFilters(Bitmap bmp) {
        if (cropFilter != null) {
            bmp = cropFilter.crop(bmp);
            LogUtils.debug(TAG, "mCropFilter=" + bmp);
        }
        if (CollageUtils.isBitmapValid(bmp)) {
            filterPipeline.setSourceBitmap(bmp);
            // bmp is replaced by what the pipeline reports as its source, so the later steps work
            // on the pipeline's own bitmap.
            bmp = filterPipeline.getSourceBitmap();
        }
        // When the native path is on and the pipeline holds a valid source, the processed blur is
        // refreshed from it.
        if (nativeEnabled && CollageUtils.isBitmapValid(filterPipeline.getSourceBitmap())) {
            updateProcessedBlurBitmap();
        }
        if (gpuFilter != null) {
            // Bitmaps whose config is null are copied before filtering and the original is
            // recycled. Inside this branch the config is always null, so the copy is mutable
            // RGB_565.
            if (CollageUtils.isBitmapValid(bmp) && bmp.getConfig() == null) {
                Bitmap.Config config = bmp.getConfig() != null ? bmp.getConfig() : Bitmap.Config.RGB_565;
                Bitmap newBmp = bmp.copy(config, true);
                CollageUtils.recycleBitmap(bmp);
                bmp = newBmp;
            }
            bmp = gpuFilter.apply(bmp);
            LogUtils.debug(TAG, "mGPUFilter=" + bmp);
            filterPipeline.setFilteredBitmap(bmp);
        }
        return bmp;
    }

    /**
     * 创建处理模糊后的图片
     */
    protected void updateProcessedBlurBitmap() {
        // Returns when there is no valid source. Otherwise the previous processed blur is recycled
        // before a new one replaces it, from the blur source file if it exists or from the cropped
        // source.
        if(!CollageUtils.isBitmapValid(filterPipeline.getSourceBitmap())){
            return;
        }
        if (CollageUtils.isBitmapValid(processedBlurBitmap)){
            CollageUtils.recycleBitmap(processedBlurBitmap);
        }
        if (getBlurSourceUri() != null && PathUtils.fileExists(getBlurSourceUri().getPath())) {
            processedBlurBitmap = createBlurBitmapFromUri(getBlurSourceUri());
        } else {
            processedBlurBitmap = blurBitmap(filterPipeline.getSourceBitmap());
        }
    }

    /**
     * inSampleSize of the last decode. When a bitmap comes from BitmapCache, this recorded value
     * is reused as the sample size.
     */
    protected int sampleSize = 0;

    /**
     * The colour bitmap is rebuilt only when a mask is on and blurLevel is -1; in other cases only
     * bgColor changes.
     */
    public void setBackgroundColor(int color) {
        bgColor = color;
        updateColorBitmap(color);
    }

    public void setBlurLevel(int level) {
        // Setting the current level again does nothing, so no blur is rebuilt and changed is not
        // set.
        if (level != blurLevel) {
            blurLevel = level;
            updateBlurBgBitmap();
            updateColorBitmap(bgColor);
            changed = true;
        }
    }

    public void setMaskShape(int maskShapeIndex) {
        // Zero or negative turns the mask off and stores the index, leaving any existing mask
        // bitmap in place.
        if (maskShapeIndex <= 0) {
            maskEnabled = false;
            this.maskShapeIndex = maskShapeIndex;
            return;
        }
        maskEnabled = true;

        if (CollageUtils.isBitmapValid(maskBitmap)) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        this.maskShapeIndex = maskShapeIndex;
        // An index past the end of maskShapeIds throws here, after the old mask is already
        // recycled.
        final int maskResId = AppConstants.maskShapeIds[this.maskShapeIndex];
        Bitmap res = null;
        try {
            // ARGB_8888 keeps the mask's alpha, which drawMasked's SRC_IN step depends on.
            // inScaled false decodes at the resource's pixel size.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inDither = false;
            opts.inScaled = false;
            res = CollageUtils.decodeBitmapWithRetry(context,
                    DimensionUtils.getResourceUri(context, maskResId), opts, 2);
        } catch (OutOfMemoryError e) {
            // When memory runs out, maskBitmap becomes null and drawMasked then draws nothing.
            res = null;
        }
        maskBitmap = res;
    }

    public void setPositionMode(int positionMode) {
        this.positionMode = positionMode;
    }

    public void setSizeSwapped(boolean swapped) {
        sizeSwapped = swapped;
    }

    public void setSizeLocked(boolean locked) {
        sizeLocked = locked;
    }

    /**
     * The local flag controls whether applyFilters rebuilds the processed blur. The pipeline
     * receives the same value so both stay in step.
     */
    public void setNativeEnabled(boolean nativeEnabled) {
        this.nativeEnabled = nativeEnabled;
        filterPipeline.setNativeEnabled(nativeEnabled);
    }

    /**
     * Axis-aligned box around the image rectangle after mapping through the matrix. For a rotated
     * image it encloses the turned corners.
     */
    @Override
    public RectF getBounds() {
        RectF fromRect = new RectF(0, 0, imageWidth, imageHeight);
        RectF bounds = new RectF();
        matrix.mapRect(bounds, fromRect);
        return bounds;
    }

    @Override
    public void draw(Canvas canvas) {
        // The lock keeps draw from reading the pipeline or blur bitmaps while
        // updateFilteredBitmap, refresh or recycleItems swap or recycle them.
        synchronized (ImageItem.class) {
            Bitmap bmp = useSourceBitmap ? filterPipeline.getSourceBitmap() : filterPipeline.getFilteredBitmap();

            if (!CollageUtils.isBitmapValid(bmp)) {
                return;
            }
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            // With a mask on, drawMasked paints everything itself, including the image, so the
            // background branches below are skipped.
            if (maskEnabled) {
                drawMasked(canvas, bmp, matrix, paint, maskScale);
            } else {
                if (positionMode == 7) {
                    // drawColor uses SRC_OVER, so drawing transparent leaves the canvas unchanged
                    // in mode 7.
                    canvas.drawColor(Color.TRANSPARENT);
                } else if (blurLevel == -1) {
                    canvas.drawColor(bgColor);
                } else {
                    Bitmap blur;
                    if (useSourceBitmap) {
                        blur = processedBlurBitmap;
                    } else {
                        blur = blurBgBitmap;
                    }
                    // An invalid blur bitmap (for example, not built yet) just leaves the
                    // background empty.
                    if (CollageUtils.isBitmapValid(blur)) {
                        drawScaledBitmap(blur, canvas, paint);
                    }

                }

                // The clip is set after the background, so the background still fills the whole
                // canvas. The clip is not restored and stays on the canvas afterwards.
                clipCanvas(canvas, layoutWidth, layoutHeight);
                try {
                    // A drawing failure is reported rather than thrown, so one bad frame does not
                    // break the caller's draw loop.
                    canvas.drawBitmap(bmp, matrix, paint);
                } catch (Exception e) {
                    AppUtils.reportException(e);
                }
            }
        }
    }

    /**
     * Like loadImage, but it does not reread EXIF, does not touch the crop matrix, and keeps the
     * current on-screen size by pre-scaling the matrix.
     */
    boolean reloadImage(Uri uri, int width, int height) {
        try {
            AnalyticsTracker.trackEvent("ImageItem/ReloadImage");
            BitmapFactory.Options opts = new BitmapFactory.Options();
            Bitmap bitmapResult = null;
            // A cached bitmap is copied as a mutable bitmap, so filtering and recycling never
            // touch the cached one. The earlier sample size is recorded for it.
            Bitmap bmp = BitmapCache.getInstance().get(uri.getPath());
            if (CollageUtils.isBitmapValid(bmp)) {
                bitmapResult = bmp.copy(bmp.getConfig(), true);
                opts.inSampleSize = sampleSize;
                LogUtils.info(TAG, "Load from cache");
            }
            if (bitmapResult == null) {
                // Both targets are the longer layout side, so sampling aims at a square box.
                // Example: layout 1080x720 gives a target of 1080x1080.
                final int targetWidth = maxSide(width, height);
                final int targetHeight = maxSide(width, height);
                opts.inJustDecodeBounds = true;
                CollageUtils.decodeUriToBitmap(this.context, uri, opts);
                orgImageHeight = opts.outHeight;
                orgImageWidth = opts.outWidth;
                blurBgOrgHeight = orgImageHeight;
                blurBgOrgWidth = orgImageWidth;

                int sampleSize;
                // This is reference equality on the Uri. Any other Uri object gets a second bounds
                // decode and a negative-size check before its sample size is computed.
                if (originalUri == uri) {
                    sampleSize = CollageUtils.computeInSampleSize(targetWidth, targetHeight, orgImageWidth, orgImageHeight);
                } else {
                    opts.inJustDecodeBounds = true;
                    CollageUtils.decodeUriToBitmap(this.context, uri, opts);
                    int solutionWidth = opts.outWidth;
                    int solutionHeight = opts.outHeight;
                    if (solutionWidth < 0 || solutionHeight < 0) {
                        return false;
                    }
                    sampleSize = CollageUtils.computeInSampleSize(targetWidth, targetHeight, solutionWidth, solutionHeight);
                }
                opts.inSampleSize = sampleSize;
                opts.inJustDecodeBounds = false;
                bitmapResult = CollageUtils.decodeBitmapWithRetry(context, uri, opts, 1);
                // The cache receives an immutable copy, so the decoded bitmap can be filtered and
                // recycled independently.
                if (bitmapResult != null && BitmapCache.getInstance().isEnabled()) {
                    BitmapCache.getInstance().put(uri.getPath(),
                            bitmapResult.copy(bitmapResult.getConfig(), false));
                }
            }
            if (!CollageUtils.isBitmapValid(bitmapResult)) {
                return false;
            }
            try {
                LogUtils.warn(TAG, "doFilter, uri=" + uri + ",sampleSize=" + opts.inSampleSize);
                bitmapResult = applyFilters(bitmapResult);
                LogUtils.warn(TAG, "after doFilter, uri=" + uri + ",sampleSize=" + opts.inSampleSize);
            } catch (OutOfMemoryError e) {
                LogUtils.warn(TAG, "OutOfMemoryError in doFilter, uri=" + uri + ",sampleSize=" + opts.inSampleSize);
                CollageUtils.recycleBitmap(bitmapResult);
                System.gc();
                System.gc();
                final int inSampleSize = opts.inSampleSize * 2;
                opts.inSampleSize = inSampleSize;
                LogUtils.warn(TAG, "OutOfMemoryError in doFilter, uri=" + uri + ",decrease sampleSize="
                        + opts.inSampleSize + ",then retry doFilter");
                Bitmap retryBitmapResult = CollageUtils.decodeBitmapWithRetry(this.context, uri,
                        opts, 1);
                if (!CollageUtils.isBitmapValid(retryBitmapResult)) {
                    return false;
                }
                if (BitmapCache.getInstance().isEnabled()) {
                    BitmapCache.getInstance().put(uri.getPath(),
                            retryBitmapResult.copy(retryBitmapResult.getConfig(), false));
                }
                bitmapResult = applyFilters(retryBitmapResult);
                LogUtils.warn(TAG, "OutOfMemoryError in doFilter, uri=" + uri +
                        ",after retry doFilter, bmp is null?" + (bitmapResult == null));
            }
            if (!CollageUtils.isBitmapValid(bitmapResult)) {
                return false;
            }
            float fitScale;
            // The sample size is recorded only once a valid filtered bitmap exists.
            // updateFilteredBitmap then stores it and rebuilds the blur under the lock.
            this.sampleSize = opts.inSampleSize;
            updateFilteredBitmap(bitmapResult);
            // Same size-keeping pre-scale as applyFilter. A bitmap at half the old width gets
            // fitScale 2.
            if (this.imageWidth != bitmapResult.getWidth()) {
                fitScale = (float) this.imageWidth / bitmapResult.getWidth();
                matrix.preScale(fitScale, fitScale);
            }
            this.imageWidth = bitmapResult.getWidth();
            this.imageHeight = bitmapResult.getHeight();

        } catch (OutOfMemoryError e) {
            AnalyticsTracker.trackEvent("ReInit_OOM");
            android.support.design.a.b_2.logOutOfMemory("ReInit_OOM");
            AppUtils.reportException(e);
            return false;
        }
        double w1 = width * 1.0 / imageWidth * 1.0;
        double h1 = height * 1.0f / imageHeight * 1.0f;
        try {
            Math.min(w1, h1);
        } catch (OutOfMemoryError e) {
            AnalyticsTracker.trackEvent("ReInit_OOM");
            android.support.design.a.b_2.logOutOfMemory("ReInit_OOM");
            AppUtils.reportException(e);
            return false;
        }
        return true;
    }


    /**
     * The lock ensures draw never sees a new filtered bitmap paired with a blur built from the old
     * one.
     */
    public void updateFilteredBitmap(Bitmap bmp) {
        synchronized (ImageItem.class) {
            filterPipeline.setFilteredBitmap(bmp);
            updateBlurBgBitmap();
        }
    }

    @Override
    public float getScaleRatio() {
        // Compares the mapped top-left/top-right pair in points with the same pair in
        // originalPoints. Example: a top edge 1000 long in image space shown 500 long gives 0.5.
        return android.support.design.a.b_2.distance(points[0], points[1], points[2], points[3]) /
                android.support.design.a.b_2.distance(originalPoints[0], originalPoints[1], originalPoints[2], originalPoints[3]);
    }

    /**
     * Bounds of the image last used for the blur. They are set to the photo's size on load,
     * replaced by the blur source's size in createBlurBitmapFromUri, and saved with the state.
     */
    protected int blurBgOrgWidth = 0;
    protected int blurBgOrgHeight = 0;

    /**
     * Rotation of the separate blur source. drawOn turns the background matrix by it when a blur
     * source is set.
     */
    protected int blurExifDegree = 0;

    /**
     * 加模糊后的背景图
     */
    private Bitmap createBlurBitmapFromUri(Uri uri) {
        // Whenever the Uri is null, its bounds are negative or its decode returns null, this falls
        // back to blurring the current filtered photo.
        if (uri != null) {
            blurExifDegree = CollageUtils.getImageRotation(context, uri);
            TimeLogger.getInstance().logElapsed("get exifDegree");
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            CollageUtils.decodeUriToBitmap(context, uri, opts);
            blurBgOrgHeight = opts.outHeight;
            blurBgOrgWidth = opts.outWidth;
            LogUtils.debug(TAG, "blurBgOrgImageHeight=" + blurBgOrgHeight + ", blurBgOrgImageWidth=" + blurBgOrgWidth);
            if (blurBgOrgHeight >= 0 && blurBgOrgWidth >= 0) {
                // Unlike the photo, the blur source is sampled against the layout width and height
                // directly, not the square longest-side target.
                opts.inSampleSize = CollageUtils.computeInSampleSize(layoutWidth, layoutHeight, blurBgOrgWidth, blurBgOrgHeight);
                opts.inJustDecodeBounds = false;
                Bitmap bmp = CollageUtils.decodeBitmapWithRetry(context, uri, opts, 1);
                if (bmp != null)
                    return blurBitmap(bmp);
            }
        }
        return blurBitmap(filterPipeline.getFilteredBitmap());
    }

    protected void clipCanvas(Canvas canvas, int width, int height) {
        // Mode 7 is never clipped. The clip rectangle starts at the origin and has the given size.
        if (clipFlag != 0 && positionMode != 7) {
            RectF clipRect = new RectF(0, 0, width, height);
            canvas.clipRect(clipRect);
        }
    }

    public void zoomBy(final float ratio) {
        // Post-scaling zooms about the rotate handle in screen space, on top of the existing
        // transform. A ratio of 1.1 enlarges the image by 10% around that handle.
        matrix.postScale(ratio, ratio, getRotateHandleX(), getRotateHandleY());
        matrix.mapPoints(points, originalPoints);
    }

    /**
     * Prepares filteredBitmap for drawOn. It frees the preview bitmaps, decodes originalUri
     * sampled for the requested output size, and runs applyFilters, which also refills the
     * pipeline with the new bitmaps.
     */
    public int reloadFilteredBitmap(int width, int height) {
        synchronized (ImageItem.class) {
            if (filterPipeline != null) {
                filterPipeline.recycle();
            }
        }
        final int targetWidth = maxSide(width, height);
        final int targetHeight = maxSide(width, height);
        // Uses the original size from the last load. Example: a 2048x1536 output gives a square
        // target of 2048.
        final int sampleSize = CollageUtils.computeInSampleSize(targetWidth, targetHeight, orgImageWidth, orgImageHeight);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        Bitmap bmp = CollageUtils.decodeBitmapWithRetry(context, originalUri, opts, 1);
        // Returns 773 when decoding fails, 262 when filtering yields no valid bitmap, and 0 on
        // success.
        if (!CollageUtils.isBitmapValid(bmp)) {
            return 773;
        }
        this.filteredBitmap = applyFilters(bmp);
        if (!CollageUtils.isBitmapValid(filteredBitmap)) {
            return 262;
        }
        return 0;
    }

    protected void updateColorBitmap(int color) {
        // Only the mask path with a solid background uses this bitmap. Otherwise nothing changes
        // and any old colorBitmap stays as it is.
        if (maskEnabled && blurLevel == -1) {
            CollageUtils.recycleBitmap(colorBitmap);
            Bitmap bmp = CollageUtils.createBitmapSafe(64, 64, Bitmap.Config.ARGB_8888);
            if (CollageUtils.isBitmapValid(bmp)) {
                Canvas canvas = new Canvas(bmp);
                canvas.drawColor(color);
            } else {
                // If the 64x64 allocation fails, colorBitmap becomes null and drawMasked paints no
                // fill.
                bmp = null;
            }
            colorBitmap = bmp;
        }
    }

    @Override
    public void drawOn(Bitmap surface) {
        AnalyticsTracker.trackEvent("ImageItem/Save");

        final Canvas canvas = new Canvas(surface);
        if (!CollageUtils.isBitmapValid(filteredBitmap)) {
            throw new InvalidParameterException("FilteredBitmap is not valid");
        }
        int maxSide = maxSide(surface.getWidth(), surface.getHeight());

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        Matrix newMatrix = new Matrix(matrix);
        // The first scale maps export pixels back to preview image space. Example: imageWidth 1000
        // with a 3000-wide filteredBitmap gives 1/3, so the preview matrix applies unchanged.
        newMatrix.preScale((float) imageWidth / filteredBitmap.getWidth(),
                (float) imageHeight / filteredBitmap.getHeight(), 0, 0);
        // Scales from layout space to the output using the surface's longer side. Example: a
        // 3000x2000 surface with layoutWidth 1000 gives 3.
        float outputScaleRatio = (float) maxSide / layoutWidth;
        newMatrix.postScale(outputScaleRatio, outputScaleRatio, 0, 0);
        int outputWidth = surface.getWidth();
        int outputHeight = surface.getHeight();
        // In mode 7 the output is shifted so the image's bounding box starts at the surface
        // origin, scaled by how much larger the output is than the box.
        if (positionMode == 7) {
            RectF rectF = getBounds();
            float w = Math.abs(rectF.right - rectF.left);
            float h = Math.abs(rectF.top - rectF.bottom);
            float previewSize = (float) Math.max(outputWidth, outputHeight) / Math.max(w, h);
            newMatrix.postTranslate(-rectF.left * previewSize, -rectF.top * previewSize);
        }

        if (maskEnabled) {
            drawMasked(canvas, filteredBitmap, newMatrix, paint, maskScale);
        } else {
            if (positionMode == 7) {
                canvas.drawColor(Color.TRANSPARENT);
            } else if (blurLevel == -1) {
                canvas.drawColor(bgColor);
            } else {
                // A square filtered bitmap with blur level 0 and no blur source serves as its own
                // background instead of being blurred.
                if (filteredBitmap.getWidth() == filteredBitmap.getHeight()
                        && blurLevel == 0 && getBlurSourceUri() == null) {
                    blurBgBitmap = filteredBitmap;
                }
                if (!CollageUtils.isBitmapValid(blurBgBitmap)) {
                    if (CollageUtils.isBitmapValid(cachedBitmap)) {
                        blurBgBitmap = blurBitmap(cachedBitmap);
                    } else {
                        blurBgBitmap = blurBitmap(filteredBitmap);
                    }
                }
                if (CollageUtils.isBitmapValid(blurBgBitmap)) {
                    final Rect src = new Rect(0, 0, blurBgBitmap.getWidth(), blurBgBitmap.getHeight());
                    final RectF dst = new RectF(0, 0, surface.getWidth(), surface.getHeight());
                    Matrix bgMatrix = new Matrix(backgroundMatrix);
                    // The blur source's EXIF rotation is applied around the layout centre before
                    // the background is sized.
                    if (blurExifDegree != 0 && getBlurSourceUri() != null) {
                        bgMatrix.postRotate(blurExifDegree, layoutWidth / 2.0f, layoutHeight / 2.0f);
                    }
                    RectF bounds = new RectF();
                    bgMatrix.mapRect(bounds, dst);
                    // Scales the background so its mapped width equals the canvas width, then
                    // translates so its top-left lands at the origin. Example: a mapped width of
                    // 1500 on a 3000-wide canvas gives a ratio of 2.
                    float ratio = (float) canvas.getWidth() / Math.abs(bounds.left - bounds.right);
                    bgMatrix.postScale(ratio, ratio);
                    bgMatrix.mapRect(bounds, dst);
                    canvas.save();
                    canvas.translate(-bounds.left, -bounds.top);
                    canvas.concat(bgMatrix);
                    canvas.drawBitmap(blurBgBitmap, src, dst, paint);
                    canvas.restore();
                }
            }

            // The clip is applied after the background and before the photo, as in draw.
            clipCanvas(canvas, surface.getWidth(), surface.getHeight());
            canvas.drawBitmap(filteredBitmap, newMatrix, paint);
        }

        canvas.save();
        // Export bitmaps are freed straight away. blurBgBitmap must be rebuilt before on-screen
        // drawing uses it again.
        CollageUtils.recycleBitmap(filteredBitmap);
        CollageUtils.recycleBitmap(cachedBitmap);
        CollageUtils.recycleBitmap(blurBgBitmap);
    }

    /**
     * Passes the blur level, the degree truncated to an int, the background matrix and the
     * template ratio for the current lock state.
     */
    protected Bitmap blurBitmap(Bitmap bmp) {
        float ratio = ItemUtils.loadTemplateRatio(context, ItemUtils.isMainItemLocked());
        return CollageUtils.createBlurredBitmap(bmp, blurLevel, (int) degree, backgroundMatrix, ratio, false);
    }

    /**
     * Callers pass the result as both target width and height, so targets are square. For 1080x720
     * both become 1080.
     */
    protected int maxSide(int width, int height) {
        return Math.max(width, height);
    }

    protected boolean loadImage(Uri uri) {
        return loadImage(uri, layoutWidth, layoutHeight);
    }

    /**
     * Order of steps: EXIF rotation, bounds, cache copy or sampled decode, crop matrix, filters
     * with one out-of-memory retry, then publish. After that it resets size, points and placement.
     */
    protected boolean loadImage(Uri uri, int width, int height) {
        TimeLogger.getInstance().markStart();
        exifDegree = CollageUtils.getImageRotation(this.context, uri);
        TimeLogger.getInstance().logElapsed("get exifDegree");
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        CollageUtils.decodeUriToBitmap(this.context, uri, opts);
        orgImageHeight = opts.outHeight;
        orgImageWidth = opts.outWidth;
        blurBgOrgHeight = orgImageHeight;
        blurBgOrgWidth = orgImageWidth;
        LogUtils.debug(TAG, "imageUri=" + uri.toString());
        LogUtils.debug(TAG, "orgImageHeight=" + orgImageHeight + ", orgImageWidth=" + orgImageWidth);

        // BitmapFactory reports -1 sizes when the bounds decode fails. The code 772 is stored in
        // AppState.threadIndex before returning false.
        if (orgImageWidth < 0 || orgImageHeight < 0) {
            AppState.threadIndex.set(772);
            return false;
        }
        Bitmap bitmap = null;
        Bitmap bmp = BitmapCache.getInstance().get(uri.getPath());
        if (CollageUtils.isBitmapValid(bmp)) {
            LogUtils.info(TAG, "load from cache");
            bitmap = bmp.copy(bmp.getConfig(), true);
            opts.inSampleSize = sampleSize;

        }
        if (bitmap == null) {
            LogUtils.info(TAG, "No bitmap cache find, reload from file");
            final int targetWidth = maxSide(width, height);
            final int targetHeight = maxSide(width, height);
            final int sampleSize = CollageUtils.computeInSampleSize(targetWidth, targetHeight, orgImageWidth, orgImageHeight);
            opts.inSampleSize = sampleSize;
            opts.inJustDecodeBounds = false;
            bitmap = CollageUtils.decodeBitmapWithRetry(this.context, uri, opts, 1);
            this.sampleSize = opts.inSampleSize;
            if (bitmap != null) {
                if (BitmapCache.getInstance().isEnabled()) {
                    BitmapCache.getInstance().put(uri.getPath(), bitmap.copy(bitmap.getConfig(), false));
                }
            }
        }

        if (bitmap == null) {
            return false;
        }
        this.sampleSize = opts.inSampleSize;
        if (cropFilter == null) {
            LogUtils.debug(TAG, "mCropFilter is Null");
        }
        // The crop filter gets the EXIF rotation around the layout centre only once. A restored
        // crop filter whose matrix is already applied keeps its own matrix.
        if (cropFilter != null && !cropFilter.isMatrixApplied()) {
            int gravity = exifDegree;
            final Matrix matrix = new Matrix();
            matrix.postRotate(gravity, width / 2.0f, height / 2.0f);
            cropFilter.setMatrix(matrix);
        }

        try {
            LogUtils.debug(TAG, "doFilter, uri=" + uri + ",sampleSize=" + opts.inSampleSize);
            bitmap = applyFilters(bitmap);
            LogUtils.debug(TAG, "after doFilter, uri=" + uri + ",sampleSize=" + opts.inSampleSize);
        } catch (OutOfMemoryError e) {
            LogUtils.debug(TAG, "OutOfMemoryError in doFilter, uri=" + uri + ",sampleSize=" + opts.inSampleSize);
            CollageUtils.recycleBitmap(bitmap);
            System.gc();
            System.gc();
            final int inSampleSize = opts.inSampleSize * 2;
            opts.inSampleSize = inSampleSize;
            LogUtils.debug(TAG, "OutOfMemoryError in doFilter, uri=" + uri + ",decrease sampleSize=" + opts.inSampleSize +
                    ",then retry doFilter");
            Bitmap retryBitmap = CollageUtils.decodeBitmapWithRetry(this.context, uri, opts, 1);
            if (retryBitmap == null) {
                LogUtils.debug(TAG, "again create bitmap failed, bmp == null");
                return false;
            }
            if (BitmapCache.getInstance().isEnabled()) {
                BitmapCache.getInstance().put(uri.getPath(), retryBitmap.copy(retryBitmap.getConfig(), false));
            }
            bitmap = applyFilters(retryBitmap);
            LogUtils.debug(TAG, "OutOfMemoryError in doFilter, uri=" + uri + ",after retry doFilter, bmp is null ? " + (bitmap == null));
        }

        updateFilteredBitmap(bitmap);
        // This runs before imageWidth/imageHeight are updated, so it compares the previous image's
        // orientation with the new bitmap's. A flip resets placement to mode 1.
        if (isOrientationMismatched()) {
            positionMode = 1;
        }
        if (matrix == null) {
            LogUtils.debug(TAG, "matrix=null");
        }
        this.imageWidth = bitmap.getWidth();
        this.imageHeight = bitmap.getHeight();
        if (imageWidth > 0 && imageHeight > 0) {
            // Ratio of the long side to the short side. Example: 4000x3000 gives 1.333.
            this.fullModeScale = (float) Math.max(imageWidth, imageHeight) / Math.min(imageWidth, imageHeight);
        }
        originalPoints[0] = 0;
        originalPoints[1] = 0;
        originalPoints[2] = imageWidth;
        originalPoints[3] = 0;
        originalPoints[4] = imageWidth;
        originalPoints[5] = imageHeight;
        originalPoints[6] = 0;
        originalPoints[7] = imageHeight;
        // Integer division is used for the centre here. A width of 1001 puts it at 500.
        originalPoints[8] = imageWidth / 2;
        originalPoints[9] = imageHeight / 2;
        double w1 = width * 1.0 / (imageWidth) * 1.0;
        double h1 = height * 1.0F / (imageHeight) * 1.0F;
        Math.min(w1, h1);

        // The matrix is rebuilt from scratch for the new image, then points are remapped so
        // handles match.
        updatePositionMode();
        matrix.mapPoints(points, originalPoints);
        return true;
    }

    /**
     * Apply position mode on the Matrix
     */
    public void applyPositionMode(int layoutWidth, int layoutHeight, int imageWidth, int imageHeight) {
        // The matrix is reset, so any earlier zoom or move is lost.
        if (filterPipeline == null) {
            return;
        }
        matrix.reset();
        // Fit-inside scale with 5 pixels of slack. Example: layout 1000x800 and image 2000x1000
        // gives min(805/1000, 1005/2000) = 0.5025.
        scale = Math.min((layoutHeight + 5) * 1.0f / imageHeight, (layoutWidth + 5) * 1.0f / imageWidth);
        // Moves the image centre to the origin, flips, rotates, then moves by half of the possibly
        // swapped size. For a sideways turn the box is offset by height/2 and width/2.
        if (degree != 0 || hFlip || vFlip) {
            int trans_x, trans_y;
            final boolean isSideways = isRotatedSideways();
            if (isSideways) {
                trans_x = getImageHeight();
                trans_y = getImageWidth();
            } else {
                trans_x = getImageWidth();
                trans_y = getImageHeight();
            }
            matrix.postTranslate(-getImageWidth() / 2.0f, -getImageHeight() / 2.0f);
            if (hFlip)
                matrix.postScale(-1, 1, 0, 0);
            if (vFlip)
                matrix.postScale(1, -1, 0, 0);
            matrix.postRotate(degree);
            matrix.postTranslate(trans_x / 2.0F, trans_y / 2.0F);
        }
        matrix.postScale((float) scale, (float) scale, 0, 0);
        // Centres the scaled image. With the numbers above the translation is ((1000-1005)/2,
        // (800-502.5)/2) = (-2.5, 148.75).
        matrix.postTranslate((float) (layoutWidth - imageWidth * scale) / 2.0f,
                (float) (layoutHeight - imageHeight * scale) / 2.0f);

        RectF rect = new RectF();
        RectF box = new RectF(0, 0, imageWidth, imageHeight);
        // rect is the fitted image's on-screen box, which the corner-alignment modes below shift
        // against.
        matrix.mapRect(rect, box);

        switch (positionMode) {
            case 1:
                // do nothing, already centered inside
                break;
            case 2: {
                // Cover scale: the larger factor needed to fill both sides. Continuing the
                // example, max(1005/1005, 805/502.5) is about 1.602, so scale becomes about 0.805.
                double fitScale = Math.max((layoutWidth + 5) / (imageWidth * scale),
                        (layoutHeight + 5) / (imageHeight * scale));
                matrix.postScale((float) fitScale, (float) fitScale, layoutWidth / 2.0f, layoutHeight / 2.0f);
                scale *= fitScale;
                break;
            }
            case 3:
                // Modes 3 and 4 move the box's top-left to the layout origin.
                matrix.postTranslate(-rect.left, -rect.top);
                break;
            case 4:
                matrix.postTranslate(-rect.left, -rect.top);
                break;
            case 5:
                // Modes 5 and 6 move the box's bottom-right to the layout's bottom-right corner.
                matrix.postTranslate(layoutWidth - rect.right, layoutHeight - rect.bottom);
                break;
            case 6:
                matrix.postTranslate(layoutWidth - rect.right, layoutHeight - rect.bottom);
                break;
            // Mode 7 and unknown values keep the centred fit.
            case 7:
                break;
            default:
                break;
        }

    }

    @Override
    public void refresh() {
        // Frees the pipeline bitmaps and both blur bitmaps under the lock. draw then returns early
        // until the image is loaded again.
        synchronized (ImageItem.class) {
            if (filterPipeline != null) {
                filterPipeline.recycle();
            }
            Bitmap bmp = blurBgBitmap;
            boolean recycled = CollageUtils.recycleBitmap(bmp);

            LogUtils.debug(TAG, "mBlurBgBitmap is recycled:" + recycled);
            blurBgBitmap = null;
            bmp = processedBlurBitmap;
            CollageUtils.recycleBitmap(bmp);

            processedBlurBitmap = null;
        }
    }

    private void drawMasked(Canvas canvas, Bitmap bmp, Matrix matrix, Paint paint, float maskScale) {
        // Without a valid mask bitmap, nothing is drawn at all, not even the image.
        if (maskEnabled && CollageUtils.isBitmapValid(maskBitmap)) {

            // Reuses the image itself as the backdrop in the same square, blur-0, no-source case
            // as drawOn, and builds a blur only if none is valid.
            if (bmp.getWidth() == bmp.getHeight() && blurLevel == 0 && getBlurSourceUri() == null) {
                blurBgBitmap = bmp;
            }
            if (!CollageUtils.isBitmapValid(blurBgBitmap)) {
                if (CollageUtils.isBitmapValid(cachedBitmap)) {
                    blurBgBitmap = blurBitmap(cachedBitmap);
                } else if (CollageUtils.isBitmapValid(filteredBitmap)) {
                    blurBgBitmap = blurBitmap(filteredBitmap);
                }
            }

            Bitmap paintedBmp;
            // The fill is the colour bitmap for a solid background or the blur otherwise. With a
            // solid background but no colour bitmap, there is no fill.
            if (blurLevel == -1 && CollageUtils.isBitmapValid(colorBitmap)) {
                paintedBmp = colorBitmap;
            } else if (blurLevel != -1){
                paintedBmp = blurBgBitmap;
            } else {
                paintedBmp = null;
            }
            final Bitmap mask = maskBitmap;

            // Centres the mask on the canvas, then scales it about that centre. Example: maskScale
            // 0.75, a 1000-wide canvas and a 500-wide mask give ratio 1.5, so the mask covers 750
            // pixels.
            final float ratio = maskScale * canvas.getWidth() / maskBitmap.getWidth();
            Matrix maskMatrix = new Matrix();
            float dx = canvas.getWidth() / 2;
            float dy = canvas.getHeight() / 2;
            maskMatrix.postTranslate(dx - mask.getWidth() / 2, dy - mask.getHeight() / 2);
            maskMatrix.postScale(ratio, ratio, dx, dy);

            try {
                canvas.drawBitmap(mask, maskMatrix, paint);
            } catch (Exception e) {
                AppUtils.reportException(e);
            }
            // With SRC_IN, the fill and then the photo are kept only where the mask already has
            // alpha, so both take the mask's shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if (CollageUtils.isBitmapValid(paintedBmp)) {
                drawScaledBitmap(paintedBmp, canvas, paint);
            }
            clipCanvas(canvas, layoutWidth, layoutHeight);
            try {
                canvas.drawBitmap(bmp, matrix, paint);
            } catch (Exception e) {
                AppUtils.reportException(e);
            }
            // DST_ATOP keeps what is drawn where it is opaque and paints the fill wherever the
            // canvas is still transparent, so the backdrop surrounds the masked shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            if (CollageUtils.isBitmapValid(paintedBmp)) {
                drawScaledBitmap(paintedBmp, canvas, paint);
            }
        }
    }

    protected void drawScaledBitmap(Bitmap bmp, Canvas canvas, Paint paint) {
        // Stretches the whole bitmap to the layout rectangle without keeping its aspect ratio. A
        // 64x64 colour bitmap therefore fills the layout evenly.
        Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        RectF dst = new RectF(0, 0, this.layoutWidth, this.layoutHeight);
        try {
            canvas.drawBitmap(bmp, src, dst, paint);
        } catch (Exception e) {
            AppUtils.reportException(e);
        }
    }
}
