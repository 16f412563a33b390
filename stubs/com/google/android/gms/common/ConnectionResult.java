// Stand-in for Google Play services' ConnectionResult (not served by any registry): a failure
// that needs sign-in is resolved by the user choosing a Google account.
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;
	private final GoogleApiClient client;

	public ConnectionResult(int errorCode, GoogleApiClient client) {
		this.errorCode = errorCode;
		this.client = client;
	}

	public boolean hasResolution() {
		return errorCode == SIGN_IN_REQUIRED;
	}

	public void startResolutionForResult(Activity activity, int requestCode) {
		// Unlike the real call, this marks the client ready before the user answers.
		client.onAccountChosen();
		activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
				new String[] { "com.google" }, null, null, null, null), requestCode);
	}
}
