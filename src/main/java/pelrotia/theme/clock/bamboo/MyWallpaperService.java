/*
 * Live wallpaper that draws an analog clock over a background, redrawing about every 10
 * milliseconds while visible. onCreateEngine loads the background and the clock bitmaps from
 * ThemeAssetLoader, scales the clock layers to a square sized from the clock-size setting, and
 * returns one WallpaperEngine. The engine shares those bitmaps and the static screen size with the
 * service; onSurfaceChanged records the size and fits the background to it. Each frame first
 * checks the settings flag that HandsSelectionActivity raises, reloads and rescales everything
 * when it is set, then draws background, dial, digits and hands rotated about the screen center.
 */
package pelrotia.theme.clock.bamboo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Calendar;

import pelrotia.theme.clock.util.SettingsStore;
import pelrotia.theme.clock.util.ThemeAssetLoader;

public class MyWallpaperService extends WallpaperService {

    /**
     * Static so drawFrame can read the surface size stored by onSurfaceChanged; both are 0 until
     * that first call.
     */
    static Context appContext;
    static int screenWidth = 0, screenHeight = 0;
    WallpaperEngine engine;
    Bitmap hourHand, minuteHand, secondHand, digits, dial, background;
    SettingsStore settings;
    ThemeAssetLoader themeManager;
    float offset = 0f;

    @Override
    public Engine onCreateEngine() {
        appContext = MyWallpaperService.this;
        new AssetDecryptor(appContext);
        engine = new WallpaperEngine();
        settings = new SettingsStore(appContext);
        themeManager = new ThemeAssetLoader(appContext);
        background = themeManager.loadBackground();
        // Dial, digits and the three hands come from indices 0, 1, 3, 4 and 5 of the list, and
        // each get calls loadClockBitmaps again.
        dial = themeManager.loadClockBitmaps().get(0);
        digits = themeManager.loadClockBitmaps().get(1);
        hourHand = themeManager.loadClockBitmaps().get(3);
        minuteHand = themeManager.loadClockBitmaps().get(4);
        secondHand = themeManager.loadClockBitmaps().get(5);
        // Side length in pixels from 160 dp plus 3 dp per clock-size step; e.g. clock size 10 at
        // density 2.0 gives 190 dp, 190 * 2 + 0.5 = 380.5, truncated to 380 px.
        int size = toPixels(160 + (3 * settings.getClockSize()));
        // All clock layers get the same square size, so their centers line up when drawn around
        // one point.
        dial = themeManager.scaleBitmap(dial, size, size);
        digits = themeManager.scaleBitmap(digits, size, size);
        hourHand = themeManager.scaleBitmap(hourHand, size, size);
        minuteHand = themeManager.scaleBitmap(minuteHand, size, size);
        secondHand = themeManager.scaleBitmap(secondHand, size, size);
        return engine;
    }

    private int toPixels(float val) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel.
        return (int) (val * scale + 0.5f);
    }

    private class WallpaperEngine extends Engine {

        /**
         * A Handler created without arguments uses the looper of the thread that builds the
         * engine, so every drawTask run happens on that thread.
         */
        private final Handler handler = new Handler();
        private Paint paint;
        private final Runnable drawTask = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        private boolean visible = true;

        public WallpaperEngine() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // The first frame is posted at construction; if no surface exists yet, lockCanvas
            // returns null and the draw is skipped. Because visible starts true, the loop keeps
            // rescheduling.
            handler.post(drawTask);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Posting on show restarts the loop, and removing on hide stops it, since
                // drawFrame only reschedules while visible is true.
                handler.post(drawTask);
            } else {
                handler.removeCallbacks(drawTask);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing visible keeps a frame that is already running from posting another after
            // the surface is gone.
            this.visible = false;
            handler.removeCallbacks(drawTask);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
            screenWidth = width;
            screenHeight = height;
            // The current background is stretched to the new surface size; the width and height
            // are also kept for centering in drawFrame.
            background = Bitmap.createScaledBitmap(background, width, height, true);
            super.onSurfaceChanged(holder, format, width, height);
        }

        private void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    // The flag is cleared first, then every bitmap is reloaded and rescaled as in
                    // onCreateEngine, with the background fitted to the stored screen size, so a
                    // new choice shows on this frame.
                    if (settings.getSettings()) {
                        settings.setSettings(false);
                        background = Bitmap.createScaledBitmap(themeManager.loadBackground(), screenWidth, screenHeight, true);
                        dial = themeManager.loadClockBitmaps().get(0);
                        digits = themeManager.loadClockBitmaps().get(1);
                        hourHand = themeManager.loadClockBitmaps().get(3);
                        minuteHand = themeManager.loadClockBitmaps().get(4);
                        secondHand = themeManager.loadClockBitmaps().get(5);
                        int size = toPixels(160 + (3 * settings.getClockSize()));
                        dial = themeManager.scaleBitmap(dial, size, size);
                        digits = themeManager.scaleBitmap(digits, size, size);
                        hourHand = themeManager.scaleBitmap(hourHand, size, size);
                        minuteHand = themeManager.scaleBitmap(minuteHand, size, size);
                        secondHand = themeManager.scaleBitmap(secondHand, size, size);
                    }
                    Calendar c = Calendar.getInstance();
                    // HOUR runs from 0 to 11, so the hour angle stays within one turn.
                    int currHour = c.get(Calendar.HOUR);
                    int currMin = c.get(Calendar.MINUTE);
                    int currSecond = c.get(Calendar.SECOND);
                    int currentMilisecond = c.get(Calendar.MILLISECOND);
                    canvas.drawBitmap(background, 0, 0, paint);
                    // Each layer is placed so its center sits on the screen center: left =
                    // screenWidth / 2 - width / 2, and likewise for the top.
                    canvas.drawBitmap(dial, screenWidth / 2 - dial.getWidth() / 2, screenHeight / 2 - dial.getHeight() / 2, paint);
                    canvas.drawBitmap(digits, screenWidth / 2 - digits.getWidth() / 2, screenHeight / 2 - digits.getHeight() / 2, paint);
                    // Rotate the Hour Hand Bitmap (clockwise)
                    int hourValue = (currHour * 30) + (currMin / 2);
                    // The angle is 30 degrees per hour plus half a degree per minute, using
                    // integer division; e.g. 3:30 gives 90 + 15 = 105 degrees.
                    canvas.rotate(hourValue, screenWidth / 2, screenHeight / 2);
                    canvas.drawBitmap(hourHand, screenWidth / 2 - hourHand.getWidth() / 2, screenHeight / 2 - hourHand.getHeight() / 2, paint);
                    // Rotate the Minute Hand Bitmap (clockwise)
                    int minValue = (currMin * 6) + (currSecond / 10);
                    // Canvas rotations add up, so the minute hand turns by its difference from the
                    // hour angle to reach minValue in total. For example, 30 min 45 s gives 180 +
                    // 4 = 184, applied as 184 - 105 = 79.
                    canvas.rotate((minValue - hourValue), screenWidth / 2, screenHeight / 2);
                    canvas.drawBitmap(minuteHand, screenWidth / 2 - minuteHand.getWidth() / 2, screenHeight / 2 - minuteHand.getHeight() / 2, paint);
                    // Rotate the Second Hand Bitmap (clockwise)
                    if (settings.getShowSecond()) {
                        if (settings.getSecondAnimation()) {
                            // Smooth mode adds a fraction of the 6 degrees per second from the
                            // milliseconds. For example, 45 s and 500 ms gives 270 + 3.0 = 273
                            // degrees, applied as 273 - minValue on top of the earlier rotations.
                            float msecondValue = ((currentMilisecond * 6) / (float) 1000);
                            int secondValue = currSecond * 6;
                            canvas.rotate(msecondValue + secondValue - minValue, screenWidth / 2,
                                    screenHeight / 2);
                            canvas.drawBitmap(secondHand, screenWidth / 2 - secondHand.getWidth() / 2, screenHeight / 2 - secondHand.getHeight() / 2, paint);
                        } else {
                            // Stepping mode jumps 6 degrees per whole second.
                            canvas.rotate(currSecond * 6 - minValue, screenWidth / 2,
                                    screenHeight / 2);
                            canvas.drawBitmap(secondHand, screenWidth / 2 - secondHand.getWidth() / 2, screenHeight / 2 - secondHand.getHeight() / 2, paint);
                        }
                    }
                }
            } finally {
                if (canvas != null) {
                    try {
                        // An IllegalArgumentException from posting is swallowed, so the
                        // rescheduling below still runs.
                        holder.unlockCanvasAndPost(canvas);
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
            // Removing any queued run before posting keeps at most one pending drawTask, so posts
            // from onVisibilityChanged cannot stack into parallel loops.
            handler.removeCallbacks(drawTask);
            if (visible) {

                handler.postDelayed(drawTask, 10);
            }
        }
    }
}
