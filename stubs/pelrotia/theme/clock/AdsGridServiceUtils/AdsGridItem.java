/*
 * Stand-in for the maker's cross-promotion ads module: one promoted app of the grid.
 */
package pelrotia.theme.clock.AdsGridServiceUtils;

public class AdsGridItem {

    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
