// Stand-in for Google Play services' Games (not served by any registry; no games service is
// reached). Leaderboards keep, in memory per client, the signed-in player's best score on each
// board; that player is the only holder there is.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class Games {
	static final Player SIGNED_IN_PLAYER = new Player() {
		public String getPlayerId() {
			return "signed-in-player";
		}
	};

	public static final Leaderboards Leaderboards = new Leaderboards() {
		private final Map<GoogleApiClient, Map<String, Long>> bestScores = new WeakHashMap<GoogleApiClient, Map<String, Long>>();

		private Map<String, Long> boards(GoogleApiClient client) {
			if (!bestScores.containsKey(client)) {
				bestScores.put(client, new HashMap<String, Long>());
			}
			return bestScores.get(client);
		}

		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Long best = boards(client).get(leaderboardId);
			// Higher always wins here; Play services also supports boards where lower scores rank
			// better.
			if (best == null || score > best) {
				boards(client).put(leaderboardId, score);
			}
		}

		// Span and collection are ignored and at most one entry returns, unlike Play services,
		// which ranks many players.
		public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client,
				String leaderboardId, int span, int leaderboardCollection, int maxResults) {
			final List<LeaderboardScore> top = new ArrayList<LeaderboardScore>();
			Long best = boards(client).get(leaderboardId);
			if (best != null && maxResults > 0) {
				top.add(new LeaderboardScore(SIGNED_IN_PLAYER, "You", best));
			}
			return new PendingResult<LoadScoresResult>(new LoadScoresResult() {
				public Status getStatus() {
					return new Status(GamesStatusCodes.STATUS_OK);
				}

				public LeaderboardScoreBuffer getScores() {
					return new LeaderboardScoreBuffer(top);
				}
			});
		}

		public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}
	};
}
