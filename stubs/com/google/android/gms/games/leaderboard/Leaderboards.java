// Stand-in for Google Play services' games Leaderboards (not served by any registry).
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Declares fewer calls than Play Games' real Leaderboards interface, which also offers
 * getLeaderboardIntent.
 */
public interface Leaderboards {
	interface LoadScoresResult {
		Status getStatus();

		LeaderboardScoreBuffer getScores();
	}

	void submitScore(GoogleApiClient client, String leaderboardId, long score);

	PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId,
			int span, int leaderboardCollection, int maxResults);

	Intent getAllLeaderboardsIntent(GoogleApiClient client);
}
