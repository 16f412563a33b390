// Stand-in for Google Play services' analytics Tracker (not served by any registry; no analytics
// service is reached): each hit is logged under the tag "Tracker" with the screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.i("Tracker", this + " " + trackingId + " screen=" + screenName + " " + hit);
	}
}
