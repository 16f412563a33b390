// Stand-in for Google Play services' games LeaderboardScore (not served by any registry).
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
	private final Player holder;
	private final String holderName;
	private final long rawScore;

	public LeaderboardScore(Player holder, String holderName, long rawScore) {
		this.holder = holder;
		this.holderName = holderName;
		this.rawScore = rawScore;
	}

	public Player getScoreHolder() {
		return holder;
	}

	public String getScoreHolderDisplayName() {
		return holderName;
	}

	/**
	 * Built from the player id here; Play services supplies its own, possibly null.
	 */
	public Uri getScoreHolderIconImageUri() {
		return Uri.fromParts("player", holder.getPlayerId(), "icon");
	}

	public long getRawScore() {
		return rawScore;
	}
}
