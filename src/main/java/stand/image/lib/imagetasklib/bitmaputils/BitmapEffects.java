package stand.image.lib.imagetasklib.bitmaputils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * Colour effects: each one computes a new bitmap of the same size from the source's pixels,
 * keeping alpha and clamping every channel to 0-255.
 */
public class BitmapEffects {

    private static final int NOISE_RANGE = 64;

    private Random random = new Random();

    public Bitmap applySaturation(Bitmap src, int value) {
        int[] pixels = getPixels(src);
        float[] hsv = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            Color.colorToHSV(pixels[i], hsv);
            hsv[1] = Math.min(1f, hsv[1] * value / 100f);
            pixels[i] = Color.HSVToColor(Color.alpha(pixels[i]), hsv);
        }
        return createBitmap(src, pixels);
    }

    public Bitmap decreaseColorDepth(Bitmap src, int bitOffset) {
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), posterize(Color.red(p), bitOffset),
                    posterize(Color.green(p), bitOffset), posterize(Color.blue(p), bitOffset));
        }
        return createBitmap(src, pixels);
    }

    private int posterize(int channel, int bitOffset) {
        int value = channel + bitOffset / 2;
        return clamp(value - value % bitOffset - 1);
    }

    public Bitmap applyBrightness(Bitmap src, int value) {
        return scaleAndShift(src, 1, 1, 1, value);
    }

    public Bitmap applyContrast(Bitmap src, double value) {
        double contrast = Math.pow((100 + value) / 100, 2);
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), contrast(Color.red(p), contrast),
                    contrast(Color.green(p), contrast), contrast(Color.blue(p), contrast));
        }
        return createBitmap(src, pixels);
    }

    private int contrast(int channel, double contrast) {
        return clamp((int) (((channel / 255.0 - 0.5) * contrast + 0.5) * 255.0));
    }

    public Bitmap applyNoise(Bitmap src) {
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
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
        return scaleAndShift(src, red / 100, green / 100, blue / 100, 0);
    }

    public Bitmap applyGamma(Bitmap src, double red, double green, double blue) {
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), gamma(Color.red(p), red),
                    gamma(Color.green(p), green), gamma(Color.blue(p), blue));
        }
        return createBitmap(src, pixels);
    }

    private int gamma(int channel, double gamma) {
        return clamp((int) (255.0 * Math.pow(channel / 255.0, 1.0 / gamma) + 0.5));
    }

    public Bitmap applyGrayscale(Bitmap src) {
        return applySepiaToning(src, 0, 0, 0, 0);
    }

    /**
     * Grays each pixel, then adds depth times each channel's factor.
     */
    public Bitmap applySepiaToning(Bitmap src, int depth, double red, double green, double blue) {
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int gray = gray(p);
            pixels[i] = Color.argb(Color.alpha(p), clamp((int) (gray + depth * red)),
                    clamp((int) (gray + depth * green)), clamp((int) (gray + depth * blue)));
        }
        return createBitmap(src, pixels);
    }

    private int gray(int p) {
        return (int) (0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p));
    }

    public Bitmap rotateHue(Bitmap src, float degrees) {
        int[] pixels = getPixels(src);
        float[] hsv = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            Color.colorToHSV(pixels[i], hsv);
            hsv[0] = (hsv[0] + degrees) % 360f;
            pixels[i] = Color.HSVToColor(Color.alpha(pixels[i]), hsv);
        }
        return createBitmap(src, pixels);
    }

    /**
     * Raises red (type 1), green (2) or blue (3) by the given percentage.
     */
    public Bitmap applyBoost(Bitmap src, int type, float percent) {
        double boost = 1 + percent / 100.0;
        return scaleAndShift(src, type == 1 ? boost : 1, type == 2 ? boost : 1,
                type == 3 ? boost : 1, 0);
    }

    /**
     * Multiplies each channel by the colour's channel.
     */
    public Bitmap applyTint(Bitmap src, int color) {
        return scaleAndShift(src, Color.red(color) / 255.0, Color.green(color) / 255.0,
                Color.blue(color) / 255.0, 0);
    }

    private Bitmap scaleAndShift(Bitmap src, double red, double green, double blue, int shift) {
        int[] pixels = getPixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), clamp((int) (Color.red(p) * red) + shift),
                    clamp((int) (Color.green(p) * green) + shift),
                    clamp((int) (Color.blue(p) * blue) + shift));
        }
        return createBitmap(src, pixels);
    }

    private int[] getPixels(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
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
