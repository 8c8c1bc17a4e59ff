package com.jalralin.stackblur;

import android.graphics.Bitmap;

/**
 * Blurs a copy of a bitmap as a stack blur does: two passes (rows, then columns) of a weighted
 * average whose weights rise linearly to the centre pixel and fall again.
 */
public class StackBlurManager {
    /**
     * The source is only read; process always writes a new bitmap.
     */
    private final Bitmap image;

    public StackBlurManager(Bitmap image) {
        this.image = image;
    }

    /**
     * Returns a new blurred bitmap; a radius below 1 returns an unblurred copy.
     */
    public Bitmap process(int radius) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        if (radius >= 1) {
            // One buffer sized for the longer side serves both passes. blurLine copies each line
            // into it first, so the sums never read pixels of the same line that are already
            // blurred.
            int[] buffer = new int[Math.max(w, h)];
            for (int y = 0; y < h; y++) {
                blurLine(pixels, y * w, 1, w, radius, buffer);
            }
            for (int x = 0; x < w; x++) {
                blurLine(pixels, x, w, h, radius, buffer);
            }
        }
        // The output is always ARGB_8888, whatever the config of the source.
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Blurs count pixels starting at offset, step apart; edges repeat the end pixels.
     */
    private static void blurLine(int[] pixels, int offset, int step, int count, int radius, int[] line) {
        for (int i = 0; i < count; i++) {
            line[i] = pixels[offset + i * step];
        }
        // The weights sum to (radius+1)^2. For radius 2 they are 1,2,3,2,1, a total of 9.
        int divisor = (radius + 1) * (radius + 1);
        for (int i = 0; i < count; i++) {
            long a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                // Clamping repeats the end pixel, so near an edge that pixel counts several times.
                int index = Math.min(count - 1, Math.max(0, i + k));
                int weight = radius + 1 - Math.abs(k);
                int color = line[index];
                // >>> keeps alpha non-negative; the other channels are masked, so >> is enough for
                // them.
                a += ((color >>> 24) & 0xff) * weight;
                r += ((color >> 16) & 0xff) * weight;
                g += ((color >> 8) & 0xff) * weight;
                b += (color & 0xff) * weight;
            }
            // Each weighted sum divided by the weight total stays within 0..255, so the shifted
            // channels never overlap.
            pixels[offset + i * step] = (int) ((a / divisor) << 24 | (r / divisor) << 16 | (g / divisor) << 8 | (b / divisor));
        }
    }
}
