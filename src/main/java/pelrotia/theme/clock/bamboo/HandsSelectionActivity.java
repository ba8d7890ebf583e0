/*
 * Shows the ten hand images in a two-column grid and, when one is tapped, saves its position as
 * the chosen hands, raises the settings-changed flag and closes. onCreate builds the views through
 * initViews, then, only when the isAdVisible resource is true, loads a banner and an interstitial
 * ad. showInterstitialAd is called from the back key, the back button and item taps. The inner
 * HandsAdapter reads imageNames, bitmapLoader and prefs from the activity. The flag set here is
 * what MyWallpaperService checks before each frame to reload and rescale its clock bitmaps.
 */
package pelrotia.theme.clock.bamboo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import pelrotia.theme.clock.util.ImageLoader;
import pelrotia.theme.clock.util.SettingsStore;
import pelrotia.theme.clock.util.ThemeAssetLoader;

public class HandsSelectionActivity extends Activity implements OnClickListener {

    private Context context;
    RecyclerView recyclerView;
    HandsAdapter adapter;
    SettingsStore prefs;
    /**
     * Order matters: the index of a name here is the value passed to setHands when that cell is
     * tapped, so hands1.png is stored as 0 and hands10.png as 9.
     */
    String imageNames[] = new String[]{"hands1.png", "hands2.png",
            "hands3.png", "hands4.png", "hands5.png", "hands6.png",
            "hands7.png", "hands8.png", "hands9.png", "hands10.png"};
    Button backButton;
    ThemeAssetLoader fontManager;
    ImageLoader bitmapLoader;
    private AdView adView;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView, because a window feature must be requested
        // before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.clockselectionactivity);
        context = HandsSelectionActivity.this;
        // Constructed for its effect only, since the reference is dropped; it runs before
        // initViews, so the helpers created there come after it.
        new AssetDecryptor(context);

        initViews();

        // When the flag is false, adView and interstitialAd stay null; showInterstitialAd tests
        // the same flag first, and the lifecycle methods below check adView for null.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            try {
                adView = this.findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.setVisibility(View.VISIBLE);
                adView.loadAd(adRequest);
                interstitialAd = new InterstitialAd(this);
                interstitialAd
                        .setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }
                });
            } catch (Exception e) {
                // Any failure while setting up the ads is printed and ignored, so the grid still
                // loads.
                e.printStackTrace();
            }
        }
    }

    private void initViews() {

        prefs = new SettingsStore(context);
        fontManager = new ThemeAssetLoader(context);
        bitmapLoader = new ImageLoader();
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        Typeface typeface = fontManager.loadFont();
        TextView txtActionBarTitle = findViewById(R.id.txtActionBarTitle);
        txtActionBarTitle.setText("Hands");
        txtActionBarTitle.setTypeface(typeface);
        recyclerView = findViewById(R.id.cardList);
        adapter = new HandsAdapter();
        // Two columns, so the ten images fill five rows.
        GridLayoutManager glm = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(adapter);
    }

    private void showInterstitialAd() {
        // The && short-circuits, so with ads off interstitialAd is never dereferenced; isLoaded
        // keeps show from firing before an ad has arrived.
        if (getResources().getBoolean(R.bool.isAdVisible) && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onPause() {
        // adView is set only when ads are enabled, hence the null checks here and in onResume and
        // onDestroy.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The ad is shown after super.onBackPressed has already started finishing the activity.
        showInterstitialAd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                showInterstitialAd();
                finish();
                break;
        }

    }

    /**
     * Adapter over imageNames; onBindViewHolder and onCreateViewHolder only delegate to bindItem
     * and inflateHolder.
     */
    public class HandsAdapter extends
            RecyclerView.Adapter<HandsAdapter.ImageViewHolder> {

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            bindItem(holder, position);

        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);

        }

        @Override
        public int getItemCount() {
            // The item count is the length of imageNames, so adding a name to the array adds a
            // cell.
            return imageNames.length;
        }

        public void bindItem(final ImageViewHolder holder, final int position) {

            final String imageName = imageNames[position];
            // A cached bitmap is set directly; if getBitmap returns null, display is asked to fill
            // the ImageView by name instead.
            Bitmap bmp = bitmapLoader.getBitmap(imageName);
            if (bmp == null) {
                bitmapLoader.display(holder.image, imageName);
            } else {
                holder.image.setImageBitmap(bmp);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showInterstitialAd();
                    // getAdapterPosition gives the holder's position at tap time rather than the
                    // position captured at bind. It is stored, then setSettings(true) marks the
                    // change for the wallpaper engine, and finish closes the screen.
                    prefs.setHands(holder.getAdapterPosition());
                    prefs.setSettings(true);
                    finish();

                }
            });

        }

        public ImageViewHolder inflateHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.listitem, parent, false);
            return new ImageViewHolder(itemView);
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {

            protected ImageView image;

            public ImageViewHolder(View view) {
                super(view);
                // The ImageView is looked up once per inflated item, so later binds reuse it
                // without searching again.
                image = view.findViewById(R.id.imageView);

            }

        }
    }

}
