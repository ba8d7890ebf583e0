package pelrotia.theme.clock.bamboo;

public class AppConstants {

    /**
     * The store's web page of an app; the package name is appended to it.
     */
    public static final String APP_LINK_PREFIX = "https://play.google.com/store/apps/details?id=";
}
