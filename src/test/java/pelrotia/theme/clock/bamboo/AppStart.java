/*
 * Finds the launcher activity through the package manager and builds it through its lifecycle. It
 * then renders the activity's decor view into a PNG and prints each visible text. Next it starts a
 * WallpaperSurface the size of that screen and saves the surface's first frame, printing the time
 * taken just before drawing.
 */
package pelrotia.theme.clock.bamboo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Starts the app under Robolectric as the launcher does, and its live wallpaper as the system
 * does; writes what each shows into target/. Run by: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperSurface.DeviceMediaStore.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Takes the first matching launcher entry, and get(0) throws if the package declares none.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(context, info.activityInfo.name);
        Class<? extends Activity> launcher =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() creates, starts and resumes the activity and makes it visible, so the decor view
        // is laid out and has a size before it is drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(shot));
        write(shot, "target/main-screen.png");
        System.out.println("Main screen (" + info.activityInfo.name + ") shows:");
        printTexts(screen);

        WallpaperSurface surface = new WallpaperSurface(screen.getWidth(), screen.getHeight());
        // Read just before start(), so the printed time can be compared with the clock the frame
        // shows.
        String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
        surface.start();
        write(surface.frame, "target/wallpaper-frame.png");
        System.out.println("Wallpaper frame drawn at " + time);
    }

    private static void printTexts(View view) {
        // isShown leaves out text inside hidden views, and the walk recurses through every child.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void write(Bitmap bitmap, String path) throws Exception {
        // A relative path: the target directory must exist in the working directory, as it does
        // under Maven, or FileOutputStream throws.
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Wrote " + path);
    }
}
