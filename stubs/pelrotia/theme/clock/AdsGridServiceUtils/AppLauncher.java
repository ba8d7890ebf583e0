/*
 * Stand-in for the maker's cross-promotion ads module: opens store pages. Each call opens the
 * store app, and the store's web page where no store app takes the intent.
 */
package pelrotia.theme.clock.AdsGridServiceUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import pelrotia.theme.clock.bamboo.AppConstants;
import pelrotia.theme.clock.bamboo.R;

public class AppLauncher {

    private static final String MARKET_DETAILS = "market://details?id=";
    private static final String MARKET_PUBLISHER = "market://search?q=pub:";
    private static final String WEB_PUBLISHER = "https://play.google.com/store/apps/developer?id=";

    public static void openRateApp(Activity activity) {
        openPackage(activity, activity.getPackageName());
    }

    public static void openPackage(Activity activity, String packageName) {
        open(activity, MARKET_DETAILS + packageName, AppConstants.APP_LINK_PREFIX + packageName);
    }

    public static void openMoreApps(Activity activity) {
        String publisher = activity.getString(R.string.more_apps_publisher);
        open(activity, MARKET_PUBLISHER + publisher, WEB_PUBLISHER + publisher);
    }

    private static void open(Activity activity, String storeLink, String webLink) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink)));
        }
    }
}
