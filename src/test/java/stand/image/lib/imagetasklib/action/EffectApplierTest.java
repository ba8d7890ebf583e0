/*
 * Checks the effect applier against a set-up activity. AsyncTask work runs inline, and results
 * reach the image view through the main looper, so each read idles it first. Effects are judged by
 * what they do to one flat colour, rgb(100, 60, 30). Failures are judged by the latest toast and
 * by what the view holds afterwards.
 */
package stand.image.lib.imagetasklib.action;

import static android.graphics.Color.blue;
import static android.graphics.Color.green;
import static android.graphics.Color.red;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiPredicate;

import stand.image.lib.R;

@RunWith(RobolectricTestRunner.class)
public class EffectApplierTest {

    static final int SOURCE = Color.rgb(100, 60, 30);

    Activity activity;
    EffectApplier applier;
    ImageView view;
    Bitmap source = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() {
        // Background work runs on the calling thread at once; only what it posts back to the main
        // thread waits for the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        applier = new EffectApplier(activity);
        view = new ImageView(activity);
        source.eraseColor(SOURCE);
    }

    /**
     * Idles first so the posted result is in the view. Any pixel will do, because the source is
     * one colour.
     */
    private static int shown(ImageView view) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static float[] hsv(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv;
    }

    @Test
    public void eachNamedEffectChangesTheBitmapAsItSays() {
        Map<String, BiPredicate<Integer, Integer>> effects = new LinkedHashMap<>();
        // The expected numbers come from 100, 60, 30. Brightness gives 160 and 90. Green gives red
        // 40 and green (int) 48. Boost doubles red to 200 and keeps green at 60. The source hue is
        // about 25.7 degrees, so the hue shift must land near 225.7.
        effects.put(EffectApplier.SATURATION_EFFECT, (s, p) -> hsv(p)[1] > hsv(s)[1]);
        // Colour depth passes when red and green are one below a multiple of 75, such as 74 or
        // 149.
        effects.put(EffectApplier.C_DEPTH_EFFECT, (s, p) -> (red(p) + 1) % 75 == 0 && (green(p) + 1) % 75 == 0);
        effects.put(EffectApplier.BRIGHTNESS_EFFECT, (s, p) -> red(p) == red(s) + 60 && blue(p) == blue(s) + 60);
        effects.put(EffectApplier.CONTRAST_EFFECT, (s, p) -> red(p) < red(s) && blue(p) < blue(s));
        // Noise has no pattern to match; only the change checked below counts for it.
        effects.put(EffectApplier.NOISE_EFFECT, (s, p) -> true);
        effects.put(EffectApplier.GREEN_EFFECT, (s, p) -> green(p) == (int) (green(s) * 0.8) && red(p) == 40);
        effects.put(EffectApplier.GAMMA_EFFECT, (s, p) -> red(p) > red(s) && blue(p) > blue(s));
        effects.put(EffectApplier.GRAY_EFFECT, (s, p) -> red(p) == green(p) && green(p) == blue(p));
        effects.put(EffectApplier.SEPIA_EFFECT, (s, p) -> red(p) > green(p) && green(p) > blue(p));
        effects.put(EffectApplier.SEPIA_RED_EFFECT, (s, p) -> red(p) == 70 && green(p) == 24);
        effects.put(EffectApplier.SEPIA_BLUE_EFFECT, (s, p) -> blue(p) > green(p) && green(p) > red(p));
        effects.put(EffectApplier.SEPIA_GREEN_EFFECT, (s, p) -> green(p) > blue(p) && blue(p) > red(p));
        effects.put(EffectApplier.HUE_EFFECT, (s, p) -> Math.abs((hsv(s)[0] + 200) % 360 - hsv(p)[0]) < 2);
        effects.put(EffectApplier.BOOST_EFFECT, (s, p) -> red(p) == 2 * red(s) && green(p) == green(s));
        for (Map.Entry<String, BiPredicate<Integer, Integer>> effect : effects.entrySet()) {
            applier.applyEffect(effect.getKey(), source, view);
            int shown = shown(view);
            // Requiring a bitmap that differs from the source stops an effect that hands back its
            // input from passing on the predicate alone.
            boolean changed = !((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(source);
            assertTrue(effect.getKey(), changed && effect.getValue().test(SOURCE, shown));
            // getLatestDialog must give a dialog here, so each effect opens one, and that dialog
            // must be closed by the time the result shows.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aNullBitmapOrAnUnknownOrNullNameGivesItsMessage() {
        // No idle comes before this check: the missing-bitmap message appears at once.
        applier.applyEffect(EffectApplier.GRAY_EFFECT, null, view);
        assertEquals(activity.getString(R.string.error_img_not_found), ShadowToast.getTextOfLatestToast());
        // An unknown name gives its message only after the main looper runs.
        applier.applyEffect("Sharpen", source, view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.error_not_applied), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts stops the previous message from satisfying the null-name check.
        ShadowToast.reset();
        applier.applyEffect(null, source, view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.error_not_applied), ShadowToast.getTextOfLatestToast());
        // None of the failed calls put anything into the view.
        assertEquals(null, view.getDrawable());
    }

    @Test
    public void applyEffectsFillsEachViewOrGivesItsMessage() {
        ImageView other = new ImageView(activity);
        Bitmap red = Bitmap.createBitmap(new int[]{Color.RED}, 1, 1, Bitmap.Config.ARGB_8888);
        applier.applyEffects(EffectApplier.GRAY_EFFECT, new Bitmap[]{source, red},
                new ImageView[]{view, other});
        // The gray values fit truncated 0.299, 0.587 and 0.114 luminance weights. 29.9 + 35.2 +
        // 3.4 gives 68 for the source, and 0.299 * 255 gives 76 for pure red.
        assertEquals(Color.rgb(68, 68, 68), shown(view));
        assertEquals(Color.rgb(76, 76, 76), shown(other));

        // One bitmap for two views is refused with a fixed message.
        applier.applyEffects(EffectApplier.GRAY_EFFECT, new Bitmap[]{source}, new ImageView[]{view, other});
        assertEquals("Length of both array not same.", ShadowToast.getTextOfLatestToast());
        applier.applyEffects(EffectApplier.GRAY_EFFECT, new Bitmap[]{source, null},
                new ImageView[]{view, other});
        assertEquals(activity.getString(R.string.error_img_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applyTagColorTintsByTheTagOrGivesItsMessage() {
        View button = new View(activity);
        button.setTag("#FF0000");
        applier.applyTagColor(button, source, view);
        // The tag colour scales each channel: red 255 keeps 100, while green and blue 0 clear 60
        // and 30.
        assertEquals(Color.rgb(100, 0, 0), shown(view));

        Object before = view.getDrawable();
        button.setTag("red-ish");
        applier.applyTagColor(button, source, view);
        // An unreadable tag leaves the same drawable in place and only shows the message.
        assertSame(before, view.getDrawable());
        assertEquals(activity.getString(R.string.error_not_applied), ShadowToast.getTextOfLatestToast());
    }
}
