// Stand-in for Google Play services' games Player (not served by any registry).
package com.google.android.gms.games;

public interface Player {
	String getPlayerId();
}
