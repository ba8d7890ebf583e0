package pelrotia.theme.clock.bamboo;

import static org.robolectric.Shadows.shadowOf;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * The host's part of a live wallpaper: a surface that draws into a bitmap, given to the engine
 * the way the system gives it.
 */
class WallpaperSurface extends BaseSurfaceHolder {

    final Bitmap frame;

    WallpaperSurface(int width, int height) {
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Starts MyWallpaperService as the system does, shows its engine this surface and lets it
     * draw its first frame.
     */
    WallpaperService.Engine start() throws Exception {
        WallpaperService service = Robolectric.buildService(MyWallpaperService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        Field holder = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        holder.setAccessible(true);
        holder.set(engine, this);
        engine.onCreate(this);
        engine.onSurfaceCreated(this);
        engine.onSurfaceChanged(this, PixelFormat.RGBA_8888, frame.getWidth(), frame.getHeight());
        engine.onVisibilityChanged(true);
        drawNextFrame();
        return engine;
    }

    void drawNextFrame() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    @Override
    public Canvas lockCanvas() {
        return new Canvas(frame);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public void onUpdateSurface() {
    }

    @Override
    public void onRelayoutContainer() {
    }

    @Override
    public boolean onAllowLockCanvas() {
        return true;
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    /**
     * Reads photos as a device does. Robolectric answers MediaStore's getBitmap with a blank
     * bitmap for any Uri; this runs the framework's own code instead. A Uri with no scheme (the
     * photo never chosen) has no content provider on a device, which throws
     * FileNotFoundException; Robolectric would hand it an unregistered stream.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class DeviceMediaStore {

        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            if (uri.getScheme() == null) {
                throw new FileNotFoundException("No content provider: " + uri);
            }
            return reflector(MediaReflector.class).getBitmap(resolver, uri);
        }
    }

    @ForType(MediaStore.Images.Media.class)
    interface MediaReflector {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver resolver, Uri uri);
    }
}
