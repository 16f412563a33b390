/*
 * Wraps one GoogleApiClient and turns its connection outcomes into the listener's
 * onSignInSucceeded or onSignInFailed. A failed connect opens the error's resolution only after
 * beginUserInitiatedSignIn. The owning activity must then pass its onActivityResult here:
 * RESULT_OK connects again, and any other result reports failure. onStart and onStop connect and
 * disconnect the client. onStart also replaces the activity that a later resolution is started
 * from.
 */
package briroza.games.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	static final int RC_RESOLVE = 9001;

	Activity mActivity;
	GameHelperListener mListener;
	GoogleApiClient mGoogleApiClient;
	boolean mUserInitiatedSignIn = false;

	public GameHelper(Activity activity, GameHelperListener listener) {
		mActivity = activity;
		mListener = listener;
		mGoogleApiClient = new GoogleApiClient.Builder(activity, this, this).build();
	}

	public void onStart(Activity activity) {
		mActivity = activity;
		mGoogleApiClient.connect();
	}

	public void onStop() {
		mGoogleApiClient.disconnect();
	}

	public void beginUserInitiatedSignIn() {
		mUserInitiatedSignIn = true;
		mGoogleApiClient.connect();
	}

	public boolean isSignedIn() {
		return mGoogleApiClient.isConnected();
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes belong to the activity and are ignored here, leaving the
		// flag as it was.
		if (requestCode != RC_RESOLVE) {
			return;
		}
		// Cleared before either branch, so a later automatic connect that fails reports failure
		// instead of opening the account choice again.
		mUserInitiatedSignIn = false;
		if (resultCode == Activity.RESULT_OK) {
			mGoogleApiClient.connect();
		} else {
			mListener.onSignInFailed();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Only a sign-in the user asked for opens the account choice; otherwise it just fails.
		if (mUserInitiatedSignIn && result.hasResolution()) {
			result.startResolutionForResult(mActivity, RC_RESOLVE);
		} else {
			mListener.onSignInFailed();
		}
	}
}
