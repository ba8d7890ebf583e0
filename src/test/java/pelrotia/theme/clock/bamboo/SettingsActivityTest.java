/*
 * Checks SettingsActivity against the SettingsStore it writes. Stored values must show in the
 * widgets, and each spinner, seek bar and check box change must be stored with the settings flag
 * raised. The hands button must open HandsSelectionActivity. The own-photo tests follow the
 * storage permission flow. A full grant opens the gallery and stores the picked URI. A partial
 * grant shows the snackbar, whose action opens the app's details settings. Permissions already
 * granted are not asked for again.
 */
package pelrotia.theme.clock.bamboo;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import pelrotia.theme.clock.util.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Reads and writes the same settings as the activity through the application context. Values
     * set here before open() are what the activity shows, and values it stores can be read back
     * here.
     */
    SettingsStore settings = new SettingsStore(RuntimeEnvironment.getApplication());
    /**
     * The order in which requestStorage is expected to ask, compared element by element.
     */
    String[] storage = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};

    /**
     * Idling the looper delivers the spinners' first selection reports, which must store nothing.
     */
    private SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void choose(Activity activity, int spinner, int position) {
        // Lowered first, so the check below shows that this selection raised it.
        settings.setSettings(false);
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.getSettings());
    }

    @Test
    public void showsTheStoredValuesAndStoresEachChoiceForTheWallpaper() {
        settings.setClock(4);
        settings.setBackground(7);
        settings.setClockSize(12);
        settings.setShowSecond(false);
        settings.setSettings(false);
        SettingsActivity activity = open();
        assertEquals(4, ((Spinner) activity.findViewById(R.id.spinnerDial)).getSelectedItemPosition());
        assertEquals(7, ((Spinner) activity.findViewById(R.id.spinnerBackground)).getSelectedItemPosition());
        SeekBar size = activity.findViewById(R.id.seekClockSize);
        assertEquals(12, size.getProgress());
        assertFalse(((CheckBox) activity.findViewById(R.id.chkShowSecond)).isChecked());
        // No background has been picked yet, so the own-photo flag must still be true, and the
        // flag below must show that opening the screen stored nothing.
        assertTrue(settings.getBg());
        assertFalse(settings.getSettings());

        choose(activity, R.id.spinnerDial, 9);
        choose(activity, R.id.spinnerDigit, 3);
        choose(activity, R.id.spinnerBackground, 20);
        assertEquals(9, settings.getClock());
        assertEquals(3, settings.getDigit());
        assertEquals(20, settings.getBackground());
        // Picking a built-in background clears the own-photo flag.
        assertFalse(settings.getBg());

        settings.setSettings(false);
        size.setProgress(40);
        // Each click toggles a box: show-second was stored false above and becomes true, and
        // smooth-second starts from its stored value and must end false.
        activity.findViewById(R.id.chkShowSecond).performClick();
        activity.findViewById(R.id.chkSmoothSecond).performClick();
        assertEquals(40, settings.getClockSize());
        assertTrue(settings.getShowSecond());
        assertFalse(settings.getSecondAnimation());
        assertTrue(settings.getSettings());

        activity.findViewById(R.id.btnHands).performClick();
        assertEquals(HandsSelectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownPhotoGrantedOpensTheGalleryAndThePhotoBecomesTheBackground() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.btnOwnPhoto).performClick();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(storage, request.requestedPermissions);
        // Clears the intents queued so far, so the check below sees only the gallery request.
        shadowOf(activity).clearNextStartedActivities();
        // Answers the request as the system would, granting both permissions.
        activity.onRequestPermissionsResult(request.requestCode, storage,
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});

        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Returns the picked photo to onActivityResult through the started-for-result intent.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo.toString(), settings.getMyBg());
        assertTrue(settings.getBg());
        assertTrue(settings.getSettings());
    }

    @Test
    public void aPartialGrantIsDeniedWithTheSnackbarWhoseSettingOpensTheAppDetails() {
        settings.setBg(false);
        SettingsActivity activity = open();
        activity.findViewById(R.id.btnOwnPhoto).performClick();
        shadowOf(activity).clearNextStartedActivities();
        // One denied permission is enough: the gallery must not open, and the own-photo flag set
        // false above must stay false.
        activity.onRequestPermissionsResult(RuntimePermissionsActivity.REQUEST_STORAGE, storage,
                new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        // Lets the posted snackbar appear before its views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(settings.getBg());
        assertEquals(activity.getString(R.string.runtime_permission_msg),
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        activity.findViewById(R.id.snackbar_action).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        // The snackbar's action must open this app's details page, where storage can be granted.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:" + activity.getPackageName(), details.getDataString());
    }

    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        // With both granted up front, requestStorage must go straight to the gallery without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        SettingsActivity activity = open();
        activity.findViewById(R.id.btnOwnPhoto).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Intent.ACTION_PICK,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // Storage is already granted, so only CAMERA must be requested, under
        // REQUEST_CAMERA_STORAGE.
        activity.requestCameraAndStorage();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(RuntimePermissionsActivity.REQUEST_CAMERA_STORAGE, request.requestCode);
        assertArrayEquals(new String[]{android.Manifest.permission.CAMERA},
                request.requestedPermissions);
    }
}
