/*
 * Static values shared across the app; REQUEST_ALBUM and REQUEST_CAMERA are the request codes that
 * GameActivity.onActivityResult treats as photo picks.
 */
package slide.wordFrenzy;

import android.util.DisplayMetrics;

public class Globals {
	// Misc.
	public static String VersionName = "(unknown)";
	public static boolean IsInitializedApp = false;
	public static String PkgName;
	public static DisplayMetrics DisplayMetrics;
	public static final int REQUEST_ALBUM = 1;
	public static final int REQUEST_CAMERA = 2;

	public static String GetPhotoFolder;
	public static String MainFolder = SlideUtil.GetPath("/WordFrenzy");
}
