/*
 * Static helpers that read the installed versionCode from the package manager and tell whether the
 * default locale's language is Korean.
 */
package com.taltarel.common;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import java.util.Locale;

public class Util {

	private static final String TAG = Util.class.getSimpleName();

	/**
	 * The installed versionCode, as the package manager reports it; 0 when it can't be read.
	 */
	public static int getVersionCode(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			Log.e(TAG, "getVersionCode " + e.toString());
			return 0;
		}
	}

	public static boolean isDeviceLangKo() {
		// Only the language code is compared, so every Korean region counts. The default locale is
		// read on each call, so a locale change takes effect at once.
		return Locale.getDefault().getLanguage().equals(Locale.KOREAN.getLanguage());
	}
}
