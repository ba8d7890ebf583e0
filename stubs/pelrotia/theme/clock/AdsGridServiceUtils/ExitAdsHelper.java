/*
 * Stand-in for the maker's cross-promotion ads module: the exit dialog, with no ads in it. It
 * asks whether to exit and finishes the activity on yes.
 */
package pelrotia.theme.clock.AdsGridServiceUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import pelrotia.theme.clock.bamboo.R;

public class ExitAdsHelper {

    private Activity activity;

    public ExitAdsHelper(Activity activity, String key) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.exit)
                .setMessage(R.string.exit_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
