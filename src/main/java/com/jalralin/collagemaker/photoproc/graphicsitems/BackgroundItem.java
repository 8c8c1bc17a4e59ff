/*
 * Paints the collage background in the one mode held in backgroundMode: solid colour (1 or 4),
 * blur (2), gradient (8) or tiled pattern (16). The constructor seeds mode, id, colour and pattern
 * from Preferences, and saveState and restoreState carry them through the state bundle.
 * updateBackground should run before drawing, since it counts the tiles or builds the blur bitmaps
 * and then sets ready. The blur image comes from a custom URI (blurSourceUri) or a GridImageItem
 * (sourceItem), and setting either one non-null clears the other. draw paints at layout size on
 * screen, while drawOn renders an export bitmap and frees the blur bitmaps afterwards.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.a.b_2;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.AnalyticsTracker;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.baseutils.fileutils.TimeLogger;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.backgrounds.pattern.GradientBackgroundItem;
import com.jalralin.collagemaker.backgrounds.pattern.PatternManager;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.config.CollageUtils;

public class BackgroundItem extends ImageItem {
  /**
   * Set by updateBackground in tiled mode; while both are 0, drawTiles draws nothing.
   */
  private int tileCols = 0;
  private int tileRows = 0;

  protected int backgroundMode;
  protected String backgroundId;
  protected Drawable drawable;
  protected Uri patternUri;
  protected int gradientPosition;

  /**
   * Grid item whose bitmaps are blurred when no custom blur URI is set.
   */
  private GridImageItem sourceItem;
  /**
   * Loaded lazily by loadPatternBitmap and drawn repeatedly by drawTiles.
   */
  protected Bitmap patternBitmap;
  /**
   * Becomes true after the first updateBackground; until then updateProcessedBlurBitmap does no
   * work.
   */
  private boolean ready;

  public BackgroundItem() {
    super();
    backgroundMode = Preferences.getBackgroundMode(context, false);
    backgroundId = Preferences.getBackgroundId(context, false);
    bgColor = Preferences.getImageBgColor(context, false);
    patternUri = Preferences.getBgPatternUri(context, false);
    // A blur level of -1 in blur mode is raised to 1 and saved, so reloadFilteredBitmap performs
    // its sampled decode instead of leaving processedBlurBitmap null.
    if (backgroundMode == 2 && blurLevel == -1) {
      blurLevel = 1;
      Preferences.setImageBgBlurLevel(context, blurLevel);
    }

    // A gradient index with no entry leaves drawable null, and drawDrawable then paints nothing.
    if (backgroundMode == 8) {
      gradientPosition = Preferences.getPatternGradientPosition(context);
      GradientBackgroundItem item = PatternManager.getGradient(gradientPosition);
      if (item != null) {
        drawable = b_2.createGradientDrawable(item.getOrientation(), item.getColors());
      } else {
        LogUtils.log("BackgroundItem", "initDrawable failed: model == null");
      }
    }
  }

  @Override
  public void saveState() {
    super.saveState();

    // The key is removed when there is no custom URI, so restoreState reads an empty string and
    // sets blurSourceUri to null.
    if (blurSourceUri != null) {
      state.putString("mCustomBlurBgUri", blurSourceUri.toString());
    } else {
      state.remove("mCustomBlurBgUri");
    }
    state.putInt("mBackgroundMode", backgroundMode);
    state.putString("mBackgroundId", backgroundId);
    // patternUri must be non-null here, because toString is called on it.
    state.putString("mPatternUri", patternUri.toString());
    state.putInt("mGradientPosition", gradientPosition);
  }

  @Override
  protected void updateProcessedBlurBitmap() {
    if (!ready) {
      return;
    }
    // At level -1 no blur is built; the colour bitmap is refreshed from bgColor instead.
    if (blurLevel == -1) {
      updateColorBitmap(bgColor);
    }
  }

  @Override
  public void restoreState() {
    super.restoreState();
    String uri = state.getString("mCustomBlurBgUri");
    if (!TextUtils.isEmpty(uri)) {
      blurSourceUri = Uri.parse(uri);
    } else {
      blurSourceUri = null;
    }
    // When no mode was saved, the default is 2 (blur) if the main item is locked, otherwise 4
    // (solid colour).
    final int defMode = ItemUtils.isMainItemLocked() ? 2 : 4;
    backgroundMode = state.getInt("mBackgroundMode", defMode);

    final String defId = "White";
    backgroundId = state.getString("mBackgroundId", defId);

    String pattern = state.getString("mPatternUri");
    // An empty saved pattern falls back to the preference that matches the current lock state.
    if (TextUtils.isEmpty(pattern)) {
      patternUri = Preferences.getBgPatternUri(context, ItemUtils.isMainItemLocked());
    } else {
      patternUri = Uri.parse(pattern);
    }
    // -1 means no saved position, and in that case the current drawable is kept.
    int gradient = state.getInt("mGradientPosition", -1);
    // The drawable is rebuilt only in gradient mode and only when the restored position differs
    // or no drawable exists yet.
    // gradientPosition is assigned afterwards, so this check still sees the old value.
    if (isGradientMode() && gradient != -1 && (gradientPosition != gradient || drawable == null)) {
      GradientBackgroundItem item = PatternManager.getGradient(gradient);
      if (item != null) {
        drawable = b_2.createGradientDrawable(item.getOrientation(), item.getColors());
      }
    }
    gradientPosition = gradient;
  }

  public void setSourceItem(GridImageItem item) {
    // A null item is ignored. A non-null item drops the custom URI, so updateBlurBgBitmap takes
    // the source-item branch.
    if (item != null) {
      this.sourceItem = item;
      blurSourceUri = null;
    }
  }

  @Override
  protected void updateBlurBgBitmap() {
    // hasSourceItem tests the custom blur URI, not sourceItem, so blurSourceUri is set whenever
    // this branch calls getPath on it.
    if (hasSourceItem() && PathUtils.fileExists(blurSourceUri.getPath())) {
      CollageUtils.recycleBitmap(blurBgBitmap);
      blurBgBitmap = decodeBlurBitmap(blurSourceUri);
    } else if (sourceItem != null && CollageUtils.isBitmapValid(sourceItem.getFilteredBitmap())) {
      degree = sourceItem.degree;
      if (sourceItem instanceof GridImageItem) {
        backgroundMatrix.setValues(sourceItem.getBackgroundMatrixValues());
      }
      // Both old bitmaps are recycled before being replaced, so their memory is released.
      CollageUtils.recycleBitmap(cachedBitmap);
      CollageUtils.recycleBitmap(blurBgBitmap);

      cachedBitmap = blurBitmap(sourceItem.filterPipeline.getSourceBitmap());
      blurBgBitmap = blurBitmap(sourceItem.getFilteredBitmap());
    }
  }

  /**
   * Two passes: first only the bounds are read, then the image is decoded with a sample size
   * fitted to the layout. The result is also stored in blurBgBitmap.
   */
  protected Bitmap decodeBlurBitmap(Uri uri) {
    if (uri != null) {
      blurExifDegree = CollageUtils.getImageRotation(context, uri);
      TimeLogger.getInstance().logElapsed("get blurExifDegree");
      // Try to decode
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      CollageUtils.decodeUriToBitmap(context, uri, options);
      blurBgOrgHeight = options.outHeight;
      blurBgOrgWidth = options.outWidth;
      LogUtils.log("BackgroundItem", "blurBgOrgImageHeight=" + blurBgOrgHeight
          + ", blurBgOrgImageWidth=" + blurBgOrgWidth);
      // A failed bounds read reports -1 for both sides, which skips the decode and reaches the
      // fallback.
      if (blurBgOrgHeight >= 0 && blurBgOrgWidth >= 0) {
        options.inSampleSize = CollageUtils.
            computeInSampleSize(layoutWidth, layoutHeight, blurBgOrgWidth, blurBgOrgHeight);
        options.inJustDecodeBounds = false;
        Bitmap result = CollageUtils.decodeBitmapWithRetry(context, uri, options, 2);

        if (result != null) {
          Matrix matrix = new Matrix();
          if (blurExifDegree != 0) {
            matrix.postRotate(blurExifDegree, 0, 0);
          }
          // The template ratio for the current lock state is passed into the blur step.
          float ratio = ItemUtils.loadTemplateRatio(context, ItemUtils.isMainItemLocked());
          blurBgBitmap = CollageUtils.
              createBlurredBitmap(result, blurLevel, blurExifDegree, matrix, ratio, false);
          return blurBgBitmap;
        }
      }
    }

    // Reached when uri is null, the bounds cannot be read, or the decode returns null; the item's
    // own source bitmap is blurred instead.
    return blurBitmap(filterPipeline.getSourceBitmap());
  }

  public boolean isBlurMode() {
    return backgroundMode == 2;
  }

  @Override
  public void setBlurLevel(int newBlurLevel) {
    // This only stores the level; bitmaps that were already built keep their old blur until they
    // are rebuilt.
    blurLevel = newBlurLevel;
  }

  public boolean isSolidColorMode() {
    return backgroundMode == 1 || backgroundMode == 4;
  }

  public void setPatternUri(Uri uri) {
    // The value is also persisted for the current lock state; patternBitmap is not reloaded until
    // loadPatternBitmap runs.
    patternUri = uri;
    Preferences.setBgPatternUri(context, patternUri, ItemUtils.isMainItemLocked());
  }

  public boolean isTiledMode() {
    return backgroundMode == 16;
  }

  public void setTransparentEnabled(boolean enable) {
    // Nothing to do.
  }

  public boolean isGradientMode() {
    return backgroundMode == 8;
  }

  public void setGradientPosition(int position) {
    // This stores only the index; the drawable is rebuilt by setDrawable or restoreState.
    gradientPosition = position;
  }

  public String getBackgroundId() {
    return backgroundId;
  }

  public int getBackgroundMode() {
    return backgroundMode;
  }

  public int getGradientPosition() {
    return gradientPosition;
  }

  public GridImageItem getSourceItem() {
    return sourceItem;
  }

  public Uri getPatternUri() {
    return patternUri;
  }

  public boolean isReady() {
    return ready;
  }

  public boolean hasSourceItem() {
    return getBlurSourceUri() != null;
  }

  /**
   * Tiled mode loads the pattern and counts tiles by ceiling division, so a partial tile covers
   * the edge. For example, 1080 / 256 = 4 with remainder 56, which gives 5 columns. Every other
   * mode rebuilds the blur and colour bitmaps.
   */
  public void updateBackground() {
    if (isTiledMode()) {
      loadPatternBitmap();
      if (CollageUtils.isBitmapValid(patternBitmap)) {
        int w = layoutWidth;
        int h = layoutHeight;
        int tw = patternBitmap.getWidth();
        int th = patternBitmap.getHeight();
        tileCols = w % tw != 0 ? w / tw + 1 : w / tw;
        tileRows = h % th != 0 ? h / th + 1 : h / th;
      }
    } else {
      updateBlurBgBitmap();
      updateColorBitmap(bgColor);
    }
    ready = true;
  }

  private void drawDrawable(Canvas canvas) {
    if (drawable != null) {
      // The bounds are reset on every call, so the gradient fills whichever canvas it gets,
      // whether screen or export.
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
    }
  }

  protected void loadPatternBitmap() {
    // A resource URI from this app's package is turned into a resource id through its file name
    // and decoded. The previous bitmap is recycled first.
    if (patternUri.toString().startsWith(
        "android.resource://" + AppUtils.getPackageName2())) {
      String fileName = PathUtils.getFileName(patternUri.toString());
      int resId = DimensionUtils.getResourceId(context, fileName);

      LogUtils.log("BackgroundItem", "resId = " + resId);
      Bitmap bitmap = CollageUtils.decodeResourceSafe(context.getResources(), resId);
      CollageUtils.recycleBitmap(patternBitmap);
      patternBitmap = bitmap;
    } else {
      LogUtils.log("BackgroundItem", "mPatternUri = " + patternUri);
      // The whole URI string is used as a file path. Any decode Throwable leaves patternBitmap
      // null, so drawTiles tries to load it again.
      final String path = patternUri.toString();
      Bitmap bitmap;
      try {
        bitmap = BitmapFactory.decodeFile(path);
      } catch (Throwable th) {
        bitmap = null;
        th.printStackTrace();
      }
      patternBitmap = bitmap;
    }
  }

  @Override
  public int reloadFilteredBitmap(int layoutWidth, int layoutHeight) {
    final int result = 0;

    updateColorBitmap(bgColor);

    if (isBlurMode()) {
      if (blurSourceUri != null) {
        final int shortSide = Math.max(layoutWidth, layoutHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();

        // It is cleared first, so a -1 level or a failed decode leaves it null, and drawOn then
        // blurs filteredBitmap instead.
        processedBlurBitmap = null;
        // Level -1 leaves processedBlurBitmap null. Levels other than 0 decode toward at most 320 px
        // per side, e.g. a 1080x1920 layout targets 320x320. Level 0 decodes at layout size.
        if (blurLevel != -1) {
          if (blurLevel != 0) {
            final int screenSize = Math.min(320, shortSide);
            options.inSampleSize =
                CollageUtils.computeInSampleSize(screenSize, screenSize, blurBgOrgWidth, blurBgOrgHeight);
          } else {
            options.inSampleSize =
                CollageUtils.computeInSampleSize(layoutWidth, layoutHeight, blurBgOrgWidth, blurBgOrgHeight);
          }

          processedBlurBitmap = CollageUtils.decodeBitmapWithRetry(context, blurSourceUri, options, 2);
        }
      } else if (sourceItem != null) {
        sourceItem.reloadFilteredBitmap(layoutWidth, layoutHeight);
        if (CollageUtils.isBitmapValid(sourceItem.filteredBitmap)) {
          blurBgBitmap = blurBitmap(sourceItem.filteredBitmap);
        }
      }
    }

    return result;
  }

  @Override
  protected void drawScaledBitmap(Bitmap bm, Canvas canvas, Paint paint) {
    Rect r = new Rect(0, 0, bm.getWidth(), bm.getHeight());
    RectF f = new RectF(0, 0, layoutWidth, layoutHeight);
    try {
      canvas.drawBitmap(bm, r, f, paint);
    } catch (Exception e) {
      AppUtils.reportException(e);
    }
  }

  private void drawTiles(Canvas canvas) {
    if (!CollageUtils.isBitmapValid(patternBitmap)) {
      loadPatternBitmap();
    }
    if (CollageUtils.isBitmapValid(patternBitmap)) {
      // Matching the canvas density stops drawBitmap from rescaling each tile, so tiles line up at
      // multiples of the bitmap size from the origin.
      patternBitmap.setDensity(canvas.getDensity());
      for (int row = 0; row < tileRows; ++row) {
        for (int col = 0; col < tileCols; ++col) {
          float left = col * patternBitmap.getWidth();
          float top = row * patternBitmap.getHeight();
          canvas.drawBitmap(patternBitmap, left, top, null);
        }
      }
    }
  }

  @Override
  public void draw(Canvas canvas) {
    // The lock is class-wide, so no two BackgroundItem draws run at the same time, across all
    // instances.
    synchronized (BackgroundItem.class) {
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

      if (isSolidColorMode()) {
        canvas.drawColor(bgColor);
      }

      if (isBlurMode()) {
        Bitmap bitmap;
        // The blurred unfiltered source (cachedBitmap) is used only when useSourceBitmap is set
        // and no custom URI exists.
        if (useSourceBitmap && !hasSourceItem()) {
          bitmap = cachedBitmap;
        } else {
          bitmap = blurBgBitmap;
        }

        if (CollageUtils.isBitmapValid(bitmap)) {
          Rect r = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
          RectF f = new RectF(0, 0, layoutWidth, layoutHeight);
          try {
            canvas.drawBitmap(bitmap, r, f, paint);
          } catch (Exception e) {
            AppUtils.reportException(e);
          }
        }
      }

      if (isTiledMode()) {
        drawTiles(canvas);
      }

      if (isGradientMode()) {
        drawDrawable(canvas);
      }
    }
  }

  /**
   * A non-null URI clears sourceItem; null clears only the URI.
   */
  public void setBlurBgUri(Uri uri) {
    blurSourceUri = uri;
    if (uri != null) {
      sourceItem = null;
    }
  }

  public void setBackgroundMode(int mode, boolean notify) {
    backgroundMode = mode;
    // The mode is also persisted, and notify is passed through to Preferences.
    Preferences.setBackgroundMode(context, backgroundMode, notify);
  }

  public void setBackgroundId(String id, boolean notify) {
    backgroundId = id;
    Preferences.setBackgroundId(context, backgroundId, notify);
  }

  public void setDrawable(Drawable drawable) {
    this.drawable = drawable;
  }

  @Override
  public void drawOn(Bitmap worker) {
    AnalyticsTracker.trackEvent("BackgroundItem/Save");

    Canvas canvas = new Canvas(worker);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);

    // Position mode 7 returns early, so none of the bitmaps are recycled on this path.
    if (positionMode == 7) {
      canvas.drawColor(Color.TRANSPARENT);
      return;
    }

    if (isSolidColorMode()) {
      canvas.drawColor(bgColor);
    }

    if (isBlurMode()) {
      // The blur bitmap is built lazily. The sampled decode from measure is preferred; otherwise
      // filteredBitmap is blurred with backgroundMatrix and the item's own rotation.
      if (!CollageUtils.isBitmapValid(blurBgBitmap)) {
        Matrix matrix = new Matrix();
        if (blurExifDegree != 0 && blurSourceUri != null) {
          matrix.postRotate(blurExifDegree, 0, 0);
        }
        float ratio = ItemUtils.loadTemplateRatio(context, ItemUtils.isMainItemLocked());
        if (CollageUtils.isBitmapValid(processedBlurBitmap)) {
          blurBgBitmap = CollageUtils.
              createBlurredBitmap(processedBlurBitmap, blurLevel, blurExifDegree, matrix, ratio, false);
        } else {
          matrix.reset();
          matrix.set(backgroundMatrix);
          blurBgBitmap = CollageUtils.
              createBlurredBitmap(filteredBitmap, blurLevel, (int) degree, matrix, ratio, false);
        }
      }

      if (CollageUtils.isBitmapValid(blurBgBitmap)) {
        Rect r = new Rect(0, 0, blurBgBitmap.getWidth(), blurBgBitmap.getHeight());
        // The destination is the worker canvas and not the layout, because the export can differ
        // in size.
        RectF f = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(blurBgBitmap, r, f, paint);
      }
    }

    if (isTiledMode()) {
      Matrix matrix = new Matrix();
      // These scales map layout coordinates onto the worker. For example, a 1080-wide layout on a
      // 2160-wide worker gives sx 2, so the tile counts from updateBackground still cover it. save
      // and restore keep the scale from reaching the gradient.
      float sx = canvas.getWidth() * 1.0f / layoutWidth;
      float sy = canvas.getHeight() * 1.0f / layoutHeight;
      matrix.postScale(sx, sy, 0, 0);
      canvas.save();
      canvas.concat(matrix);
      drawTiles(canvas);
      canvas.restore();
    }

    if (isGradientMode()) {
      drawDrawable(canvas);
    }

    // These are released after each export, so the next drawTo rebuilds blurBgBitmap.
    CollageUtils.recycleBitmap(filteredBitmap);
    CollageUtils.recycleBitmap(processedBlurBitmap);
    CollageUtils.recycleBitmap(blurBgBitmap);
  }
}
