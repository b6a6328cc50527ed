// Stand-in for GCM's GCMRegistrar (com.google.android.gcm), a push service that can't be had here: no
// device is ever registered, so the registration id stays empty.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return "";
	}

	/**
	 * Starts no registration, unlike GCM, which sends a registration intent.
	 */
	public static void register(Context context, String... senderIds) {
	}
}
