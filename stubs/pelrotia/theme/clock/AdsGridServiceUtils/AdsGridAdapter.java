/*
 * Stand-in for the maker's cross-promotion ads module: the grid's adapter, one cell a promoted
 * app, showing its package name in the given layout.
 */
package pelrotia.theme.clock.AdsGridServiceUtils;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class AdsGridAdapter extends ArrayAdapter<AdsGridItem> {

    public AdsGridAdapter(Context context, int layout, List<AdsGridItem> items) {
        super(context, layout, items);
    }
}
