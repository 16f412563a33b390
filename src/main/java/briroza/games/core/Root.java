/*
 * Treats a device as rooted when Build.TAGS contains test-keys or a file exists at any listed su
 * path. The first match returns, and null tags go straight to the path checks.
 */
package briroza.games.core;

import android.os.Build;

import java.io.File;

public class Root {
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sd/xbin/su", "/data/local/bin/su", "/data/local/xbin/su" };

	public boolean isDeviceRooted() {
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
			return true;
		}
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
