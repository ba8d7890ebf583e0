/*
 * Renders the live wallpaper on a 720x1280 WallpaperSurface and checks the frame's pixels against
 * the shipped assets. Hand angles are found by sampling a circle around the centre for a colour
 * taken from each hand image. They are then compared with the angles the current time gives. Other
 * tests change SettingsStore, raise its settings flag and draw the next frame. They check that
 * hand style, clock size, second hand and background follow the stored values.
 */
package pelrotia.theme.clock.bamboo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import pelrotia.theme.clock.util.SettingsStore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperSurface.DeviceMediaStore.class)
public class MyWallpaperServiceTest {

    Context context = RuntimeEnvironment.getApplication();
    SettingsStore settings = new SettingsStore(context);
    WallpaperSurface surface = new WallpaperSurface(720, 1280);
    /**
     * The centre of the 720x1280 surface.
     */
    int cx = 360, cy = 640;

    private Bitmap asset(String name) throws Exception {
        return BitmapFactory.decodeStream(context.getAssets().open(name));
    }

    /**
     * Walks down the middle column from the top and returns the first fully opaque pixel, a colour
     * from the image's content. If the column has none, y runs past the bottom and getPixel
     * throws.
     */
    private static int firstOpaque(Bitmap bitmap) {
        for (int y = 0; ; y++) {
            int pixel = bitmap.getPixel(bitmap.getWidth() / 2, y);
            if (Color.alpha(pixel) == 255) {
                return pixel;
            }
        }
    }

    /**
     * Two colours count as the same when red, green and blue differ by less than 40 in total.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    /**
     * The clockwise angle from 12 of the pixels of the given colour on a circle around the
     * centre, or NaN where there are none.
     */
    private double angleOf(int color, double radius) {
        // Sums unit vectors of the matching samples, so the result is their mean direction and a
        // hand crossing 12 does not split into 0 and 360.
        double x = 0, y = 0;
        // 720 samples, one every half degree.
        for (int i = 0; i < 720; i++) {
            double a = Math.toRadians(i / 2.0);
            int pixel = surface.frame.getPixel((int) (cx + radius * Math.sin(a)),
                    (int) (cy - radius * Math.cos(a)));
            if (near(pixel, color)) {
                x += Math.sin(a);
                y += Math.cos(a);
            }
        }
        // x holds the sine sum, so atan2(x, y) measures clockwise from 12. Matches only at 90
        // degrees give x = n and y near 0, hence 90.
        return x == 0 && y == 0 ? Double.NaN : (Math.toDegrees(Math.atan2(x, y)) + 360) % 360;
    }

    private static double difference(double angle, double expected) {
        // A signed difference folded into -180 to 180. An angle of 2 against 358 gives ((-356 %
        // 360) + 540) % 360 - 180 = 4.
        return ((angle - expected) % 360 + 540) % 360 - 180;
    }

    @Test
    public void drawsEachHandAtItsAngleWhenTheSystemStartsIt() throws Exception {
        AssetDecryptor.instance = null;
        surface.start();
        // Read just before drawing, so the second hand can only run ahead by the drawing delay;
        // the window below allows up to 8 degrees, about 1.3 seconds.
        Calendar time = Calendar.getInstance();
        surface.drawNextFrame();
        // The hour hand moves 30 degrees per hour plus half a degree per minute, so 3:20 gives
        // 100; the minute hand moves 6 degrees per minute plus 0.1 per second.
        double hour = time.get(Calendar.HOUR) * 30 + time.get(Calendar.MINUTE) / 2.0;
        double minute = time.get(Calendar.MINUTE) * 6 + time.get(Calendar.SECOND) / 10.0;
        // Smooth seconds include milliseconds. With the animation off below, the expected angle
        // uses whole seconds only.
        double second = (time.get(Calendar.SECOND) + time.get(Calendar.MILLISECOND) / 1000.0) * 6;
        // 500 px wide hands: hour reaches 137 px, minute 212 px, second 230 px
        assertEquals(0, difference(angleOf(firstOpaque(asset("hhand1.png")), 110), hour), 2);
        assertEquals(0, difference(angleOf(firstOpaque(asset("mhand1.png")), 180), minute), 2);
        double late = difference(angleOf(firstOpaque(asset("shand1.png")), 222), second);
        assertTrue(late + " degrees late", late > -2 && late < 8);
        settings.setSecondAnimation(false);
        time = Calendar.getInstance();
        surface.drawNextFrame();
        late = difference(angleOf(firstOpaque(asset("shand1.png")), 222), time.get(Calendar.SECOND) * 6);
        assertTrue(late + " degrees late", late > -2 && late < 8);
    }

    @Test
    public void hidesTheSecondHandWhenSecondsAreOff() throws Exception {
        settings.setShowSecond(false);
        surface.start();
        assertTrue(Double.isNaN(angleOf(firstOpaque(asset("shand1.png")), 222)));
    }

    @Test
    public void redrawsWithChangedHandsAndSizeOnTheNextFrame() throws Exception {
        surface.start();
        int ring = firstOpaque(asset("digit1.png"));
        // At the size stored before this test changes it, the ring covers the pixel 240 px right
        // of centre.
        assertTrue(near(surface.frame.getPixel(cx + 240, cy), ring));
        settings.setHands(3);
        settings.setClockSize(0);
        // The new hands and size must appear on the next frame once this flag is raised.
        settings.setSettings(true);
        surface.drawNextFrame();
        // 320 px wide now: the ring's outer edge moves in from 247 to 158 px
        assertTrue(near(surface.frame.getPixel(cx + 150, cy), ring));
        assertTrue(!near(surface.frame.getPixel(cx + 240, cy), ring));
        assertTrue(!Double.isNaN(angleOf(firstOpaque(asset("mhand4.png")), 110)));
        assertTrue(Double.isNaN(angleOf(firstOpaque(asset("mhand1.png")), 110)));
    }

    @Test
    public void drawsTheBuiltInOwnOrFallbackBackground() throws Exception {
        settings.setBg(false);
        settings.setBackground(5);
        surface.start();
        assertTrue(near(surface.frame.getPixel(5, 5), asset("bg6.jpg").getPixel(5, 5)));

        // A one-pixel yellow PNG is written to the cache and stored as the own background by its
        // file URI.
        File photo = new File(context.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(new int[]{Color.YELLOW}, 1, 1, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        settings.setMyBg("file://" + photo.getPath());
        settings.setBg(true);
        settings.setSettings(true);
        surface.drawNextFrame();
        assertTrue(near(surface.frame.getPixel(5, 5), Color.YELLOW));

        // With the file gone, the own photo can't be read, so the next reload must draw
        // R.drawable.mybg.
        photo.delete();
        settings.setSettings(true);
        surface.drawNextFrame();
        int fallback = BitmapFactory.decodeResource(context.getResources(), R.drawable.mybg)
                .getPixel(5, 5);
        assertTrue(near(surface.frame.getPixel(5, 5), fallback));
    }
}
