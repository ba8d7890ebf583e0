/*
 * Home screen that routes each button to an action: choosing the live wallpaper, opening settings,
 * other apps, rating, sharing, and two ad dialogs for exit and trending. onCreate constructs
 * AssetDecryptor first, then passes AssetDecryptor.instance.get() to AdsLoader, ExitAdsHelper and
 * AdsGridDialog, so that construction must come before those three. When the isAdVisible resource
 * is true, an interstitial is requested and shown as soon as it loads. onAdsLoaded fills the ads
 * grid from a list of items and turns each tap into a recorded click followed by opening that
 * package.
 */
package pelrotia.theme.clock.bamboo;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import pelrotia.theme.clock.AdsGridServiceUtils.AdsGridAdapter;
import pelrotia.theme.clock.AdsGridServiceUtils.AdsGridDialog;
import pelrotia.theme.clock.AdsGridServiceUtils.AdsGridItem;
import pelrotia.theme.clock.AdsGridServiceUtils.AdsLoader;
import pelrotia.theme.clock.AdsGridServiceUtils.AdsLoader.Listener;
import pelrotia.theme.clock.AdsGridServiceUtils.AppLauncher;
import pelrotia.theme.clock.AdsGridServiceUtils.ExitAdsHelper;
import pelrotia.theme.clock.util.ThemeAssetLoader;

public class MainActivity extends Activity implements OnClickListener, Listener {
    Activity activity;
    LinearLayout moreAppButton, wallpaperButton, settingsButton, rateButton, shareButton, exitButton;
    TextView titleView;
    RelativeLayout trendingButton;
    ThemeAssetLoader themeManager;
    GridView adsGrid;
    AdsLoader adsLoader;
    ExitAdsHelper exitAdsHelper;
    AdsGridDialog trendingAdsHelper;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        activity = MainActivity.this;
        new AssetDecryptor(activity);
        adsLoader = new AdsLoader(activity, AssetDecryptor.instance.get());
        exitAdsHelper = new ExitAdsHelper(activity, AssetDecryptor.instance.get());
        trendingAdsHelper = new AdsGridDialog(activity, AssetDecryptor.instance.get());

        initViews();
    }

    private void initViews() {
        themeManager = new ThemeAssetLoader(activity);
        titleView = findViewById(R.id.txtActionBarTitle);
        moreAppButton = findViewById(R.id.btnMoreApp);
        wallpaperButton = findViewById(R.id.btnSetWallpaper);
        settingsButton = findViewById(R.id.btnSettings);
        rateButton = findViewById(R.id.btnRateApp);
        shareButton = findViewById(R.id.btnShareApp);
        exitButton = findViewById(R.id.btnExitMain);
        trendingButton = findViewById(R.id.btnTrendingMain);
        adsGrid = findViewById(R.id.ads_gridview);

        moreAppButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        trendingButton.setOnClickListener(this);

        // With the flag off, interstitialAd stays null; showInterstitialAd checks the same flag
        // before touching it.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd = new InterstitialAd(this);
                interstitialAd
                        .setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
                interstitialAd.loadAd(adRequest);
                // onAdLoaded shows the ad right away, so it appears over this screen without any
                // user action.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitialAd();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }
                });
            } catch (Exception e) {
                // Ad setup errors are printed and otherwise ignored, so the buttons still work.
                e.printStackTrace();
            }
        }
    }

    private void showInterstitialAd() {
        if (getResources().getBoolean(R.bool.isAdVisible) && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Read once per click, though only the share case uses it.
        String packageName = activity.getPackageName();
        switch (v.getId()) {
            case R.id.btnSetWallpaper:
                try {
                    // Asks the system live-wallpaper chooser to preselect MyWallpaperService. On a
                    // device with no activity for this action, startActivity throws
                    // ActivityNotFoundException, and the catch falls back to this app's
                    // SetWallpaperActivity.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(MainActivity.this, MyWallpaperService.class));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(MainActivity.this, SetWallpaperActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btnSettings:
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.btnMoreApp:
                AppLauncher.openMoreApps(activity);
                break;
            case R.id.btnRateApp:
                AppLauncher.openRateApp(activity);
                break;
            case R.id.btnShareApp:
                // For an app_name of X, the text reads: Check out "X" - followed by
                // APP_LINK_PREFIX and the package name with no space between them.
                String appShareSubject = "Check out \""
                        + getResources().getString(R.string.app_name) + "\" - "
                        + AppConstants.APP_LINK_PREFIX + packageName;
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, appShareSubject);
                // ACTION_SEND with text/plain offers the message to apps that accept plain text.
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                break;
            case R.id.btnExitMain:
                // Both helpers are assigned in onCreate; the null checks only matter if that has
                // not happened.
                if (exitAdsHelper != null) {
                    exitAdsHelper.show();
                }
                break;
            case R.id.btnTrendingMain:
                if (trendingAdsHelper != null) {
                    trendingAdsHelper.show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key does not close this activity by
        // itself; it only shows the exit dialog.
        if (exitAdsHelper != null) {
            exitAdsHelper.show();
        }
    }

    @Override
    public void onAdsLoaded(final ArrayList<AdsGridItem> items) {
        if (items != null) {
            adsGrid.setVisibility(View.VISIBLE);
            AdsGridAdapter imageAdapter = new AdsGridAdapter(activity, R.layout.ads_griditem, items);
            adsGrid.setAdapter(imageAdapter);
            adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // items is final so the click handler can read it; position indexes the same
                    // list the adapter was built from, so it maps to the tapped cell's package.
                    String pkgName = items.get(position).getPackageName();
                    // The click is recorded before the package is opened.
                    adsLoader.recordClick(pkgName);
                    AppLauncher.openPackage(activity, pkgName);
                }
            });
        }
    }

}
