package pelrotia.theme.clock.bamboo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperActivityTest {

    @Test
    public void opensTheLiveWallpaperListOrSaysItIsMissing() {
        SetWallpaperActivity activity = Robolectric.buildActivity(SetWallpaperActivity.class)
                .setup().get();
        activity.findViewById(R.id.btnOpenChooser).performClick();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
                shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btnOpenChooser).performClick();
        assertEquals(activity.getString(R.string.no_chooser), ShadowToast.getTextOfLatestToast());
    }
}
