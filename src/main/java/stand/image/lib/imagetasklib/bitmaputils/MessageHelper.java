/*
 * Shows a short toast on the given activity from either a string resource id or literal text.
 */
package stand.image.lib.imagetasklib.bitmaputils;

import android.app.Activity;
import android.widget.Toast;

public class MessageHelper {

    public static void showMessage(Activity activity, int strId) {
        Toast.makeText(activity, strId, Toast.LENGTH_SHORT).show();
    }

    public static void showMessageText(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
