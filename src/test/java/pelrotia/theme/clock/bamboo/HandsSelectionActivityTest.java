/*
 * Checks the hand-style picker. The grid must list ten styles in two columns with an image on each
 * laid-out card. Tapping the third card must store style 2, raise the settings flag and close the
 * screen, and the back button must close it too.
 */
package pelrotia.theme.clock.bamboo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pelrotia.theme.clock.util.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class HandsSelectionActivityTest {

    @Test
    public void showsTheTenHandStylesAndStoresTheTappedOne() {
        // Runs AsyncTask work inline, so the images loaded in the background are in place once the
        // main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AssetDecryptor.instance = null;
        HandsSelectionActivity activity = Robolectric.buildActivity(HandsSelectionActivity.class)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.cardList);
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.imageView)).getDrawable());
        }

        SettingsStore settings = new SettingsStore(activity);
        // Lowered first, so the assertion below shows that the tap raised it.
        settings.setSettings(false);
        // Child 2 is the third card, and its position is expected as the stored hands value.
        grid.getChildAt(2).performClick();
        assertEquals(2, settings.getHands());
        assertTrue(settings.getSettings());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backCloses() {
        HandsSelectionActivity activity = Robolectric.buildActivity(HandsSelectionActivity.class)
                .setup().get();
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
