package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;

import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.backgrounds.pattern.GradientBackgroundItem;
import com.jalralin.collagemaker.backgrounds.pattern.PatternManager;
import com.jalralin.collagemaker.config.CollageUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundItem;

/**
 * Background of the free layout. It draws like the collage background (colour, blur, gradient or
 * tiled pattern over layoutWidth x layoutHeight), but its settings live in the "Free" preferences
 * and its blur comes from a free item's bitmap or from a picked image. Every change marks it dirty,
 * and the next draw rebuilds it.
 */
public class FreeBackgroundController extends BackgroundItem {
    private FreeItem freeItem;
    private Uri imageUri;
    private boolean dirty = true;
    private boolean fixedPattern;

    public FreeBackgroundController() {
        super();
        // Restoring here means a new controller starts from the last Free settings saved in the
        // preferences, not from BackgroundItem's defaults.
        restoreBackgroundState();
    }

    /**
     * Reads mode, id, colour, blur level, gradient and pattern back from the preferences.
     */
    public void restoreBackgroundState() {
        SharedPreferences preferences = Preferences.getPreferences(context);
        backgroundMode = preferences.getInt("FreeBgMode", 16);
        backgroundId = Preferences.getFreeBgId(context);
        // -1 is opaque white as an ARGB int.
        bgColor = preferences.getInt("FreeBgColor", -1);
        blurLevel = preferences.getInt("FreeBlurLevel", 2);
        patternUri = Preferences.getFreeBgPatternUri(context);
        gradientPosition = preferences.getInt("FreeBgGradientPosition", 0);
        GradientBackgroundItem gradient = PatternManager.getGradient(gradientPosition);
        // When no gradient exists at the stored position the drawable is null.
        drawable = gradient != null ? new GradientDrawable(gradient.getOrientation(), gradient.getColors()) : null;
        dirty = true;
    }

    public void saveBackgroundState() {
        Preferences.setFreeBgMode(context, backgroundMode);
        Preferences.setFreeBgId(context, backgroundId);
        Preferences.setFreeBlurLevel(context, blurLevel);
        Preferences.getPreferences(context).edit().putInt("FreeBgColor", bgColor)
                .putInt("FreeBgGradientPosition", gradientPosition).apply();
        Preferences.setFreeBgPatternUri(context, patternUri);
    }

    public void setBackgroundMode(int mode) {
        backgroundMode = mode;
        // The mode is written at once, while colour and gradient reach the preferences only
        // through saveBackgroundState.
        Preferences.setFreeBgMode(context, mode);
        dirty = true;
    }

    public void setBackgroundId(String id) {
        backgroundId = id;
        Preferences.setFreeBgId(context, id);
        dirty = true;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        dirty = true;
    }

    @Override
    public void setBlurLevel(int level) {
        super.setBlurLevel(level);
        dirty = true;
    }

    @Override
    public void setGradientPosition(int position) {
        super.setGradientPosition(position);
        dirty = true;
    }

    @Override
    public void setDrawable(android.graphics.drawable.Drawable drawable) {
        super.setDrawable(drawable);
        dirty = true;
    }

    /**
     * The picked image is a pattern in tiled mode and the blur source otherwise; which one is
     * decided when the background is next built, after the caller has also set the mode.
     */
    public void setImageUri(Uri uri) {
        imageUri = uri;
        dirty = true;
    }

    /**
     * The free item whose bitmap is blurred; it replaces a picked blur image.
     */
    public void setFreeItem(FreeItem item) {
        freeItem = item;
        setBlurBgUri(null);
        dirty = true;
    }

    public FreeItem getSelectedItem() {
        return freeItem;
    }

    public String getBackgroundPath() {
        return getBlurSourceUri() != null ? getBlurSourceUri().getPath() : null;
    }

    /**
     * Tiles this bitmap instead of the pattern file until another pattern is chosen.
     */
    public void setPatternBitmap(Bitmap bitmap) {
        patternBitmap = bitmap;
        fixedPattern = true;
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean hasSelection() {
        return CollageUtils.isBitmapValid(blurBgBitmap);
    }

    /**
     * Drops the blur made from the selected item, so it is made again from its new bitmap.
     */
    public void clearSelection() {
        blurBgBitmap = null;
        dirty = true;
    }

    @Override
    public void updateBackground() {
        // The picked URI is used once and then cleared, so later rebuilds keep whatever it was
        // turned into. The caller must set the mode before the next draw, or it lands in the wrong
        // slot.
        if (imageUri != null) {
            if (isTiledMode()) {
                patternUri = imageUri;
                // Clearing the flag makes loadPatternBitmap read the new file instead of keeping a
                // bitmap set by setPatternBitmap.
                fixedPattern = false;
            } else {
                setBlurBgUri(imageUri);
            }
            imageUri = null;
        }
        super.updateBackground();
        // Cleared only after the rebuild returns; if it throws, the flag stays set and the next
        // draw tries again.
        dirty = false;
    }

    @Override
    protected void loadPatternBitmap() {
        // A bitmap set by setPatternBitmap is kept only while it is still valid; once it is not,
        // the flag drops and the pattern file is loaded again.
        if (!fixedPattern || !CollageUtils.isBitmapValid(patternBitmap)) {
            fixedPattern = false;
            super.loadPatternBitmap();
        }
    }

    @Override
    protected void updateBlurBgBitmap() {
        // A picked image whose file still exists wins over the free item. When neither source is
        // usable, blurBgBitmap is left as it was.
        if (hasSourceItem() && PathUtils.fileExists(getBlurSourceUri().getPath())) {
            super.updateBlurBgBitmap();
        } else if (freeItem != null && CollageUtils.isBitmapValid(freeItem.getBitmap())) {
            blurBgBitmap = blurBitmap(freeItem.getBitmap());
        }
    }

    /**
     * Crops the blur to the free canvas ratio rather than the collage template ratio.
     */
    @Override
    protected Bitmap blurBitmap(Bitmap bitmap) {
        // For example, a 1200 x 900 layout gives 1.333. A zero height falls back to 1 rather than
        // dividing by zero.
        float ratio = layoutHeight > 0 ? (float) layoutWidth / layoutHeight : 1.0f;
        return CollageUtils.createBlurredBitmap(bitmap, blurLevel, 0, new Matrix(), ratio, false);
    }

    @Override
    public void draw(Canvas canvas) {
        // Setters only mark the controller dirty, so several changes in a row cost a single
        // rebuild, done here on the drawing thread.
        if (dirty) {
            updateBackground();
        }
        super.draw(canvas);
    }
}
