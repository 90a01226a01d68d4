/*
 * Static helpers used around ad loading: converting density-independent units to pixels, building
 * an XML declaration, checking connectivity, and reading two on/off switches from the app's
 * manifest meta-data.
 */
package jp.norvenor.admax.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdUtils {

	/**
	 * Multiplies by screen density and truncates toward zero: at density 1.5, 10 dip gives 15
	 * pixels and 3 dip gives 4 (4.5 truncated).
	 */
	public static int toPixels(Context context, int dip) {
		LogUtil.checkpoint();

		return (int)(dip * context.getResources().getDisplayMetrics().density);
	}

	public static String xmlDeclaration(String encoding) {
		LogUtil.checkpoint();

		return "<?xml version=\"1.0\" encoding=\"" + encoding + "\" ?>";
	}

	public static boolean isNetworkAvailable(Context context) {
		LogUtil.checkpoint();

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// False both when no network is active and when the active one is not yet connected.
		return info != null && info.isConnected();
	}

	public static boolean isLocationEnabled(Context context) {
		LogUtil.checkpoint();

		// Stays false if the package lookup fails; an app with no meta-data at all gets true,
		// otherwise the flag is read with a default of false.
		boolean useFg = false;

		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

			if (ai != null && ai.metaData == null) {
				useFg = true;
			} else if (ai != null && ai.metaData.getBoolean("jp.norvenor.admax.android.use-location", false)) {
				useFg = true;
			}

		} catch (PackageManager.NameNotFoundException e) {
			// ignore...
		}

		return useFg;
	}

	public static boolean isAdvertisingIdEnabled(Context context) {
		LogUtil.checkpoint();

		// Opposite defaults to the location check: no meta-data or an unset flag means enabled;
		// only an explicit false or a failed package lookup disables it.
		boolean useFg = true;

		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);

			if (ai != null && ai.metaData == null) {
				useFg = true;
			} else if (ai != null && ai.metaData.getBoolean("jp.norvenor.admax.android.use-advertising-id", true)) {
				useFg = true;
			} else {
				useFg = false;
			}

		} catch (PackageManager.NameNotFoundException e) {
			useFg = false;
		}

		return useFg;
	}
}
