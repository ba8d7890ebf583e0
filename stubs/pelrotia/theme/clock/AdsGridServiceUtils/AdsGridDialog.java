/*
 * Stand-in for the maker's cross-promotion ads module: the trending dialog, which says that no
 * apps are served.
 */
package pelrotia.theme.clock.AdsGridServiceUtils;

import android.app.Activity;
import android.app.AlertDialog;

import pelrotia.theme.clock.bamboo.R;

public class AdsGridDialog {

    private Activity activity;

    public AdsGridDialog(Activity activity, String key) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.trending)
                .setMessage(R.string.no_apps)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
