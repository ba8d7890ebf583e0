package pelrotia.theme.clock.bamboo;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

/**
 * Shown when no screen takes the live-wallpaper preview: tells how to pick this wallpaper and
 * opens the system's list of live wallpapers.
 */
public class SetWallpaperActivity extends Activity implements OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);
        findViewById(R.id.btnOpenChooser).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_chooser, Toast.LENGTH_LONG).show();
        }
    }
}
