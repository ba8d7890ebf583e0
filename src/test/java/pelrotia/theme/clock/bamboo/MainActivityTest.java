/*
 * Exercises the main screen under Robolectric by clicking a button and reading the intent, dialog
 * or toast that follows. The tests cover the title and the seven buttons, and the live-wallpaper
 * preview with its fallback to SetWallpaperActivity and that screen's chooser button. They also
 * cover the settings, share, rate and more-apps intents, the exit confirmation from Back and from
 * the exit button, and the trending dialog.
 */
package pelrotia.theme.clock.bamboo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A field initialiser, so JUnit builds a fresh activity for every test method.
     */
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Returns the oldest started intent not yet read, or null if none has been started.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startsWithTitleAndButtons() {
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.txtActionBarTitle)).getText().toString());
        int[] buttons = {R.id.btnSetWallpaper, R.id.btnSettings, R.id.btnMoreApp, R.id.btnRateApp,
                R.id.btnShareApp, R.id.btnExitMain, R.id.btnTrendingMain};
        for (int id : buttons) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void setWallpaperOpensThePreviewOrElseSetWallpaperActivity() {
        Intent preview = click(R.id.btnSetWallpaper);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(activity, MyWallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // With checkActivities on, Robolectric refuses intents that no activity resolves, so the
        // preview intent fails and the click must fall back to SetWallpaperActivity.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent fallback = click(R.id.btnSetWallpaper);
        assertEquals(SetWallpaperActivity.class.getName(), fallback.getComponent().getClassName());
        SetWallpaperActivity screen = Robolectric.buildActivity(SetWallpaperActivity.class, fallback)
                .setup().get();
        // Activities are still checked, so the chooser intent finds no handler and the no_chooser
        // toast must appear.
        screen.findViewById(R.id.btnOpenChooser).performClick();
        assertEquals(activity.getString(R.string.no_chooser), ShadowToast.getTextOfLatestToast());
        // Turned off again so the chooser intent starts and can be read back.
        shadowOf(activity.getApplication()).checkActivities(false);
        screen.findViewById(R.id.btnOpenChooser).performClick();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
                shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsShareRateAndMoreAppsStartTheirIntents() {
        assertEquals(SettingsActivity.class.getName(),
                click(R.id.btnSettings).getComponent().getClassName());

        Intent share = click(R.id.btnShareApp);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(activity.getString(R.string.app_name)));
        // The shared text must end with the store link built from APP_LINK_PREFIX and the package
        // name.
        assertTrue(text.endsWith(AppConstants.APP_LINK_PREFIX + activity.getPackageName()));

        assertEquals("market://details?id=" + activity.getPackageName(),
                click(R.id.btnRateApp).getDataString());
        assertTrue(click(R.id.btnMoreApp).getDataString()
                .endsWith(activity.getString(R.string.more_apps_publisher)));
    }

    @Test
    public void exitAndBackAskBeforeClosing() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button dismisses the dialog. Idling the looper then runs any posted work
        // before the check that the activity stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        click(R.id.btnExitMain);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trendingShowsItsDialog() {
        // The dialog's message must be the no_apps text.
        click(R.id.btnTrendingMain);
        assertEquals(activity.getString(R.string.no_apps),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
