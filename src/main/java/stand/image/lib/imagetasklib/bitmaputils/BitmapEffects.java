/*
 * Applies colour effects to a bitmap and never writes to the source. Most effects build one
 * 256-entry lookup table per channel and hand the tables to applyTables. Brightness, colour
 * filter, boost and tint build those tables in scaleAndShift from a factor and an offset.
 * Saturation and hue go through HSV in adjustHsv, while noise and sepia compute each pixel
 * directly. Every path reads pixels with getPixels and returns them through createBitmap as a new
 * ARGB_8888 bitmap.
 */
package stand.image.lib.imagetasklib.bitmaputils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * Colour effects: each one computes a new bitmap of the same size from the source's pixels,
 * keeping alpha and clamping every channel to 0-255.
 */
public class BitmapEffects {

    /**
     * Each noise draw lies between -64 and 64 inclusive, because nextInt(129) gives 0 to 128
     * before 64 is subtracted.
     */
    private static final int NOISE_RANGE = 64;

    private Random random = new Random();

    public Bitmap applySaturation(Bitmap src, int value) {
        // The value is a percentage: 100 keeps saturation, 50 halves it and 200 doubles it, up to
        // full saturation.
        return adjustHsv(src, 0f, value / 100f);
    }

    public Bitmap rotateHue(Bitmap src, float degrees) {
        return adjustHsv(src, degrees, 1f);
    }

    /**
     * Posterizes each channel by the given step.
     */
    public Bitmap decreaseColorDepth(Bitmap src, int bitOffset) {
        // Rounds each value to the nearest multiple of bitOffset, then subtracts 1. With bitOffset
        // 64, 100 becomes 132 - 4 - 1 = 127, and 10 becomes 42 - 42 - 1 = -1, which clamps to 0.
        // bitOffset must be positive, since 0 makes the modulo throw ArithmeticException.
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            int value = v + bitOffset / 2;
            table[v] = clamp(value - value % bitOffset - 1);
        }
        return applyTables(src, table, table, table);
    }

    public Bitmap applyBrightness(Bitmap src, int value) {
        // Adds the value to every channel; with 40, a channel of 200 becomes 240 and one of 230
        // clamps to 255.
        return scaleAndShift(src, 1, 1, 1, value);
    }

    public Bitmap applyContrast(Bitmap src, double value) {
        // The factor is ((100 + value) / 100) squared, which stretches each channel about
        // mid-grey. With value 50 the factor is 2.25, so 191 maps to ((0.749 - 0.5) * 2.25 + 0.5)
        // * 255, about 270, clamped to 255.
        double contrast = Math.pow((100 + value) / 100, 2);
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            table[v] = clamp((int) (((v / 255.0 - 0.5) * contrast + 0.5) * 255.0));
        }
        return applyTables(src, table, table, table);
    }

    public Bitmap applyNoise(Bitmap src) {
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // One draw per pixel, added equally to red, green and blue.
            int noise = random.nextInt(2 * NOISE_RANGE + 1) - NOISE_RANGE;
            pixels[i] = Color.argb(Color.alpha(p), clamp(Color.red(p) + noise),
                    clamp(Color.green(p) + noise), clamp(Color.blue(p) + noise));
        }
        return createBitmap(src, pixels);
    }

    /**
     * Scales red, green and blue by the given percentages.
     */
    public Bitmap applyColorFilter(Bitmap src, double red, double green, double blue) {
        // 100 leaves a channel unchanged and 50 halves it.
        return scaleAndShift(src, red / 100, green / 100, blue / 100, 0);
    }

    public Bitmap applyGamma(Bitmap src, double red, double green, double blue) {
        // Each channel takes its own gamma, and values above 1 brighten the mid-tones; gamma 2
        // maps 64 to 255 * (64 / 255)^0.5 + 0.5, which truncates to 128.
        return applyTables(src, gammaTable(red), gammaTable(green), gammaTable(blue));
    }

    private int[] gammaTable(double gamma) {
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            table[v] = clamp((int) (255.0 * Math.pow(v / 255.0, 1.0 / gamma) + 0.5));
        }
        return table;
    }

    public Bitmap applyGrayscale(Bitmap src) {
        // With depth 0 nothing is added to the luminance-weighted grey.
        return applySepiaToning(src, 0, 0, 0, 0);
    }

    /**
     * Grays each pixel, then adds depth times each channel's factor.
     */
    public Bitmap applySepiaToning(Bitmap src, int depth, double red, double green, double blue) {
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // The weights sum to 1, so gray stays within 0 to 255.
            int gray = (int) (0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p));
            pixels[i] = Color.argb(Color.alpha(p), clamp((int) (gray + depth * red)),
                    clamp((int) (gray + depth * green)), clamp((int) (gray + depth * blue)));
        }
        return createBitmap(src, pixels);
    }

    /**
     * Raises red (type 1), green (2) or blue (3) by the given percentage.
     */
    public Bitmap applyBoost(Bitmap src, int type, float percent) {
        double boost = 1 + percent / 100.0;
        // A type other than 1, 2 or 3 leaves every factor at 1, so the result is an unchanged
        // copy.
        return scaleAndShift(src, type == 1 ? boost : 1, type == 2 ? boost : 1,
                type == 3 ? boost : 1, 0);
    }

    /**
     * Multiplies each channel by the colour's channel.
     */
    public Bitmap applyTint(Bitmap src, int color) {
        // White returns an unchanged copy; a tint of (255, 128, 0) keeps red, about halves green
        // and removes blue.
        return scaleAndShift(src, Color.red(color) / 255.0, Color.green(color) / 255.0,
                Color.blue(color) / 255.0, 0);
    }

    private Bitmap adjustHsv(Bitmap src, float hueShift, float saturationScale) {
        int[] pixels = getPixels(src);
        float[] hsv = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            Color.colorToHSV(pixels[i], hsv);
            // Wraps hue past 360 back round, so 350 plus a shift of 30 gives 20.
            hsv[0] = (hsv[0] + hueShift) % 360f;
            // Capped at 1, the top of the HSV saturation range.
            hsv[1] = Math.min(1f, hsv[1] * saturationScale);
            pixels[i] = Color.HSVToColor(Color.alpha(pixels[i]), hsv);
        }
        return createBitmap(src, pixels);
    }

    private Bitmap scaleAndShift(Bitmap src, double red, double green, double blue, int shift) {
        int[][] tables = new int[3][256];
        for (int v = 0; v < 256; v++) {
            // The product is truncated before the shift is added, then clamped; with factor 1.5
            // and shift 0, 101 maps to 151 and 200 maps to 300, clamped to 255.
            tables[0][v] = clamp((int) (v * red) + shift);
            tables[1][v] = clamp((int) (v * green) + shift);
            tables[2][v] = clamp((int) (v * blue) + shift);
        }
        return applyTables(src, tables[0], tables[1], tables[2]);
    }

    /**
     * Maps each channel's value through its table.
     */
    private Bitmap applyTables(Bitmap src, int[] red, int[] green, int[] blue) {
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Channel values run from 0 to 255 and index the tables directly, so each table needs
            // 256 entries.
            pixels[i] = Color.argb(Color.alpha(p), red[Color.red(p)], green[Color.green(p)],
                    blue[Color.blue(p)]);
        }
        return createBitmap(src, pixels);
    }

    private int[] getPixels(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        // The stride equals the width, so rows sit one after another in the array.
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    private Bitmap createBitmap(Bitmap src, int[] pixels) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return result;
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
