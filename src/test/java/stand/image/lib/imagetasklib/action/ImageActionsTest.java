/*
 * Runs the save, share and set-wallpaper actions, chosen by the strings "1", "2" and "3", on a
 * two-pixel image. It checks their effects on files, started intents, Robolectric's wallpaper
 * manager and the media store. Background work runs inline and results arrive through the main
 * looper, so result checks idle it first. The save test puts its own provider in place of the
 * media store to see what gets registered.
 */
package stand.image.lib.imagetasklib.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stand.image.lib.R;

@RunWith(RobolectricTestRunner.class)
public class ImageActionsTest {

    Activity activity;
    ImageActions actions;
    /**
     * Two different pixels let a decoded file show that the whole image was written, in order.
     */
    Bitmap image = Bitmap.createBitmap(new int[]{Color.GREEN, Color.BLUE}, 2, 1,
            Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // "Clocks" is the folder the save test looks in, and "A clock" is the text the share test
        // expects.
        actions = new ImageActions(activity, "Clocks", "A clock");
    }

    private static Bitmap decode(File file) throws Exception {
        byte[] png = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /**
     * Once the looper has run, the title view of the latest dialog holds the result message.
     */
    private String resultDialogText() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.txtTitleDlg)).getText().toString();
    }

    /**
     * For the host only: the media store of a device as an app that targets SDK 28 sees it, which
     * takes a file's path in _data; Robolectric's FakeMediaProvider refuses that path.
     */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * The fields are static because Robolectric makes the provider instance, so the test reads
         * the last insert through the class.
         */
        static Uri uri;
        static ContentValues values;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            LegacyMediaStore.uri = uri;
            LegacyMediaStore.values = values;
            // Answers with row id 1 so the caller gets a row Uri rather than null.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void saveWritesAPngUnderTheFolderAndRegistersIt() throws Exception {
        // Registering under the media store's authority routes the save's insert to this provider.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        actions.performAction(image, "1");
        assertEquals(activity.getString(R.string.msg_save_image), resultDialogText());

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Clocks").listFiles();
        assertEquals(1, saved.length);
        // Blue at (1, 0) shows that the PNG holds the second pixel in its place.
        assertEquals(Color.BLUE, decode(saved[0]).getPixel(1, 0));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, LegacyMediaStore.uri);
        // The _data value must be the saved file's absolute path.
        assertEquals(saved[0].getAbsolutePath(),
                LegacyMediaStore.values.getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void shareStartsTheChooserWithTheImage() throws Exception {
        actions.performAction(image, "2");
        shadowOf(Looper.getMainLooper()).idle();
        // Share starts a chooser that wraps a send intent carrying the text and a stream Uri of a
        // file on disk.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("A clock", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Color.GREEN, decode(new File(stream.getPath())).getPixel(0, 0));
    }

    @Test
    public void setAsWallpaperAsksThenSetsIt() {
        actions.performAction(image, "3");
        // Set as wallpaper asks first; pressing the positive button goes on to set it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.msg_set_wallpaper), resultDialogText());
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Compared by pixel content with sameAs, not by identity.
        assertTrue(wallpaper.sameAs(image));
    }

    @Test
    public void aNullImageGivesItsMessage() {
        // No idle is needed: the missing-image message shows at once.
        actions.performAction(null, "1");
        assertEquals(activity.getString(R.string.error_img_not_found),
                ShadowToast.getTextOfLatestToast());
    }
}
