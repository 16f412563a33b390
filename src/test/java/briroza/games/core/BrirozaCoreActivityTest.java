/*
 * Robolectric tests of the game activity's static bridge to the game. They cover the settings
 * cache and preferences, the key-hash log, analytics and ad calls, share, mail, market and URL
 * intents, device facts, encrypted storage and the back-key dialog. launch() seeds a coin total
 * and the Android ID before the activity starts, so onCreate already finds them. Most checks read
 * either the log lines that the ad and tracker classes write or the intents Robolectric records as
 * started.
 */
package briroza.games.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BrirozaCoreActivityTest {
	private BrirozaCoreActivity activity;

	@Before
	public void launch() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so onCreate sees 250 coins; a later test relies on
		// getStringSettingValue still answering from this launch-time value.
		app.getSharedPreferences("activatePref", Context.MODE_PRIVATE).edit().putString("totalCoin", "250").commit();
		// The activity copies this ID into CommonConstant.DEVICE_ID and returns it from
		// getDeviceID.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		activity = AppHost.launch().get();
	}

	/**
	 * Returns, in logging order, the messages under tag that contain part. Lines logged during
	 * launch count too, which is why several tests expect one more load request than they trigger.
	 */
	private static List<String> logs(String tag, String part) {
		List<String> found = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(part)) {
				found.add(item.msg);
			}
		}
		return found;
	}

	/**
	 * Takes the next started activity, expected to be a chooser, and unwraps the intent inside it;
	 * it fails with a NullPointerException when nothing was started.
	 */
	private Intent nextChosen() {
		return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void launchCachesCoinsLogsKeyHashAndStartsTrackersAndAds() throws Exception {
		assertEquals("250", BrirozaCoreActivity.getStringSettingValue("totalCoin"));
		// MessageDigest "SHA" is SHA-1, so the first line under KeyHash: must be the Base64 SHA-1
		// of the package certificate.
		byte[] sha = MessageDigest.getInstance("SHA").digest(AppHost.CERTIFICATE.toByteArray());
		assertEquals(Base64.getEncoder().encodeToString(sha), ShadowLog.getLogsForTag("KeyHash:").get(0).msg);
		// Launch must send exactly two appview hits for the RocketFrenzy screen; a third tracker
		// call at launch would break this count.
		assertEquals(2, logs("Tracker", "screen=RocketFrenzy {type=appview}").size());
		// The interstitial only becomes loaded when its posted callback runs on the main looper,
		// so this passes only if launch has already run that queue.
		assertTrue(activity.interstitial.isLoaded());
		// The banner must already be in the window hierarchy after setup(), not merely created.
		assertTrue(activity.adView.isAttachedToWindow());
		assertEquals("a1b2c3d4", CommonConstant.DEVICE_ID);
	}

	@Test
	public void bannerTurnsInvisibleAndVisible() {
		// No looper idle comes between the call and the check, so the visibility change must take
		// effect on the calling thread before the call returns.
		BrirozaCoreActivity.setIsShowAdsBanner(false);
		assertEquals(View.INVISIBLE, activity.adView.getVisibility());
		BrirozaCoreActivity.setIsShowAdsBanner(true);
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
	}

	/**
	 * showInterstitial on the ad loaded at launch clears isLoaded at once. The idle then runs the
	 * posted onAdClosed, whose handler requests a new load, and that load's own posted answer runs
	 * in the same idle. The result is a loaded ad and two load requests, the first one from
	 * launch.
	 */
	@Test
	public void loadedInterstitialIsShownAndReloadedOnceClosed() {
		BrirozaCoreActivity.showInterstitial();
		assertEquals(1, logs("Ads", "interstitial shown").size());
		assertFalse(activity.interstitial.isLoaded());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.interstitial.isLoaded());
		assertEquals(2, logs("Ads", "interstitial load requested").size());
	}

	/**
	 * Without an idle, onAdClosed never runs. The first call shows the launch ad. The second finds
	 * it unloaded and requests nothing, and only the second unloaded call requests a new load.
	 */
	@Test
	public void unloadedInterstitialReloadsOnSecondCallWhileLoading() {
		BrirozaCoreActivity.showInterstitial();
		BrirozaCoreActivity.showInterstitial();
		assertEquals(1, logs("Ads", "interstitial load requested").size());
		BrirozaCoreActivity.showInterstitial();
		assertEquals(2, logs("Ads", "interstitial load requested").size());
	}

	/**
	 * After a reported load failure, the very next unloaded call requests a load, without the
	 * extra call the previous test needs.
	 */
	@Test
	public void interstitialReloadsAtOnceAfterFailedLoad() {
		BrirozaCoreActivity.showInterstitial();
		// The activity's listener is read from a private field because nothing else here ever
		// reports a failed load.
		AdListener listener = ReflectionHelpers.getField(activity.interstitial, "listener");
		listener.onAdFailedToLoad(2);
		BrirozaCoreActivity.showInterstitial();
		assertEquals(2, logs("Ads", "interstitial load requested").size());
	}

	@Test
	public void buttonClickReachesAppTracker() {
		BrirozaCoreActivity.trackUserClickedButton("play", 3);
		List<String> hits = logs("Tracker", "{type=event, category=ui_action, action=button_press, label=play, value=3}");
		assertEquals(1, hits.size());
		// Each tracker log line starts with the tracker's toString, so this proves the hit went
		// through exactly the tracker getTracker returns for APP_TRACKER.
		assertTrue(hits.get(0).startsWith(activity.getTracker(BrirozaCoreActivity.TrackerName.APP_TRACKER) + " "));
	}

	@Test
	public void rateAppOpensMarketPage() {
		// The market link must name briroza.games.RocketFrenzy, whatever package the test runs
		// under.
		BrirozaCoreActivity.showRateApp();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=briroza.games.RocketFrenzy", intent.getDataString());
	}

	@Test
	public void openUrlViewsIt() {
		BrirozaCoreActivity.openURL("https://example.org/help");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.org/help", intent.getDataString());
	}

	@Test
	public void shareNowOffersTextInChooser() {
		BrirozaCoreActivity.shareNow("I scored 42");
		Intent send = nextChosen();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The subject is a fixed text and not taken from the argument, which fills only
		// EXTRA_TEXT.
		assertEquals("Rocket Frenzy, crazy burning fireworks.", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("I scored 42", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareTwitterAttachesExistingPictureOnly() throws Exception {
		File picture = new File(activity.getFilesDir(), "shot.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		// A real file must exist for the image branch; the second case shows that a path without a
		// file falls back to plain text with no stream.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		BrirozaCoreActivity.shareTwitter("Beat me", picture.getPath());
		Intent send = nextChosen();
		assertEquals("image/jpeg", send.getType());
		assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
		// The shared text is the message, a newline, then the Android store link.
		assertEquals("Beat me\nAndroid : https://play.google.com/store/apps/details?id=briroza.games.RocketFrenzy",
				send.getStringExtra(Intent.EXTRA_TEXT));

		BrirozaCoreActivity.shareTwitter("Beat me", new File(activity.getFilesDir(), "none.jpg").getPath());
		send = nextChosen();
		assertEquals("text/plain", send.getType());
		assertFalse(send.hasExtra(Intent.EXTRA_STREAM));

		// Calls from a non-main thread, as a game thread would. The checks only come after the
		// main looper is idled, so work these calls post there has run: the preference write and
		// the chooser.
		Thread game = new Thread(() -> {
			BrirozaCoreActivity.saveSettingValue("sound", "off");
			BrirozaCoreActivity.shareTwitter("Beat me", picture.getPath());
		});
		game.start();
		game.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("off", activity.getSharedPreferences("activatePref", Context.MODE_PRIVATE).getString("sound", null));
		assertTrue(nextChosen().getStringExtra(Intent.EXTRA_TEXT).startsWith("Beat me\n"));
	}

	@Test
	public void sendEmailOffersMailOrShowsError() {
		String[] to = { "help@example.org" };
		activity.sendEmail(activity, to, "Hi", "Body", "Mail us");
		Intent send = nextChosen();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(to[0], send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Hi", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", send.getStringExtra(Intent.EXTRA_TEXT));

		// A context whose startActivity throws ActivityNotFoundException plays a device without a
		// mail app. sendEmail must catch the exception and show an alert instead of letting it
		// escape.
		activity.sendEmail(new ContextWrapper(activity) {
			@Override
			public void startActivity(Intent intent) {
				throw new android.content.ActivityNotFoundException();
			}
		}, to, "Hi", "Body", "Mail us");
		assertEquals("Error: Sorry, your device can't send email.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void firstMarketEmailIsFirstGoogleAccount() {
		// No account gives an empty string, not null.
		assertEquals("", activity.getFirstMarketEmail());
		shadowOf(AccountManager.get(activity)).addAccount(new Account("other@example.org", "com.example"));
		// The account of another type added first is skipped, so the first com.google account
		// wins.
		shadowOf(AccountManager.get(activity)).addAccount(new Account("player@gmail.com", "com.google"));
		assertEquals("player@gmail.com", activity.getFirstMarketEmail());
	}

	@Test
	public void androidVersionIsSdkInt() {
		assertEquals(Build.VERSION.SDK_INT, BrirozaCoreActivity.getAndroidVersion());
	}

	@Test
	public void deviceIdIsAndroidId() {
		assertEquals("a1b2c3d4", BrirozaCoreActivity.getDeviceID());
	}

	@Test
	public void jailbrokenOnlyWithTestKeys() {
		// ShadowBuild changes Build.TAGS only for this test, and only the tags differ between the
		// two checks.
		ShadowBuild.setTags("test-keys");
		assertTrue(BrirozaCoreActivity.isJailbroken());
		ShadowBuild.setTags("release-keys");
		assertFalse(BrirozaCoreActivity.isJailbroken());
	}

	@Test
	public void encryptedValueRoundTripsThroughItsFile() throws Exception {
		BrirozaCoreActivity.saveEncryptValueForKey("Coins", "900", "pw");
		// Each key has its own file in getFilesDir named by md5 of the key, and its bytes must not
		// contain the plain value.
		File file = new File(activity.getFilesDir(), BrirozaCoreActivity.md5("Coins"));
		assertFalse(new String(Files.readAllBytes(file.toPath())).contains("900"));
		assertEquals("900", BrirozaCoreActivity.getEncryptValueForKey("Coins", "pw"));
		// A wrong password gives null instead of throwing or returning garbage.
		assertNull(BrirozaCoreActivity.getEncryptValueForKey("Coins", "wrong"));
	}

	/**
	 * A value that cryptAES256 stored in activatePref is still found when no file exists. Reading
	 * it moves it to the key's md5-named file and removes it from the preferences, so later reads
	 * go to the file.
	 */
	@Test
	public void encryptedValueInPreferencesMovesToFile() {
		android.content.SharedPreferences prefs = activity.getSharedPreferences("activatePref", Context.MODE_PRIVATE);
		prefs.edit().putString("Level", BrirozaCoreActivity.cryptAES256("12", "pw", false)).commit();
		assertEquals("12", BrirozaCoreActivity.getEncryptValueForKey("Level", "pw"));
		assertFalse(prefs.contains("Level"));
		assertEquals("12", BrirozaCoreActivity.readEncryptedFileAsString(BrirozaCoreActivity.md5("Level"), "pw"));
	}

	@Test
	public void currentLevelBackupIsWrittenInBackground() throws Exception {
		BrirozaCoreActivity.saveEncryptValueForKey("CurrentLevelBak", "7", "pw");
		// Runs whatever the save posted to the main thread first.
		shadowOf(Looper.getMainLooper()).idle();
		CountDownLatch written = new CountDownLatch(1);
		// AsyncTask.SERIAL_EXECUTOR runs tasks one after another, so the latch counts down only
		// after every earlier task, including the backup write, has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(written::countDown);
		assertTrue(written.await(5, TimeUnit.SECONDS));
		assertEquals("7", BrirozaCoreActivity.getEncryptValueForKey("CurrentLevelBak", "pw"));
	}

	/**
	 * saveSettingValue reaches the preferences in call order once the looper runs.
	 * getStringSettingValue still gives 250, the value cached at launch, not the 999 just saved.
	 */
	@Test
	public void settingsReachPreferencesInOrderWhileGetterReadsLaunchCache() {
		BrirozaCoreActivity.saveSettingValue("totalCoin", "999");
		BrirozaCoreActivity.saveSettingValue("sound", "off");
		shadowOf(Looper.getMainLooper()).idle();
		android.content.SharedPreferences prefs = activity.getSharedPreferences("activatePref", Context.MODE_PRIVATE);
		assertEquals("999", prefs.getString("totalCoin", null));
		assertEquals("off", prefs.getString("sound", null));
		assertEquals("250", BrirozaCoreActivity.getStringSettingValue("totalCoin"));
	}

	@Test
	public void aesHelperRoundTripsAndMd5IsUnpadded() {
		String secret = BrirozaCoreActivity.cryptAES256("level 9", "pw", false);
		assertNotEquals("level 9", secret);
		assertEquals("level 9", BrirozaCoreActivity.cryptAES256(secret, "pw", true));
		// An empty plaintext gives null rather than a ciphertext.
		assertNull(BrirozaCoreActivity.cryptAES256("", "pw", false));
		// md5 does not pad its hex to 32 digits, so this digest has 31; the file names in the
		// storage tests use this exact form.
		assertEquals("cd6c8eb4cfdc48041d33e121648a17e", BrirozaCoreActivity.md5("key9"));
	}

	@Test
	public void backKeyAsksToExitAndNoClosesIt() {
		// true means the back key is consumed, so the activity does not close on its own.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit Game", shadowOf(dialog).getTitle().toString());
		// The positive button only dismisses the dialog here; the activity is not shown to finish.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
