/*
 * Stand-in for the maker's cross-promotion ads module, whose server can't be had: it serves no
 * ads, and the activity that listens is told so.
 */
package pelrotia.theme.clock.AdsGridServiceUtils;

import android.content.Context;

import java.util.ArrayList;

public class AdsLoader {

    public interface Listener {
        void onAdsLoaded(ArrayList<AdsGridItem> items);
    }

    public AdsLoader(Context context, String key) {
        if (context instanceof Listener) {
            ((Listener) context).onAdsLoaded(null);
        }
    }

    /**
     * The server that counts clicks can't be had: nothing is recorded.
     */
    public void recordClick(String packageName) {
    }
}
