/*
 * Renders user-entered text as a movable graphic item. The text is laid out three times, as fill,
 * outline and shadow StaticLayouts, and all three share the same text, width and alignment so they
 * line up exactly. loadFromPreferences must run before drawing or before most setters, because it
 * creates the paints and the first layouts. Changes to width, alignment or typeface then rebuild
 * all three layouts and call updatePoints, which recomputes the corner and center points used for
 * hit testing and bounds. In layout mode 1 the item is a fixed-width band across the whole layout
 * width, positioned by verticalMatrix; other modes are sized to the text and moved by the
 * inherited matrix.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.Arrays;

import base.app.basic.helpers.AbTestPrefs;
import com.jalralin.baseutils.fileutils.AnalyticsTracker;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.TypefaceCache;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;

import photocollage.photoeditor.photocollageeditor.R;

public class TextItem extends TimedGraphicItem {

    /**
     * Only the fill paint uses this color; the outline color is picked from it at draw time, black
     * for white text and white otherwise.
     */
    private int textColor = Color.WHITE;

    //text size in dp
    private int textSize = 24;
    /**
     * Alpha from 0 to 255, derived from the opacity progress: progress 0 gives 255 and progress 40
     * gives (60/100)*255 = 153.
     */
    private int textAlpha;

    private TextPaint textPaint;
    private TextPaint outlinePaint;
    private TextPaint shadowPaint;

    //text width in pixels
    private int layoutWidth2;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private String text;
    /**
     * All three layouts are always rebuilt together with the same width and alignment, so the
     * outline and shadow passes sit exactly under the fill.
     */
    private StaticLayout layout;
    private StaticLayout outlineLayout;
    private StaticLayout shadowLayout;
    /**
     * Mode 1 is the fixed-width mode that isFixedWidth tests for. loadFromPreferences gives mode 2
     * a 5dp padding.
     */
    private int layoutMode = 1;
    private String fontName;
    private Typeface typeface;
    private Drawable backgroundDrawable;
    private int backgroundAlpha = 255;
    /**
     * Transparency percentage from 0 to 100, where 0 means fully opaque text.
     */
    private int textOpacityProgress = 0;
    private int backgroundProgress = 0;
    private boolean shadowEnabled = false;
    private boolean outlineEnabled = false;

    /**
     * Appends the localized type_something string and then a space to a builder created from a
     * single space.
     */
    public static String getTypeHint(Context context) {
        return AbTestPrefs.newStringBuilder(" ").append(context.getResources().getString(R.string.type_something))
                .append(" ").toString();
    }

    /**
     * The value -20 means no background color; hasBackground and drawContent both compare against
     * it.
     */
    private int backgroundColor = -20;

    public int getBackgroundResId() {
        return backgroundResId;
    }

    /**
     * The value -1 means no resource; setBackgroundColor resets it.
     */
    private int backgroundResId = -1;
    /**
     * These initializers run after the superclass constructor, so they read the context it leaves
     * in place. minWidth is 50dp in pixels and serves as the lower limit in resizeWidth and
     * getMinHeight.
     */
    private int minWidth = DimensionUtils.dpToPx(context, 50.0f);
    /**
     * In free modes this is subtracted from layoutWidth to cap the text width.
     */
    private int sidePadding = DimensionUtils.dpToPx(context, 35.0f);

    /**
     * Used in place of matrix in fixed-width mode; loadFromPreferences and translateY only
     * translate it vertically.
     */
    private Matrix verticalMatrix = new Matrix();

    private Paint backgroundPaint;

    /**
     * Example: minWidth 100, boundPadding 20 and boundWidth 2 give 100 + 2*22 = 144.
     */
    public float getMinHeight() {
        return minWidth + 2 * (boundPadding + boundWidth);
    }

    /**
     * Only the opacity and the shadow and outline flags are restored here. Paints and layouts are
     * not built until loadFromPreferences runs.
     */
    public TextItem() {
        super();
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boundPadding = DimensionUtils.dpToPx(context, 10.0f);
        textOpacityProgress = Preferences.getPreferences(context).getInt("TextOpacityProgress", 0);
        // A saved progress of 30 gives (70/100)*255 = 178.5, which is truncated to an alpha of
        // 178.
        textAlpha = (int) (((100 - textOpacityProgress) / 100.0f) * 255);

        shadowEnabled = Preferences.getPreferences(context).getBoolean("EnableTextShadow", false);
        outlineEnabled = Preferences.getPreferences(context).getBoolean("EnableTextOutline", false);
    }

    /**
     * Writes the item's style, text, corner points and matrix into the state store after the
     * superclass state. Arrays.toString stores the points and the nine matrix values as text of
     * the form "[a, b, ...]".
     */
    @Override
    public void saveState() {
        super.saveState();
        state.putBoolean("SaveTextState", true);
        state.putInt("KEY_TEXT_COLOR", textColor);
        state.putString("KEY_TEXT_ALIGNMENT", alignment.toString());
        state.putString("KEY_TEXT_FONT", fontName);
        state.putString("TextItemText", text);
        state.putString("TextItemPos", Arrays.toString(originalPoints));

        float[] matrixValue = new float[9];
        matrix.getValues(matrixValue);

        state.putString("TextItemMatrixValue", Arrays.toString(matrixValue));
    }

    /**
     * Builds the paints and layouts from the saved style, centers the item in the layout area and
     * computes its points; it always returns false. text must be non-null and layoutWidth and
     * layoutHeight should already be set, since both feed the measurements.
     */
    public boolean loadFromPreferences() {
        SharedPreferences preferences = Preferences.getPreferences(context);

        textColor = preferences.getInt("KEY_TEXT_COLOR", Color.WHITE);
        // Scales the text with the screen width in dp, 20 per 320dp. Example: 1080px at density 3
        // gives (int)(360 + 0.5) = 360, and 360*20/320 = 22 in integer division.
        textSize = (int) (DimensionUtils.getScreenWidth(context) / context.getResources()
                .getDisplayMetrics().density + 0.5f) * 20 / 320;

        // valueOf throws IllegalArgumentException if the stored string is not the name of an
        // Alignment constant.
        alignment = Layout.Alignment.valueOf(preferences.getString("KEY_TEXT_ALIGNMENT", Layout.Alignment.ALIGN_CENTER.toString()));
        fontName = preferences.getString("KEY_TEXT_FONT", "Roboto-Medium.ttf");
        typeface = TypefaceCache.getTypeface(context, fontName);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(DimensionUtils.dpToPx(context, textSize));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Uses the text's natural width, capped at layoutWidth in mode 1 or layoutWidth -
        // sidePadding otherwise. With layoutWidth 1000 and sidePadding 105, text measuring 400
        // keeps 400 and text measuring 1200 is cut to 895.
        layoutWidth2 = Math.min(Math.round(measureMaxLineWidth(textPaint, text)),
                layoutMode == 1 ? layoutWidth : layoutWidth - sidePadding);
        layout = new StaticLayout(text, textPaint, layoutWidth2, alignment, 1.0f, 0.0f, true);
        initOutlineLayout();
        initShadowLayout();
        // Both matrices restart from identity. matrix centers the layout both ways, while
        // verticalMatrix only centers it vertically: with layoutHeight 1500 and a layout 100 high,
        // both shift down by 700.
        matrix.reset();
        verticalMatrix.reset();
        verticalMatrix.postTranslate(0.0f, (layoutHeight - layout.getHeight()) / 2.0f + 0);
        matrix.postTranslate((layoutWidth - 0 * layout.getHeight() - layout.getWidth()) / 2.0f,
                (layoutHeight - layout.getHeight()) / 2.0f);
        // These values are set after the layouts are built, so the current layouts keep the
        // earlier size; updatePoints below does use the new boundPadding.
        if (layoutMode == 1) {
            textSize = 20;
            boundPadding = 0;
        } else if (layoutMode == 2) {
            boundPadding = DimensionUtils.dpToPx(context, 5.0f);
        }
        // On a first load the old size in originalPoints is still zero, so no center-keeping shift
        // happens.
        updatePoints(true);
        return false;
    }

    /**
     * Builds the outline pass with a 4dp stroke. Its color and alpha are set on every draw. The
     * width is measured with textPaint, so textPaint must already exist.
     */
    private void initOutlineLayout() {
        outlinePaint = new TextPaint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setTypeface(typeface);
        outlinePaint.setTextSize(DimensionUtils.dpToPx(context, textSize));
        outlinePaint.setStrokeWidth(DimensionUtils.dpToPx(this.context, 4));
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        layoutWidth2 = Math.min(Math.round(measureMaxLineWidth(textPaint, text)),
                layoutMode == 1 ? layoutWidth : layoutWidth - sidePadding);
        outlineLayout = new StaticLayout(text, outlinePaint,
                layoutWidth2, alignment, 1.0f, 0.0f, true);
    }

    /**
     * The fill is fully transparent, so the glyphs are invisible in this pass, and the shadow
     * layer that drawContent sets becomes its visible output. It reuses the layoutWidth2 already
     * computed.
     */
    private void initShadowLayout() {
        shadowPaint = new TextPaint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setTypeface(typeface);
        shadowPaint.setTextSize(DimensionUtils.dpToPx(context, textSize));
        shadowPaint.setStrokeWidth(DimensionUtils.dpToPx(this.context, 4));
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAlpha(0);
        shadowLayout = new StaticLayout(text, shadowPaint, layoutWidth2, alignment, 1.0f, 0.0f, true);
    }

    // Recomputes the item's corner and center points from the current layout;
    // optionally shifts the matrix so the item keeps its previous center.
    private void updatePoints(boolean keepCenter) {
        // originalPoints holds the four corners in the order top-left, top-right, bottom-right,
        // bottom-left, followed by the center. Example in mode 2: a 300x100 layout with
        // boundPadding 15 and boundWidth 2 gives corners from (-17,-17) to (317,117) and the
        // center (150,50).
        float oldWidth = originalPoints[2] - originalPoints[0];
        float oldHeight = originalPoints[5] - originalPoints[1];
        float width;
        if (layoutMode == 1) {
            width = layoutWidth;
        } else {
            width = layout.getWidth() + (boundPadding + boundWidth) * 2.0f;
        }
        float height = (boundPadding + boundWidth) * 2.0f + layout.getHeight();
        originalPoints[0] = layoutMode == 1 ? 0.0f : -(boundPadding + boundWidth);
        originalPoints[1] = -(boundPadding + boundWidth);
        originalPoints[2] = originalPoints[0] + width;
        originalPoints[3] = -(boundPadding + boundWidth);
        originalPoints[4] = originalPoints[0] + width;
        originalPoints[5] = originalPoints[1] + height;
        originalPoints[6] = layoutMode == 1 ? 0.0f : -(boundPadding + boundWidth);
        originalPoints[7] = originalPoints[1] + height;
        originalPoints[8] = width / 2.0f + originalPoints[0];
        originalPoints[9] = height / 2.0f + originalPoints[1];
        // Shifts the item by half the size change so its center stays put on screen: a width going
        // from 300 to 340 gives a pre-translation of -20 in x. The shift is skipped in fixed mode
        // and while the old size is still zero.
        if (!isFixedWidth() && keepCenter && oldWidth != 0.0f && oldHeight != 0.0f) {
            matrix.preTranslate((oldWidth - width) / 2.0f, (oldHeight - height) / 2.0f);
        }
        (isFixedWidth() ? verticalMatrix : matrix).mapPoints(points, originalPoints);
    }

    /**
     * Resets the padding for the current mode, 0 in fixed mode and 5dp otherwise, then recomputes
     * the width and the three layouts. It passes false to updatePoints, so the item is not
     * re-centered.
     */
    public void rebuildLayouts() {
        boundPadding = isFixedWidth() ? 0 : DimensionUtils.dpToPx(context, 5.0f);
        layoutWidth2 = Math.min(Math.round(measureMaxLineWidth(textPaint, text)),
                layoutMode == 1 ? layoutWidth : layoutWidth - sidePadding);
        layout = new StaticLayout(text, textPaint, layoutWidth2, alignment, 1.0f, 0.0f, true);
        outlineLayout = new StaticLayout(text, outlinePaint, layoutWidth2, alignment, 1.0f, 0.0f, true);
        shadowLayout = new StaticLayout(text, shadowPaint, layoutWidth2, alignment, 1.0f, 0.0f, true);
        updatePoints(false);
    }

    /**
     * Only ever shrinks the width back to the widest line, and never grows it; in fixed mode it
     * does nothing. It keeps the center when it does shrink.
     */
    public void resetTextWidth() {
        LogUtils.debug("TextItem", "resetTextWidth");
        if (layoutMode != 1) {
            int desireWidth = Math.round(measureMaxLineWidth(textPaint, text));
            if (layoutWidth2 > desireWidth) {
                layoutWidth2 = desireWidth;
                layout = new StaticLayout(text, textPaint,
                        layoutWidth2, alignment, 1.0f, 0.0f, true);
                outlineLayout = new StaticLayout(text, outlinePaint, layoutWidth2, alignment, 1.0f, 0.0f, true);
                shadowLayout = new StaticLayout(text, shadowPaint, layoutWidth2, alignment, 1.0f, 0.0f, true);
                updatePoints(true);
            }
        }
    }

    /**
     * Any opacity progress above 0 counts: progress 1 already gives (99/100)*255 = 252.45, which
     * is truncated to 252.
     */
    public boolean hasCustomAlpha() {
        return textAlpha != 255;
    }

    public boolean hasBackground() {
        return backgroundColor != -20 || backgroundDrawable != null;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public boolean isOutlineEnabled() {
        return outlineEnabled;
    }

    public String getFontName() {
        return fontName;
    }

    public String getText() {
        return text;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public int getTextOpacityProgress() {
        return textOpacityProgress;
    }

    public int getBackgroundProgress() {
        return backgroundProgress;
    }

    public int getTextColor() {
        return textColor;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    /**
     * Returns 0 until loadFromPreferences has built the layout.
     */
    public int getLineCount() {
        if (layout != null) {
            return layout.getLineCount();
        }

        return 0;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Only stores the string; the layouts and points stay stale until updateLayouts,
     * rebuildLayouts or resizeWidth runs.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * The progress is always stored, but the alpha only changes when it falls in 0 to 255:
     * progress 120 gives -51 and progress -10 gives 280, and both leave backgroundAlpha as it was.
     */
    public void setBackgroundProgress(int backgroundProgress) {
        this.backgroundProgress = backgroundProgress;
        int alpha = (int) (((100 - backgroundProgress) / 100.0f) * 255);
        if (alpha >= 0 && alpha <= 255) {
            backgroundAlpha = alpha;
        }
    }

    /**
     * A color and a drawable exclude each other, so this clears both the drawable and the resource
     * id.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundDrawable = null;
        backgroundResId = -1;
    }

    /**
     * Only records the id; no drawable is loaded from it here.
     */
    public void setBackgroundResId(int resId) {
        backgroundResId = resId;
    }

    /**
     * Does not rebuild anything. Padding, width and points follow the new mode only after
     * rebuildLayouts or updateLayouts.
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public boolean isFixedWidth() {
        return layoutMode == 1;
    }

    public void setTextOpacityProgress(int textOpacityProgress) {
        this.textOpacityProgress = textOpacityProgress;
        int alpha = (int) (((100 - textOpacityProgress) / 100.0f) * 255);
        if (alpha >= 0 && alpha <= 255) {
            textAlpha = alpha;
        }
    }

    /**
     * Also persists the flag under the key the constructor reads when a new item is created.
     */
    public void setOutlineEnabled(boolean outlineEnabled) {
        this.outlineEnabled = outlineEnabled;
        AbTestPrefs.putBoolean(context, "EnableTextOutline", outlineEnabled);
    }

    /**
     * Only the fill paint needs the new color; the outline color is derived from textColor on each
     * draw.
     */
    public void setTextColor(int textColor) {
        if (this.textColor != textColor) {
            this.textColor = textColor;
            textPaint.setColor(textColor);
        }
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
        AbTestPrefs.putBoolean(context, "EnableTextShadow", shadowEnabled);
    }

    /**
     * Returns an axis-aligned box centered on the rotate-handle point, using half the x span of
     * the top edge and half the y span of the right edge. For a rotated item these are projections
     * of the edges, not the true side lengths.
     */
    @Override
    public RectF getBounds() {
        float rotateX = getRotateHandleX();
        float rotateY = getRotateHandleY();
        float halfWidth = Math.abs(points[2] - points[0]) / 2.0f;
        float halfHeight = Math.abs(points[5] - points[3]) / 2.0f;
        return new RectF(rotateX - halfWidth,
                rotateY - halfHeight, rotateX + halfWidth, rotateY + halfHeight);
    }

    /**
     * Splits on the system line separator, with "\n" as the fallback, and returns the widest line
     * in pixels: "ab\nlonger" gives the width of "longer". An empty string measures 0, and null
     * text throws.
     */
    private float measureMaxLineWidth(TextPaint paint, String text) {
        String[] lines = text.split(System.getProperty("line.separator", "\n"));
        float maxLen = 0.0f;
        for (String line : lines) {
            if (line != null) {
                float currMax = paint.measureText(line);
                if (currMax > maxLen) {
                    maxLen = currMax;
                }
            }
        }
        return maxLen;
    }

    /**
     * Pre-translating moves the item by offset in its own unscaled units, and the points are
     * refreshed at once so hit testing follows the move.
     */
    public void translateY(float offset) {
        this.verticalMatrix.preTranslate(0.0f, offset);
        this.verticalMatrix.mapPoints(points, originalPoints);
    }

    /**
     * deltaWidth is in screen pixels and is divided by scale to get layout units: width 400, delta
     * -100 and scale 2 give 350. The result is clamped below at the smaller of minWidth and the
     * text's natural width, and a shrink request that starts at that limit returns early.
     */
    public void resizeWidth(float deltaWidth) {
        int minWidthLimit = Math.min(this.minWidth,
                Math.round(measureMaxLineWidth(textPaint, text)));
        if (layoutWidth2 == minWidthLimit && deltaWidth < 0) {
            return;
        }
        layoutWidth2 = (int) (layoutWidth2 + deltaWidth / this.scale);
        if (layoutWidth2 < minWidthLimit) {
            layoutWidth2 = minWidthLimit;
        }
        widthChanged = true;
        layout = new StaticLayout(text, textPaint, layoutWidth2, alignment, 1.0f, 0.0f, true);
        outlineLayout = new StaticLayout(text, outlinePaint, layoutWidth2, alignment, 1.0f, 0.0f, true);
        shadowLayout = new StaticLayout(text, shadowPaint, layoutWidth2, alignment, 1.0f, 0.0f, true);
        updatePoints(true);
    }

    /**
     * Set by resizeWidth so that setTypeface keeps a width the user chose in free modes; no method
     * here sets it back to false.
     */
    private boolean widthChanged;

    /**
     * Draws the item through the matrix for its mode, and also draws a rounded selection frame
     * when the item is both selected and locked. In free modes the stroke width and corner radius
     * are divided by scale so the frame keeps a constant on-screen size: boundWidth 4 at scale 2
     * becomes 2 layout units.
     */
    @TargetApi(11)
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(this.isFixedWidth() ? verticalMatrix : matrix);
        canvas.setDrawFilter(drawFilter);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        double runtimeScale = isFixedWidth() ? 1.0 : scale;
        if (this.selected && isLocked()) {
            drawBackgroundRect(canvas, paint);
            paint.setStrokeWidth((float) (boundWidth / runtimeScale));
            drawContent(canvas, false);

            paint.setColor(context.getResources().getColor(R.color.text_font_selected_color));
            paint.setStyle(Paint.Style.STROKE);
            RectF rect = new RectF(originalPoints[0], originalPoints[1], originalPoints[4],
                    originalPoints[5]);
            canvas.drawRoundRect(rect,
                    (float) (boundRoundCorner / runtimeScale),
                    (float) (boundRoundCorner / runtimeScale), paint);

        } else {
            drawBackgroundRect(canvas, paint);
            drawContent(canvas, false);
        }

        canvas.restore();

    }

    /**
     * Only fixed mode gets this translucent black band over the item's corner rectangle; a null
     * paint skips it.
     */
    private void drawBackgroundRect(Canvas c, Paint paint) {
        if (layoutMode == 1 && paint != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(0x94, 0, 0, 0));
            RectF rect = new RectF(originalPoints[0], originalPoints[1], originalPoints[4],
                    originalPoints[5]);
            c.drawRect(rect, paint);
        }
    }

    /**
     * Draws in the order background, fixed-mode centering, screen shadow bitmap, outline, fill, so
     * each later pass lands on top of the earlier ones. drawingOnBitmap is true only for export,
     * which takes the shadow through the outline paint instead of an offscreen bitmap. The whole
     * body sits between save and restore, so its translations do not leak to the caller.
     */
    private void drawContent(Canvas c, boolean drawingOnBitmap) {
        c.save();
        if (layoutMode != 1) {
            if (this.backgroundColor != -20) {
                backgroundPaint.setColor(this.backgroundColor);
                backgroundPaint.setAlpha(backgroundAlpha);
                // The rectangle matches the corners from updatePoints: a 300x100 layout with 17 of
                // padding and border fills (-17,-17) to (317,117).
                int dx = boundPadding + boundWidth,
                        dy = boundPadding + boundWidth,
                        dw = (layoutMode == 1) ? (boundWidth * 2 + layoutWidth) :
                                (layout.getWidth() + (boundPadding + boundWidth) * 2),
                        dh = layout.getHeight() + (boundPadding + boundWidth) * 2;
                c.drawRect(-dx, -dy,
                        dw - dx, dh - dy, backgroundPaint);
            }
            if (backgroundDrawable != null) {
                int dx = boundPadding + boundWidth,
                        dy = boundPadding + boundWidth,
                        dw = (layoutMode == 1) ? (boundWidth * 2 + layoutWidth) :
                                (layout.getWidth() + (boundPadding + boundWidth) * 2),
                        dh = layout.getHeight() + (boundPadding + boundWidth) * 2;
                backgroundDrawable.setBounds(-dx, -dy, dw - dx, dh - dy);
                backgroundDrawable.setAlpha(backgroundAlpha);
                backgroundDrawable.draw(c);

            }
        }

        // Centers the layout inside the full band: layoutWidth 1080 and a 600-wide layout give an
        // offset of 240.
        if (layoutMode == 1) {
            float tx = (layoutWidth - layout.getWidth()) / 2.0f;
            c.translate(tx, 0.0f);
        }
        // On screen, when both shadow and outline are on, the shadow pass is rendered into a
        // temporary bitmap the size of the padded layout, with the text offset by the padding. The
        // bitmap is then drawn back at minus the padding so it lines up with the layout, and is
        // recycled straight away. If createBitmapSafe returns null, the shadow is skipped.
        if (shadowEnabled && outlineEnabled && !drawingOnBitmap) {
            int width = (layoutMode == 1) ? (boundWidth * 2 + layoutWidth) :
                    (layout.getWidth() + (boundPadding + boundWidth) * 2);
            int height = boundPadding + boundWidth + layout.getHeight() + boundWidth + boundPadding;
            Bitmap dest = CollageUtils.createBitmapSafe(width, height,
                    Bitmap.Config.ARGB_8888);
            if (dest != null) {
                c.save();
                Canvas canvas = new Canvas(dest);
                canvas.save();
                if (shadowLayout == null) {
                    initShadowLayout();
                }
                // Blur radius 2.5, offset 3 by 3, half-transparent black.
                shadowPaint.setShadowLayer(2.5f, 3, 3, Color.argb(128, 0, 0, 0));
                canvas.translate(boundPadding + boundWidth, boundPadding + boundWidth);
                shadowLayout.draw(canvas);
                canvas.restore();
                c.translate(-(boundPadding + boundWidth), -(boundPadding + boundWidth));
                c.drawBitmap(dest, 0, 0, null);
                dest.recycle();
                c.restore();
            }
        }

        // The outline shares the text alpha, so the opacity setting fades both passes together.
        if (outlineEnabled) {
            if (outlineLayout == null) {
                initOutlineLayout();
            }
            outlinePaint.setColor(textColor == Color.WHITE ? Color.BLACK : Color.WHITE);
            outlinePaint.setAlpha(textAlpha);
            // On export the shadow goes onto the outline paint; radius 0 removes the shadow layer
            // when shadow is off. On screen the layer is cleared because the bitmap pass above
            // already drew the shadow.
            if (drawingOnBitmap) {
                if (shadowEnabled) {
                    outlinePaint.setShadowLayer(2.5f, 3, 3, Color.argb(128, 0, 0, 0));
                } else {
                    outlinePaint.setShadowLayer(0, 3, 3, Color.argb(128, 0, 0, 0));
                }
            } else {
                outlinePaint.clearShadowLayer();
            }
            outlineLayout.draw(c);
        }
        // The fill carries the shadow only when the outline is off; otherwise radius 0 removes it
        // and the shadow comes from the outline or the bitmap pass.
        textPaint.setAlpha(textAlpha);
        if (shadowEnabled && !outlineEnabled) {
            textPaint.setShadowLayer(2.5f, 3, 3, Color.argb(128, 0, 0, 0));
        } else {
            textPaint.setShadowLayer(0, 3, 3, Color.argb(128, 0, 0, 0));
        }

        layout.draw(c);
        c.restore();
    }

    /**
     * Renders the item into an export bitmap. The on-screen matrix is scaled from the origin by
     * output width over layoutWidth, so view coordinates map to output pixels: a 2160-pixel-wide
     * output with layoutWidth 1080 scales by 2.
     */
    @Override
    public void drawOn(Bitmap output) {
        AnalyticsTracker.logEvent("TextItem/Save");
        Canvas canvas = new Canvas(output);
        Matrix m = new Matrix(this.isFixedWidth() ? verticalMatrix : matrix);

        float scale = (float) output.getWidth() / layoutWidth;
        m.postScale(scale, scale, 0, 0);

        canvas.save();
        canvas.setMatrix(m);

        canvas.setDrawFilter(drawFilter);

        drawBackgroundRect(canvas, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        drawContent(canvas, true);
        canvas.restore();

    }

    /**
     * Maps the corners again through the active matrix and stores them as points. If any value is
     * NaN, every touch counts as a hit. Otherwise the touch is inside only when checkSide holds
     * for all four edges, taken in corner order.
     */
    @Override
    public boolean contains(float x, float y) {
        float[] containsPoints = originalPoints.clone();
        (this.isFixedWidth() ? verticalMatrix : matrix).mapPoints(containsPoints, originalPoints);
        if (hasNaN(containsPoints)) {
            return true;
        }
        points = containsPoints;
        PointF point1 = new PointF(points[0], points[1]);
        PointF point2 = new PointF(points[2], points[3]);
        PointF point3 = new PointF(points[4], points[5]);
        PointF point4 = new PointF(points[6], points[7]);
        PointF touchPoint = new PointF(x, y);
        boolean inside1 = checkSide(point1, point2, touchPoint);
        boolean inside2 = checkSide(point2, point3, touchPoint);
        boolean inside3 = checkSide(point3, point4, touchPoint);
        boolean inside4 = checkSide(point4, point1, touchPoint);
        return inside1 && inside2 && inside3 && inside4;
    }

    /**
     * Rebuilds without measuring the width again, so a width set by the user survives the change;
     * the item keeps its center.
     */
    public void setAlignment(Layout.Alignment alignment) {
        if (this.alignment != alignment) {
            this.alignment = alignment;
            updateLayouts(false);
        }
    }

    /**
     * Compares by reference. The width is measured again in fixed mode or when the user has never
     * resized, so a manual width from resizeWidth is kept in free modes.
     */
    public void setTypeface(Typeface typeface) {
        if (this.typeface != typeface) {
            this.typeface = typeface;
            textPaint.setTypeface(this.typeface);
            outlinePaint.setTypeface(this.typeface);
            shadowPaint.setTypeface(this.typeface);
            updateLayouts(isFixedWidth() || !widthChanged);
        }
    }

    /**
     * Only stores the name that saveState writes; no typeface is loaded from it.
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * Clears the background color, but leaves backgroundResId as it was.
     */
    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
        this.backgroundColor = -20;
    }

    /**
     * With updateWidth true, the width goes back to the text's natural width under the same cap as
     * loadFromPreferences; in both cases all three layouts are rebuilt and the center is kept.
     */
    public void updateLayouts(boolean updateWidth) {
        if (updateWidth) {
            layoutWidth2 = Math.min(Math.round(measureMaxLineWidth(textPaint, text)),
                    layoutMode == 1 ? layoutWidth : layoutWidth - sidePadding);
        }
        layout = new StaticLayout(text, textPaint, layoutWidth2, alignment, 1.0f, 0.0f, true);
        outlineLayout = new StaticLayout(text, outlinePaint, layoutWidth2, alignment, 1.0f, 0.0f, true);
        shadowLayout = new StaticLayout(text, shadowPaint, layoutWidth2, alignment, 1.0f, 0.0f, true);
        updatePoints(true);
    }

    /**
     * Overridden with an empty body, so a refresh does nothing for text items.
     */
    @Override
    public void refresh() {
    }
}
