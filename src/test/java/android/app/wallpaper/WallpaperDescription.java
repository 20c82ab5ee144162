/*
 * A gap in the test host, not a part of the app: Robolectric 4.18.1's WallpaperManager shadow
 * names this SDK 36 class, which SDK 35 lacks, so WallpaperManager can't load without it.
 */
package android.app.wallpaper;

public class WallpaperDescription {
}
