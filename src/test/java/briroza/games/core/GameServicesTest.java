/*
 * Robolectric tests of Play Games sign-in, score submission, leaderboards and the top-player
 * hand-off to the native side, which ShadowBrirozaCoreActivity records. Every sign-in follows one
 * sequence. authenticateLocalPlayer is called, and an idle lets the first connect fail and open
 * the account choice. The choice is then answered, and a second idle lets the reconnect finish.
 * Static score fields are reset before each launch because the activity keeps them between tests.
 */
package briroza.games.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import briroza.games.RocketFrenzy.R;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
	private BrirozaCoreActivity activity;

	@Before
	public void launch() {
		// Both fields are static, so held scores from an earlier test would otherwise leak into
		// this one.
		BrirozaCoreActivity.totalScore = 0;
		BrirozaCoreActivity.levelRank = 0;
		activity = AppHost.launch().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the account choice that sign-in opens. */
	private void answerAccountChoice(int resultCode) {
		// Runs the posted connect answer, a failure needing sign-in, which starts the Google
		// account choice for a result.
		idle();
		ShadowActivity.IntentForResult choice = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google", choice.intent.getStringArrayExtra("allowableAccountTypes")[0]);
		// The result goes to the activity. Sign-in only succeeds if it reaches
		// GameHelper.onActivityResult, and the following idle delivers the reconnect's
		// onConnected.
		shadowOf(activity).receiveResult(choice.intent, resultCode, new Intent());
		idle();
	}

	/**
	 * Loads the single top score of a board, given as a string resource id. The callback runs on
	 * the main looper, so idle() must fill the array before it is read; the result stays null if
	 * no callback came.
	 */
	private LeaderboardScore top(int board) {
		final LeaderboardScore[] top = { null };
		Games.Leaderboards.loadTopScores(activity.getApiClient(), activity.getString(board), 0, 0, 1)
				.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
					public void onResult(Leaderboards.LoadScoresResult result) {
						top[0] = result.getScores().get(0);
					}
				});
		idle();
		return top[0];
	}

	@Test
	public void signInRunsThroughAccountChoice() {
		BrirozaCoreActivity.authenticateLocalPlayer();
		answerAccountChoice(Activity.RESULT_OK);
		assertTrue(activity.isSignedIn());
	}

	@Test
	public void cancelledSignInToastsFailure() {
		BrirozaCoreActivity.authenticateLocalPlayer();
		answerAccountChoice(Activity.RESULT_CANCELED);
		assertFalse(activity.isSignedIn());
		assertEquals("Fail to login with Game Services", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scoresReachBoardsWhenSignedIn() {
		BrirozaCoreActivity.authenticateLocalPlayer();
		answerAccountChoice(Activity.RESULT_OK);
		// Type 0 goes to the high-score board and type 1 to the level-rank board.
		BrirozaCoreActivity.SubmitScore(120, 0);
		BrirozaCoreActivity.SubmitScore(7, 1);
		assertEquals(120, top(R.string.game_leaderboard_higscore_id).getRawScore());
		assertEquals(7, top(R.string.game_leaderboard_levelrank_id).getRawScore());
	}

	@Test
	public void scoresAreHeldUntilSignInThenFlushed() {
		BrirozaCoreActivity.SubmitScore(50, 0);
		// A negative score must not lower or add to the held 50.
		BrirozaCoreActivity.SubmitScore(-3, 0);
		BrirozaCoreActivity.SubmitScore(4, 1);
		// The third argument is the delta, as totalScore is a floating-point field.
		assertEquals(50, BrirozaCoreActivity.totalScore, 0);
		BrirozaCoreActivity.authenticateLocalPlayer();
		answerAccountChoice(Activity.RESULT_OK);
		assertEquals(50, top(R.string.game_leaderboard_higscore_id).getRawScore());
		assertEquals(4, top(R.string.game_leaderboard_levelrank_id).getRawScore());
		// Flushing the held scores after sign-in shows this toast and resets totalScore to 0.
		assertEquals("Your score is submitted", ShadowToast.getTextOfLatestToast());
		assertEquals(0, BrirozaCoreActivity.totalScore, 0);
	}

	@Test
	public void leaderboardsOpenWhenSignedInElsePromptStartsSignIn() {
		BrirozaCoreActivity.showLeaderBoard();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You're not signed in.\nDo you want sign in to continue ?",
				shadowOf(prompt).getMessage().toString());
		// The prompt's positive button starts the same sign-in path that answerAccountChoice
		// completes.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		answerAccountChoice(Activity.RESULT_OK);

		BrirozaCoreActivity.showLeaderBoard();
		ShadowActivity.IntentForResult boards = shadowOf(activity).getNextStartedActivityForResult();
		// Once signed in, leaderboards open for a result with this request code instead of the
		// prompt.
		assertEquals(10001, boards.requestCode);
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", boards.intent.getAction());
	}

	@Test
	public void no1PlayerAndAvatarReachGameThrottledForFiveMinutes() {
		BrirozaCoreActivity.authenticateLocalPlayer();
		answerAccountChoice(Activity.RESULT_OK);
		BrirozaCoreActivity.SubmitScore(300, 0);
		ShadowBrirozaCoreActivity game = Shadow.extract(activity);

		BrirozaCoreActivity.loadNo1Player(true);
		idle();
		assertEquals("You", game.no1PlayerName);
		assertEquals(300, game.no1PlayerScore);
		assertEquals(top(R.string.game_leaderboard_higscore_id).getScoreHolder().getPlayerId(), game.avatarPlayerId);
		// The avatar must be real PNG data, checked by its first four signature bytes.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(game.avatarData, 4));

		// Cleared so that a skipped load can be told apart from one that ran.
		game.no1PlayerName = null;
		BrirozaCoreActivity.SubmitScore(400, 0);
		BrirozaCoreActivity.loadNo1Player(false);
		idle();
		assertNull(game.no1PlayerName);
		ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
		BrirozaCoreActivity.loadNo1Player(false);
		idle();
		assertEquals(400, game.no1PlayerScore);
	}
}
