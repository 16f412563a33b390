/*
 * Connects a native game layer to Android services: ads, analytics, Play Games leaderboards, share
 * and email intents, and local key/value storage. onCreate stores the activity in _shareInstance
 * before anything else, and most static entry points go through that instance, usually posting
 * their work to the UI thread. Play Games sign-in goes through mHelper only after
 * authenticateLocalPlayer sets isStartGoolePlayGameServices. Scores sent while signed out stay in
 * static fields until onSignInSucceeded submits them. Plain settings live in SharedPreferences,
 * and encrypted values live in files named by the MD5 of their key; an encrypted value still found
 * in preferences is moved to its file the first time it is read.
 */
package briroza.games.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import briroza.games.RocketFrenzy.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.iharder.Base64;

public class BrirozaCoreActivity extends BaseGameActivity implements
		GameHelper.GameHelperListener, ImageManager.OnImageLoadedListener {

	public native String getCocos2dxWritablePath();

	private static final boolean IS_SAMSUNG_STORE = false;
	protected static final boolean isFullVersion = true;
	/**
	 * Gates mHelper.onStart in onStart; only authenticateLocalPlayer sets it, so Play Games
	 * connects on start only after the player has asked to sign in once.
	 */
	public boolean isStartGoolePlayGameServices = false;
	private static final String tag = "BrirozaCoreActivity";
	private static String _firstMailName;
	/**
	 * Queue of pending settings, flattened as key, value, key, value; saveSettingValue appends one
	 * pair and its UI-thread runnable removes the oldest pair.
	 */
	public List<String> listParams = new ArrayList<String>();
	/**
	 * Cache of preference values filled by getSettingMapValue during onCreate; only the
	 * "totalCoin" key is loaded, and it maps to null when absent.
	 */
	public Map<String, String> listSettings = new HashMap<String, String>();

	private static final String prefActivate = "activatePref";

	private static final String TAG = "BrirozaCoreActivity";
	/**
	 * Set at the start of onCreate; static methods that use it will throw if called before then.
	 */
	private static BrirozaCoreActivity _shareInstance;

	/**
	 * Request code for the all-leaderboards screen; its result reaches onActivityResult and is
	 * forwarded to mHelper there.
	 */
	static final int REQUEST_LEADERBOARD = 10001;

	private static final String PROPERTY_ID = "UA-00000000-0";
	private static final String PROPERTY_OVERVIEW_ID = "UA-00000000-0";
	private static final String SCREEN_LABEL = "RocketFrenzy";
	private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private static final String BANNER_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";
	protected AdView adView;
	public static enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER
	}

	/**
	 * Loads the top player's avatar; each load reports back through onImageLoaded on this
	 * activity.
	 */
	ImageManager imageManager;

	public static String twitterContent;
	/**
	 * Holds the text for shareNow's runnable, which reads it when it later runs on the UI thread.
	 */
	static String strShareContent;
	static boolean isSleepModeEnable;

	// Tracker
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * INVISIBLE hides the banner but keeps its layout space. The null checks make this a no-op
	 * before onCreate has created the banner.
	 */
	public static void setIsShowAdsBanner(boolean isShow) {
		if (_shareInstance != null) {
			if (_shareInstance.adView != null) {
				_shareInstance.adView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	/**
	 * Creates each tracker on first request and caches it by name, so repeated calls return the
	 * same object. APP_TRACKER and ECOMMERCE_TRACKER share PROPERTY_ID but are still two separate
	 * Tracker objects. Synchronized so two first calls can't both create and store a tracker.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			Tracker t = null;
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			if (trackerId == TrackerName.APP_TRACKER) {
				t = analytics.newTracker(PROPERTY_ID);
			} else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				t = analytics.newTracker(PROPERTY_OVERVIEW_ID);
			} else if (trackerId == TrackerName.ECOMMERCE_TRACKER) {
				t = analytics.newTracker(PROPERTY_ID);
			}
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}

	/**
	 * A new request with no targeting is built for every load.
	 */
	private AdRequest getAdRequest() {
		return new AdRequest.Builder().build();
	}

	protected InterstitialAd interstitial = null;

	/**
	 * Set by the ad listener; showInterstitial uses it to reload at once after a failed load
	 * instead of waiting.
	 */
	private boolean isInterstitialLoadFailed;

	/**
	 * Resets the failure flag and the not-ready counter for the new ad object. onAdClosed and
	 * onAdLeftApplication each start a fresh load, so the next show normally finds an ad ready.
	 */
	private void createInstitialAds() {
		notReadyShowAdsCounter = 0;
		isInterstitialLoadFailed = false;
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
		interstitial.loadAd(getAdRequest());
		interstitial.setAdListener(new AdListener() {

			public void onAdLoaded() {
				isInterstitialLoadFailed = false;
			}

			public void onAdFailedToLoad(int error) {
				isInterstitialLoadFailed = true;
			}

			public void onAdClosed() {
				interstitial.loadAd(getAdRequest());
			}

			public void onAdLeftApplication() {
				interstitial.loadAd(getAdRequest());
			}
		});
	}

	/**
	 * Counts show requests that found the ad still loading without a failure. Only
	 * createInstitialAds resets it, so the first such request only counts (1) and each one from
	 * the second on (2, 3, …) also starts a new load.
	 */
	protected int notReadyShowAdsCounter = 0;

	/**
	 * Runs on the UI thread. A loaded ad is shown; a failed one is reloaded; one still loading is
	 * reloaded from the second waiting request on; and if no ad object exists yet, one is created
	 * and loaded, but nothing is shown on this call.
	 */
	public static void showInterstitial() {
		_shareInstance.runOnUiThread(new Runnable() {
			public void run() {
				if (_shareInstance.interstitial != null) {
					if (_shareInstance.interstitial.isLoaded()) {
						_shareInstance.interstitial.show();
					} else {
						if (_shareInstance.isInterstitialLoadFailed) {
							_shareInstance.interstitial
									.loadAd(_shareInstance.getAdRequest());
						} else {
							_shareInstance.notReadyShowAdsCounter++;
							if (_shareInstance.notReadyShowAdsCounter >= 2) {
								_shareInstance.interstitial
										.loadAd(_shareInstance
												.getAdRequest());
							}
						}
					}
				} else {
					_shareInstance.createInstitialAds();
				}
			}
		});
	}

	/**
	 * Reads through _shareInstance, so it only works once onCreate has assigned it.
	 */
	public void getSettingMapValue() {
		SharedPreferences prefs = _shareInstance.getSharedPreferences(
				prefActivate, Context.MODE_PRIVATE);
		String strKey = "totalCoin";
		String strValue = prefs.getString(strKey, null);
		listSettings.put(strKey, strValue);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before getSettingMapValue, which reads preferences through this static
		// reference.
		_shareInstance = this;
		getSettingMapValue();
		super.onCreate(savedInstanceState);
		// Every getDeviceID call returns the value read here.
		CommonConstant.DEVICE_ID = Settings.Secure.getString(getContentResolver(),
				CommonConstant.STRING_ANDROID_ID);

		imageManager = ImageManager.create(this);

		// Logs a Base64 SHA digest of each signing certificate. Both failures are swallowed so
		// startup goes on without the log.
		try {
			// We need the GET_SIGNATURES flag to get signatures.
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String keyHash = Base64.encodeBytes(md.digest());
				Log.d("KeyHash:", keyHash);
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}

		// Screen names are set before the app-view hits below, so those hits carry the label.
		Tracker defaultTracker = getTracker(TrackerName.APP_TRACKER);
        defaultTracker.setScreenName(SCREEN_LABEL);
		Tracker globalTracker = getTracker(TrackerName.GLOBAL_TRACKER);
        globalTracker.setScreenName(SCREEN_LABEL);

		GoogleAnalytics.getInstance(this).getLogger()
				.setLogLevel(Logger.LogLevel.VERBOSE);
		defaultTracker.send(new HitBuilders.AppViewBuilder().build());
		globalTracker.send(new HitBuilders.AppViewBuilder().build());

		// Created at startup so an ad is already loading by the first showInterstitial call.
		createInstitialAds();

		// The banner is added over the existing content view: full width, with its natural height.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(BANNER_AD_UNIT_ID);
		addContentView(adView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		adView.loadAd(getAdRequest());
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (isStartGoolePlayGameServices) {
			mHelper.onStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unlike onStart, this always stops the helper, whether or not sign-in was ever started.
		mHelper.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// Rate app
	public static void showRateApp() {
		// Opens the store listing for this package. With no app to handle the market URI, the
		// exception is ignored and nothing happens.
		_shareInstance.runOnUiThread(new Runnable() {
			public void run() {
				Uri uri = Uri.parse("market://details?id="
						+ _shareInstance.getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					_shareInstance.startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
				}
			}
		});

	}

	/**
	 * Runs on the caller's thread. Category and action are fixed, so button presses are told apart
	 * only by label and value.
	 */
	public static void trackUserClickedButton(String strButtonName,
			int valueNumber) {
		Tracker defaultTracker = _shareInstance
				.getTracker(TrackerName.APP_TRACKER);
		defaultTracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action").setAction("button_press")
				.setLabel(strButtonName).setValue(valueNumber).build());
	}

	public static int getAndroidVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean isJailbroken() {
		return new Root().isDeviceRooted();
	}

	/**
	 * The content goes through a static field because the runnable reads it later on the UI
	 * thread.
	 */
	public static void shareNow(String strContent) {
		strShareContent = strContent;
		_shareInstance.runOnUiThread(new Runnable() {

			public void run() {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT,
						"Rocket Frenzy, crazy burning fireworks.");
				shareIntent.putExtra(Intent.EXTRA_TEXT, strShareContent);
				_shareInstance.startActivity(Intent.createChooser(shareIntent,
						"send"));
			}
		});
	}

	/**
	 * Not cancelable, so only the OK button dismisses it.
	 */
	void showAlertDialog(String title, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set title
		alertDialogBuilder.setTitle(title);

		// set dialog message
		alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}

	/**
	 * Logs the message and shows it in a dialog, so this must run on the UI thread.
	 */
	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	/**
	 * Any failure to start the chooser is caught and shown as an error dialog through complain.
	 */
	public void sendEmail(Context context, String[] recipientList,
			String subject, String body, String title) {
		/* Create the Intent */
		final Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND);

		/* Fill it with Data */
		emailIntent.setType("plain/text");
		emailIntent
				.putExtra(android.content.Intent.EXTRA_EMAIL, recipientList);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		/* Send it off to the Activity-Chooser */
		try {
			context.startActivity(Intent.createChooser(emailIntent, title));
		} catch (Exception e) {
			complain("Sorry, your device can't send email.");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Forwarding to mHelper lets it finish sign-in resolution flows it started with
		// startActivityForResult.
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);

		// pass on the activity result to the helper for handling
		mHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A Back key-down is consumed (returns true) and opens the exit dialog. Every other event
	 * returns false without being passed to the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();

		if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			int backAction = 0;
			if (backAction == 0) {
				showExitGameMessage();
			}
			return true;
		}

		return false;
	}

	/**
	 * Button labels are swapped against their slots: the positive button is "No" and only
	 * dismisses, while the negative "Yes" kills the process outright instead of finishing the
	 * activity.
	 */
	private void showExitGameMessage() {
		// Exit Game message
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set title
		alertDialogBuilder.setTitle("Exit Game");

		// set dialog message
		alertDialogBuilder
				.setMessage("Do you want to exit game ?")
				.setCancelable(false)
				.setPositiveButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
				.setNegativeButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}

	/**
	 * Returns the name of the first Google account, or "" when there is none or the lookup throws.
	 */
	public String getFirstMarketEmail() {
		String emailName = "";
		try {
			AccountManager am = AccountManager.get(this);
			Account[] accounts = am.getAccountsByType("com.google");
			if (accounts.length > 0) {
				emailName = accounts[0].name;
			}

		} catch (Exception ex) {
			Log.d(tag, ex.getMessage());
		}
		return emailName;
	}

	/**
	 * Case-insensitive match against Google account names; null or "" returns false before the
	 * lookup.
	 */
	private boolean checkAccountIsPresent(String strAccount) {
		if (strAccount == null || strAccount.equals(""))
			return false;
		else {
			AccountManager am = AccountManager.get(this);
			Account[] accounts = am.getAccountsByType("com.google");

			for (int i = 0; i < accounts.length; i++) {
				if (strAccount.equalsIgnoreCase(accounts[i].name))
					return true;
			}
		}
		return false;
	}

	public native int getBackActionInGame();

	public static String getDeviceID() {
		return CommonConstant.DEVICE_ID;
	}

	/**
	 * Runs on the caller's thread, with no handler for a missing browser.
	 */
	public static void openURL(String strUrl) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(strUrl));
		_shareInstance.startActivity(browserIntent);
	}

	/**
	 * When signed in, opens the all-leaderboards screen for a result; otherwise asks the player
	 * whether to sign in.
	 */
	public static void showLeaderBoard() {
		_shareInstance.runOnUiThread(new Runnable() {
			public void run() {
				if (_shareInstance.isSignedIn()) {
					Intent leaderboardIntent = Games.Leaderboards
							.getAllLeaderboardsIntent(_shareInstance.mHelper
									.getApiClient());
					_shareInstance.startActivityForResult(leaderboardIntent,
							REQUEST_LEADERBOARD);
				} else {
					_shareInstance
							.showNotLoginGameMessage("You're not signed in.\nDo you want sign in to continue ?");
				}
			}
		});

	}

	/**
	 * Scores waiting for submission. Each is cleared after it is sent, so one still above zero on
	 * sign-in was sent while signed out.
	 */
	static double totalScore = 0;
	static int levelRank = 0;

	/**
	 * Scores at or below zero are ignored, and so is any leaderBoard other than 0 (high score,
	 * truncated to long, e.g. 1234.9 becomes 1234) or 1 (level rank, cast to int). The value is
	 * stored before posting, so when the runnable runs signed out, onSignInSucceeded can send it
	 * later.
	 */
	public static void SubmitScore(double scoreResult, int leaderBoard) {
		if (scoreResult <= 0)
			return;
		if (leaderBoard == 0) {
			totalScore = scoreResult;
			_shareInstance.runOnUiThread(new Runnable() {
				public void run() {
					if (_shareInstance.isSignedIn()) {
						String strLeaderBoard = _shareInstance
								.getString(R.string.game_leaderboard_higscore_id);
						Games.Leaderboards.submitScore(
								_shareInstance.mHelper.getApiClient(),
								strLeaderBoard, (long) totalScore);
						totalScore = 0;
					}
				}
			});
		} else if (leaderBoard == 1) {
			levelRank = (int) scoreResult;
			_shareInstance.runOnUiThread(new Runnable() {
				public void run() {
					if (_shareInstance.isSignedIn()) {
						String strLeaderBoard = _shareInstance
								.getString(R.string.game_leaderboard_levelrank_id);
						Games.Leaderboards.submitScore(
								_shareInstance.mHelper.getApiClient(),
								strLeaderBoard, levelRank);
						levelRank = 0;
					}
				}
			});
		}
	}

	// show game services not login user
	public void showNotLoginGameMessage(String message) {
		// Choosing Yes starts a user-initiated sign-in, and a success then triggers
		// onSignInSucceeded.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set title
		alertDialogBuilder.setTitle("Info");

		// set dialog message
		alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						beginUserInitiatedSignIn();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}

	/**
	 * Time in milliseconds of the last top-score load that found an entry; 0 lets the next load
	 * pass the five-minute gate.
	 */
	long lastLoadingScoreTime;

	public native void setNo1PlayerInfo(String playerName, int playerScore);

	public native void setNo1PlayerAvatarData(String playerId, byte[] avatarURI,
			int size);

	public native void resetNo1PlayerInfo(String playerID, int playerScore,
			String playerName);

	/**
	 * With isForce, the timestamp is cleared on the calling thread before the load is posted, so
	 * loadToDayNo1Player skips its throttle. Does nothing when signed out.
	 */
	public static void loadNo1Player(boolean isForce) {
		
		if (_shareInstance != null) {
			if (isForce) {
				_shareInstance.lastLoadingScoreTime = 0;
			}
			_shareInstance.runOnUiThread(new Runnable() {
				public void run() {
					if (_shareInstance.isSignedIn()) {
						_shareInstance.loadToDayNo1Player();
					}
				}
			});
		}
	}

	/**
	 * True only for a non-null result whose status is OK and whose score buffer is present.
	 */
	public boolean isScoreResultValid(Leaderboards.LoadScoresResult scoreResult) {
		return scoreResult != null
				&& scoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK
				&& scoreResult.getScores() != null;
	}

	/**
	 * Throttled to one query per 300000 ms (five minutes): after a load at time t, a call at t+4
	 * min returns at once and a call at t+6 min queries again. The timestamp is updated only when
	 * an entry comes back, so an empty leaderboard is queried again on every call.
	 */
	public void loadToDayNo1Player() {
		long currentMillis = System.currentTimeMillis();
		if (currentMillis - lastLoadingScoreTime < 300000) {
			return;
		}
		Games.Leaderboards
				.loadTopScores(
						getApiClient(),
						getString(R.string.game_leaderboard_higscore_id),
						// daily time span, public collection, top entry only
						0, 0, 1)
				.setResultCallback(
						new ResultCallback<Leaderboards.LoadScoresResult>() {
							@Override
							public void onResult(
									Leaderboards.LoadScoresResult scoreResult) {
								// Handle the result
								if (scoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
									// The buffer is closed after use whether or not it held an
									// entry, releasing its data.
									LeaderboardScoreBuffer scores = scoreResult
											.getScores();
									if (scores.getCount() > 0) {
										LeaderboardScore no1Player = scores
												.get(0);
										String playerName = no1Player
												.getScoreHolderDisplayName();
										int playerScore = (int) no1Player
												.getRawScore();

										_shareInstance.setNo1PlayerInfo(playerName,
												playerScore);
										// Maps the avatar URI to the player id so onImageLoaded
										// can tell which player's image has arrived.
										listImageAvatar.put(no1Player
												.getScoreHolderIconImageUri(), no1Player
												.getScoreHolder().getPlayerId());
										imageManager.loadImage(_shareInstance,
												no1Player.getScoreHolderIconImageUri());
										lastLoadingScoreTime = System
												.currentTimeMillis();
									}
									scores.close();
								}

							}
						});
	}

	/**
	 * A BitmapDrawable gives back its own bitmap; any other drawable is drawn onto a new ARGB_8888
	 * bitmap at its intrinsic size. A drawable with no intrinsic size reports -1, and createBitmap
	 * rejects that size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;

		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmap = bitmapDrawable.getBitmap();
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * Static, so the pending URIs are shared by the class; each entry is removed once its image
	 * arrives.
	 */
	static Map<Uri, String> listImageAvatar = new HashMap<Uri, String>();

	/**
	 * Ignores images whose URI wasn't registered by loadToDayNo1Player. The image is sent to
	 * native code as PNG bytes along with their length; PNG is lossless, so the quality value has
	 * no effect. Any failure, including a null drawable, is caught and logged.
	 */
	@Override
	public void onImageLoaded(Uri uri, Drawable drawable,
			boolean isRequestedDrawable) {
		if (listImageAvatar.containsKey(uri)) {
			try {
				String strPlayerId = listImageAvatar.get(uri);
				listImageAvatar.remove(uri);
				Bitmap bm = drawableToBitmap(drawable);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
				setNo1PlayerAvatarData(strPlayerId, stream.toByteArray(), stream.size());
			} catch (Exception e) {
				Log.d(TAG, e.getLocalizedMessage());
			}
		}

	}

	/**
	 * Takes key, content and password in that order and writes the Base64 ciphertext to a file in
	 * the app's files directory named md5(key), the same layout the synchronous path in
	 * saveEncryptValueForKey uses. IOExceptions are only logged, and the result is always null.
	 */
	public class SaveEncryptDataTask extends AsyncTask<String, Integer, String> {
		// Do the long-running work in here
		protected String doInBackground(String... listContents) {
			String strKey = listContents[0];
			String strFileContent = listContents[1];
			String strPass = listContents[2];
			String fileName = md5(strKey);
			try {
				FileWriter out = new FileWriter(new File(_shareInstance
						.getFilesDir(), fileName));
				Crypto encrypter = new Crypto(strPass);
				out.write(encrypter.encryptAsBase64(strFileContent));
				out.close();
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
			return null;
		}

		// This is called each time you call publishProgress()
		protected void onProgressUpdate(Integer... progress) {
		}

		// This is called when doInBackground() is finished
		protected void onPostExecute(String strPayload) {
		}
	}

	/**
	 * fileName must already be the hashed name. Only the first line is decrypted, and the result
	 * is null when the file is missing, empty or unreadable. The reader is closed after every
	 * outcome.
	 */
	public static String readEncryptedFileAsString(String fileName,
			String strPass) {

		String result = null;
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(new File(_shareInstance
					.getFilesDir(), fileName)));
			String line;
			// only the first line holds the encrypted value
			while ((line = in.readLine()) != null) {
				Crypto encrypter = new Crypto(strPass);
				result = encrypter.decryptAsBase64(line);
				break;

			}

		} catch (FileNotFoundException e) {
			result = null;
			Log.e(TAG, e.toString());
		} catch (IOException e) {
			result = null;
			Log.e(TAG, e.toString());
		}
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Hex form of the digest through BigInteger, so leading zero digits are dropped and the name
	 * can be shorter than 32 characters. Reads and writes still match because both go through this
	 * method. Returns "" when MD5 isn't available.
	 */
	public static String md5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(s.getBytes(), 0, s.length());
			return new BigInteger(1, digest.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns null for null or "" input and for any encryption or decryption failure. Only "done"
	 * or "failed" is logged, never the text itself.
	 */
	public static String cryptAES256(String input, String key,
			boolean isDecrypt) {
		if (input == null || "".equals(input)) {
			return null;
		}
		String strResult = null;
		try {
			Crypto encrypter = new Crypto(key);
			if (isDecrypt) {
				strResult = encrypter.decryptAsBase64(input);
			} else {
				strResult = encrypter.encryptAsBase64(input);
			}
		} catch (Exception ex) {
			strResult = null;
		}
		Log.d("cryptAES256", strResult == null ? "failed" : "done");
		return strResult;
	}

	private static String strKey1;
	private static String strValue1;
	private static String strPass1;

	/**
	 * Hands the arguments of the "CurrentLevelBak" save to the UI-thread runnable, which reads
	 * these fields when it runs.
	 */
	private static String strKey2;
	private static String strValue2;
	private static String strPass2;

	/**
	 * The trailing null is a fourth argument that doInBackground never reads; it uses only the
	 * first three. Called from the posted runnable, so execute runs on the UI thread.
	 */
	public void doSaveEncryptValueForKey(String strKey, String strValue,
			String strPass) {
		SaveEncryptDataTask saveTask = new SaveEncryptDataTask();
		saveTask.execute(strKey, strValue, strPass, null);

	}

	/**
	 * A "CurrentLevelBak" key (any case) is written in the background through SaveEncryptDataTask;
	 * every other key is written synchronously on the caller's thread. Both paths produce the same
	 * file, so getEncryptValueForKey reads either.
	 */
	public static void saveEncryptValueForKey(final String strKey,
			final String strValue, final String strPass) {
		if (strKey.equalsIgnoreCase("CurrentLevelBak")) {
			strKey2 = strKey;
			strValue2 = strValue;
			strPass2 = strPass;
			_shareInstance.runOnUiThread(new Runnable() {
				public void run() {
					_shareInstance.doSaveEncryptValueForKey(strKey2, strValue2, strPass2);
				}
			});
		} else {
			String fileName = md5(strKey);
			try {
				FileWriter out = new FileWriter(new File(_shareInstance
						.getFilesDir(), fileName));
				Crypto encrypter = new Crypto(strPass);
				out.write(encrypter.encryptAsBase64(strValue));
				out.close();

			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	/**
	 * Preferences are checked first. A value found there is decrypted, rewritten to its file, and
	 * removed from preferences, so later calls read the file. Any exception leaves the result
	 * null.
	 */
	public static String getEncryptValueForKey(String strKey, String strPass) {
		String plaintext = null;
		try {
			SharedPreferences prefs = _shareInstance.getSharedPreferences(
					prefActivate, Context.MODE_PRIVATE);

			String strEncrypted = prefs.getString(strKey, null);
			if (strEncrypted != null) {
				// move the value from preferences into its encrypted file
				Crypto encrypter = new Crypto(strPass);
				plaintext = encrypter.decryptAsBase64(strEncrypted);
				saveEncryptValueForKey(strKey, plaintext, strPass);
				SharedPreferences.Editor editor = prefs.edit();
				editor.remove(strKey);
				editor.commit();
			} else {
				plaintext = readEncryptedFileAsString(md5(strKey), strPass);
			}

		} catch (Exception ex) {
			Log.d(TAG, ex.toString());
		}
		return plaintext;

	}

	/**
	 * The pair is queued, and each posted runnable consumes the oldest pair. Runnables run in
	 * posting order, so pairs are saved in the order they were given. A null key saves nothing.
	 * listSettings isn't updated here, so getStringSettingValue keeps the value loaded in
	 * onCreate.
	 */
	public static void saveSettingValue(String strKey, String strValue) {
		_shareInstance.listParams.add(strKey);
		_shareInstance.listParams.add(strValue);

		_shareInstance.runOnUiThread(new Runnable() {
			public void run() {
				try {
					String strKey = _shareInstance.listParams.get(0);
					String strValue = _shareInstance.listParams.get(1);
					_shareInstance.listParams.remove(0);
					_shareInstance.listParams.remove(0);
					if (strKey != null) {
						SharedPreferences prefs = _shareInstance
								.getSharedPreferences(prefActivate, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString(strKey, strValue);
						editor.commit();
					} else {
						Log.d("test", "can't encrypted");
					}

				} catch (Exception EX) {
					Log.d(TAG, EX.toString());
				}

			}
		});

	}

	/**
	 * Only keys loaded by getSettingMapValue are present; every other key returns null.
	 */
	public static String getStringSettingValue(String strKey) {
		return _shareInstance.listSettings.get(strKey);
	}

	/**
	 * Setting the flag first makes later onStart calls start the helper too. The helper is then
	 * started and a sign-in begins, but only when the player isn't already signed in.
	 */
	public static void authenticateLocalPlayer() {
		if (_shareInstance != null) {
			_shareInstance.runOnUiThread(new Runnable() {
				public void run() {
					if (!_shareInstance.isSignedIn()) {
						_shareInstance.isStartGoolePlayGameServices = true;
						_shareInstance.mHelper.onStart(_shareInstance);
						_shareInstance.beginUserInitiatedSignIn();
					}
				}
			});
		}

	}

	@Override
	public void onSignInFailed() {
		Log.d(TAG, "onSignInFailed");
		Toast.makeText(_shareInstance, "Fail to login with Game Services",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sends any scores SubmitScore kept while signed out and clears each one so it isn't sent
	 * again; a toast confirms each submission.
	 */
	@Override
	public void onSignInSucceeded() {
		if (totalScore > 0) {
			String strLeaderBoard = _shareInstance
					.getString(R.string.game_leaderboard_higscore_id);
			Games.Leaderboards.submitScore(_shareInstance.mHelper
					.getApiClient(), strLeaderBoard, (long) totalScore);
			Toast.makeText(_shareInstance, "Your score is submitted",
					Toast.LENGTH_SHORT).show();
			totalScore = 0;
		}
		if (levelRank > 0) {
			String strLeaderBoard = _shareInstance
					.getString(R.string.game_leaderboard_levelrank_id);
			Games.Leaderboards.submitScore(_shareInstance.mHelper
					.getApiClient(), strLeaderBoard, levelRank);
			Toast.makeText(_shareInstance, "Your score is submitted",
					Toast.LENGTH_SHORT).show();
			levelRank = 0;
		}
	}

	/**
	 * Shares text with a Play Store link. If the image file exists, it is decoded and inserted
	 * into MediaStore to get a content URI, and the intent switches to image/jpeg with read
	 * permission granted. If the insert returns null, only the text is shared.
	 */
	public static void shareTwitter(final String strContent,
			final String imagePath) {
		Log.d("shareTwitter", "content = " + strContent + "\timagePath = "
				+ imagePath);

		_shareInstance.runOnUiThread(new Runnable() {
			public void run() {

				String appLink = "https://play.google.com/store/apps/details?id="
						+ _shareInstance.getPackageName();
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT,
						"#DotInTheMaze - Catch me if you can");
				shareIntent.putExtra(Intent.EXTRA_TEXT,
						strContent + "\nAndroid : "
								+ appLink);

				String photoImageLink = imagePath;
				File photoFile = new File(photoImageLink);
				if (photoFile.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					Bitmap bitmap = BitmapFactory.decodeFile(photoImageLink,
							options);
					String path = MediaStore.Images.Media.insertImage(
							_shareInstance.getContentResolver(), bitmap,
							"DotInTheMaze", "High Score");
					if (path != null) {
						Uri imageUri = Uri.parse(path);
						shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
						shareIntent.setType("image/jpeg");
						shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
				}
				_shareInstance.startActivity(Intent.createChooser(shareIntent,
						"send"));
			}
		});

	}

}
