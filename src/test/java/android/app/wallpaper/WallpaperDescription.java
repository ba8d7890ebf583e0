package android.app.wallpaper;

/**
 * For the host only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which
 * android-all 15 lacks, so WallpaperManager can't load without it. Nothing uses it.
 */
public class WallpaperDescription {
}
