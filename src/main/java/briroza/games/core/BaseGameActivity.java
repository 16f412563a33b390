/*
 * Gives game activities a GameHelper made in onCreate, with the activity itself as the listener
 * for sign-in results. The other methods pass straight to that helper, so none of them may be
 * called before onCreate has run.
 */
package briroza.games.core;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity implements
		GameHelper.GameHelperListener {

	protected GameHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new GameHelper(this, this);
	}

	protected boolean isSignedIn() {
		return mHelper.isSignedIn();
	}

	protected void beginUserInitiatedSignIn() {
		mHelper.beginUserInitiatedSignIn();
	}

	protected GoogleApiClient getApiClient() {
		return mHelper.getApiClient();
	}
}
