/*
 * Renders an image through a single fragment shader driven by a FilterProperty. setProperty stores
 * the property, decodes a changed lookup table bitmap on the calling thread and queues its upload
 * as a texture for the GL thread. applyProperty copies the property into the uniforms once onInit
 * has found their locations. Each draw enables the lookup step only while a lookup texture exists,
 * and onDestroy deletes that texture and forgets its path.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.text.TextUtils;

import jp.co.cyberagent.android.gpuimage.bitmap.BitmapLoader;
import jp.co.cyberagent.android.gpuimage.filter.FilterProperty;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * The adjust and lookup filter: one fragment shader that applies a FilterProperty (lookup table,
 * exposure, brightness, contrast, warmth, highlights and shadows with their tints, hue,
 * saturation, fade, vignette, sharpen and grain), mixed with the source by the property's intensity.
 */
public class GPUImageAdjustFilter extends GPUImageFilter {
    /**
     * Steps in order: sharpen adds sharpen times four times the pixel minus its four neighbours
     * one texel away, then lookup, exposure and brightness, contrast around 0.5, warmth adding to
     * red and taking from blue, shadows and highlights weighted by squared luminance masks, tints,
     * hue rotation about the grey axis, saturation, fade, vignette and grain, clamped and mixed
     * with the source by alpha, keeping the source alpha. With no lookup table, exposure,
     * contrast, saturation, shadows and highlights at 1 and every other amount at 0, each step
     * leaves the colour as it was.
     */
    private static final String ADJUST_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D lookupTexture;\n"
            + "uniform lowp float lookupEnabled;\n"
            + "uniform highp vec2 texelSize;\n"
            + "uniform lowp float brightness;\n"
            + "uniform lowp float contrast;\n"
            + "uniform lowp float exposure;\n"
            + "uniform lowp float saturation;\n"
            + "uniform lowp float hue;\n"
            + "uniform lowp float warmth;\n"
            + "uniform lowp float fade;\n"
            + "uniform lowp float highlights;\n"
            + "uniform lowp float shadows;\n"
            + "uniform lowp float vignette;\n"
            + "uniform lowp float sharpen;\n"
            + "uniform lowp float grain;\n"
            + "uniform lowp float grainSize;\n"
            + "uniform lowp float shadowsTint;\n"
            + "uniform lowp vec3 shadowsTintColor;\n"
            + "uniform lowp float highlightTint;\n"
            + "uniform lowp vec3 highlightsTintColor;\n"
            + "uniform lowp float alpha;\n"
            + "const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n"
            + "highp float random(highp vec2 p) {\n"
            + "    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);\n"
            + "}\n"
            + "highp vec3 lookup(highp vec3 color) {\n"
            + "    highp float blueColor = color.b * 63.0;\n"
            + "    highp vec2 quad1;\n"
            + "    quad1.y = floor(floor(blueColor) / 8.0);\n"
            + "    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n"
            + "    highp vec2 quad2;\n"
            + "    quad2.y = floor(ceil(blueColor) / 8.0);\n"
            + "    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n"
            + "    highp vec2 pos1 = quad1 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n"
            + "    highp vec2 pos2 = quad2 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n"
            + "    return mix(texture2D(lookupTexture, pos1).rgb, texture2D(lookupTexture, pos2).rgb, fract(blueColor));\n"
            + "}\n"
            + "void main() {\n"
            + "    highp vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp vec3 color = source.rgb;\n"
            + "    if (sharpen > 0.0) {\n"
            + "        highp vec3 sum = texture2D(inputImageTexture, textureCoordinate + vec2(texelSize.x, 0.0)).rgb\n"
            + "                + texture2D(inputImageTexture, textureCoordinate - vec2(texelSize.x, 0.0)).rgb\n"
            + "                + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, texelSize.y)).rgb\n"
            + "                + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, texelSize.y)).rgb;\n"
            + "        color = color + sharpen * (4.0 * color - sum);\n"
            + "    }\n"
            + "    if (lookupEnabled > 0.5) {\n"
            + "        color = lookup(clamp(color, 0.0, 1.0));\n"
            + "    }\n"
            + "    color = color * exposure + brightness * 0.3;\n"
            + "    color = (color - 0.5) * contrast + 0.5;\n"
            + "    color = color + vec3(warmth, 0.0, -warmth) * 0.1;\n"
            + "    highp float luma = dot(clamp(color, 0.0, 1.0), luminanceWeighting);\n"
            + "    highp float shadowMask = (1.0 - luma) * (1.0 - luma);\n"
            + "    highp float highlightMask = luma * luma;\n"
            + "    color = color + (shadows - 1.0) * 0.3 * shadowMask + (highlights - 1.0) * 0.3 * highlightMask;\n"
            + "    color = color + (shadowsTintColor - 0.5) * shadowsTint * shadowMask * 0.6;\n"
            + "    color = color + (highlightsTintColor - 0.5) * highlightTint * highlightMask * 0.6;\n"
            + "    highp float angle = radians(hue * 3.0);\n"
            + "    highp vec3 axis = vec3(0.57735);\n"
            + "    color = color * cos(angle) + cross(axis, color) * sin(angle) + axis * dot(axis, color) * (1.0 - cos(angle));\n"
            + "    color = mix(vec3(dot(color, luminanceWeighting)), color, saturation);\n"
            + "    color = color * (1.0 - 0.35 * fade) + 0.15 * fade;\n"
            + "    color = color * (1.0 - vignette * smoothstep(0.3, 0.8, distance(textureCoordinate, vec2(0.5))));\n"
            + "    color = color + (random(floor(textureCoordinate / (texelSize * max(grainSize, 1.0)))) - 0.5) * grain * 4.0;\n"
            + "    gl_FragColor = vec4(mix(source.rgb, clamp(color, 0.0, 1.0), alpha), source.a);\n"
            + "}";

    private FilterProperty property = new FilterProperty();
    private final BitmapLoader bitmapLoader = new BitmapLoader();
    /**
     * Path of the last requested lookup table, compared in setProperty to decide whether to load a
     * new one.
     */
    private String lutPath;
    private int lutTexture = OpenGlUtils.NO_TEXTURE;

    /**
     * The lookup table is read as a 512-pixel square of 8 by 8 tiles: blue times 63 picks two
     * neighbouring tiles, red and green address a point inside each, and the two samples are
     * blended by blue's fraction; e.g. blue 0.5 gives 31.5, mixing tile 31 (row 3, column 7) and
     * tile 32 (row 4, column 0) equally.
     */
    private int lookupTextureLocation;
    private int lookupEnabledLocation;
    private int texelSizeLocation;
    private int brightnessLocation;
    private int contrastLocation;
    private int exposureLocation;
    private int saturationLocation;
    private int hueLocation;
    private int warmthLocation;
    private int fadeLocation;
    private int highlightsLocation;
    private int shadowsLocation;
    private int vignetteLocation;
    private int sharpenLocation;
    private int grainLocation;
    private int grainSizeLocation;
    private int shadowsTintLocation;
    private int shadowsTintColorLocation;
    private int highlightTintLocation;
    private int highlightsTintColorLocation;
    private int alphaLocation;

    public GPUImageAdjustFilter() {
        super(NO_FILTER_VERTEX_SHADER, ADJUST_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        // The program exists only after the superclass init, so the locations are looked up
        // afterwards; a uniform the shader compiler drops gets location -1, and GL ignores writes
        // to it.
        super.onInit();
        int program = getProgram();
        lookupTextureLocation = GLES20.glGetUniformLocation(program, "lookupTexture");
        lookupEnabledLocation = GLES20.glGetUniformLocation(program, "lookupEnabled");
        texelSizeLocation = GLES20.glGetUniformLocation(program, "texelSize");
        brightnessLocation = GLES20.glGetUniformLocation(program, "brightness");
        contrastLocation = GLES20.glGetUniformLocation(program, "contrast");
        exposureLocation = GLES20.glGetUniformLocation(program, "exposure");
        saturationLocation = GLES20.glGetUniformLocation(program, "saturation");
        hueLocation = GLES20.glGetUniformLocation(program, "hue");
        warmthLocation = GLES20.glGetUniformLocation(program, "warmth");
        fadeLocation = GLES20.glGetUniformLocation(program, "fade");
        highlightsLocation = GLES20.glGetUniformLocation(program, "highlights");
        shadowsLocation = GLES20.glGetUniformLocation(program, "shadows");
        vignetteLocation = GLES20.glGetUniformLocation(program, "vignette");
        sharpenLocation = GLES20.glGetUniformLocation(program, "sharpen");
        grainLocation = GLES20.glGetUniformLocation(program, "grain");
        grainSizeLocation = GLES20.glGetUniformLocation(program, "grainSize");
        shadowsTintLocation = GLES20.glGetUniformLocation(program, "shadowsTint");
        shadowsTintColorLocation = GLES20.glGetUniformLocation(program, "shadowsTintColor");
        highlightTintLocation = GLES20.glGetUniformLocation(program, "highlightTint");
        highlightsTintColorLocation = GLES20.glGetUniformLocation(program, "highlightsTintColor");
        alphaLocation = GLES20.glGetUniformLocation(program, "alpha");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Pushes any property given before initialization, now that every location is known.
        applyProperty();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // texelSize is one pixel in texture coordinates, e.g. (1/1080, 1/1920) for a 1080 by 1920
        // output, used for sharpen neighbours and grain blocks; zero sizes are skipped.
        if (width > 0 && height > 0) {
            setFloatVec2(texelSizeLocation, new float[]{1.0f / width, 1.0f / height});
        }
    }

    /**
     * Takes the property to render; its lookup table is loaded from the file or asset named by
     * the property's LUT path whenever that path changes.
     */
    public void setProperty(Context context, FilterProperty property) {
        this.property = property != null ? property : new FilterProperty();
        String path = this.property.getLutPath();
        // TextUtils.equals treats two nulls as equal, so the table is reloaded only when the path
        // changes; going from a path to an empty one deletes the texture.
        if (!TextUtils.equals(path, lutPath)) {
            lutPath = path;
            // The bitmap is decoded on the calling thread, while the texture upload is queued with
            // runOnDraw so the GL calls happen on the GL thread.
            Bitmap lut = TextUtils.isEmpty(path) ? null : bitmapLoader.loadBitmap(context, path, false, false, null);
            runOnDraw(new LookupUploadTask(lut));
        }
        if (isInitialized()) {
            applyProperty();
        }
    }

    private void applyProperty() {
        FilterProperty p = this.property;
        setFloat(brightnessLocation, p.getBrightness());
        // Contrast scales around 0.5: at 1.2 a channel of 0.75 becomes 0.8, and exposure 1 with
        // brightness 0.5 first adds 0.15.
        setFloat(contrastLocation, p.getContrast());
        setFloat(exposureLocation, p.getExposure());
        setFloat(saturationLocation, p.getSaturation());
        // The shader rotates colours about the grey axis by hue times three degrees, so a hue of
        // 30 turns red toward green by a 90 degree rotation.
        setFloat(hueLocation, p.getHue());
        setFloat(warmthLocation, p.getWarmth());
        // Fade 1 maps 0 to 0.15 and 1 to 0.8, flattening the range.
        setFloat(fadeLocation, p.getFade());
        setFloat(highlightsLocation, p.getHighlights());
        setFloat(shadowsLocation, p.getShadows());
        // Vignette darkens by a smoothstep over distances 0.3 to 0.8 from the centre: at strength
        // 1 the centre is untouched and a corner, about 0.707 away, keeps roughly 9 percent of its
        // value.
        setFloat(vignetteLocation, p.getVignette());
        setFloat(sharpenLocation, p.getSharpen());
        setFloat(grainLocation, p.getGrain());
        // Grain adds noise of up to twice the grain amount either way, constant over blocks of
        // grainSize pixels, with sizes below 1 treated as 1.
        setFloat(grainSizeLocation, p.getGrainSize());
        // A tint without a colour is neutral, as in FilterProperty.isDefault.
        setFloat(shadowsTintLocation, p.getShadowsTintColor() == 0 ? 0.0f : p.getShadowsTint());
        // Only red, green and blue are sent; the shader offsets each around 0.5, so pure red
        // 0xFFFF0000 pushes shadows by (0.5, -0.5, -0.5) times strength, mask and 0.6.
        setFloatVec3(shadowsTintColorLocation, toRgb(p.getShadowsTintColor()));
        setFloat(highlightTintLocation, p.getHighlightsTintColor() == 0 ? 0.0f : p.getHighlightTint());
        setFloatVec3(highlightsTintColorLocation, toRgb(p.getHighlightsTintColor()));
        // Intensity is the shader's alpha: 0 outputs the source, 1 the fully adjusted colour.
        setFloat(alphaLocation, p.getIntensity());
    }

    private static float[] toRgb(int color) {
        // Example: 0xFF8040C0 gives about (0.502, 0.251, 0.753); the alpha byte is dropped.
        return new float[]{Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f};
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GLES20.glUniform1f(lookupEnabledLocation, lutTexture != OpenGlUtils.NO_TEXTURE ? 1.0f : 0.0f);
        if (lutTexture != OpenGlUtils.NO_TEXTURE) {
            // The table is bound on texture unit 3 and the sampler is pointed at that same unit
            // number.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTexture);
            GLES20.glUniform1i(lookupTextureLocation, 3);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deleteLookupTexture();
        // Forgetting the path makes a later setProperty with the same path load the table again
        // instead of relying on the deleted texture.
        lutPath = null;
        bitmapLoader.recycle();
    }

    private void deleteLookupTexture() {
        if (lutTexture != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{lutTexture}, 0);
            lutTexture = OpenGlUtils.NO_TEXTURE;
        }
    }

    /**
     * Replaces the lookup texture on the GL thread; a null bitmap just removes it.
     */
    private class LookupUploadTask implements Runnable {
        private final Bitmap lut;

        LookupUploadTask(Bitmap lut) {
            this.lut = lut;
        }

        @Override
        public void run() {
            // The old texture is deleted first so replacing a table does not leave it allocated; a
            // recycled bitmap leaves no table at all.
            deleteLookupTexture();
            if (lut != null && !lut.isRecycled()) {
                lutTexture = OpenGlUtils.loadTexture(lut, OpenGlUtils.NO_TEXTURE, false);
            }
        }
    }
}
