/*
 * Tests call this to build the activity and carry it fully through setup(), which runs create,
 * start and resume and attaches the window. Both changes it makes must come before setup(),
 * because code run during launch reads them: the package's signature list is replaced by the
 * single CERTIFICATE, and Robolectric's clock is set to the host's current time.
 */
package briroza.games.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Launches the activity as Android does: from an installed package signed with a certificate, on a
 * device whose clock shows the time of day.
 */
final class AppHost {
	/**
	 * Tests hash these same bytes to check the key hash the activity logs, so it must stay the
	 * package's only signature.
	 */
	static final Signature CERTIFICATE = new Signature("3082010a0282010100c0ffee");

	static ActivityController<BrirozaCoreActivity> launch() {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(pkg).signatures = new Signature[] { CERTIFICATE };
		return Robolectric.buildActivity(BrirozaCoreActivity.class).setup();
	}
}
