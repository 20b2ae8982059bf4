/*
 * Robolectric tests of sign-in, game screens, leaderboards, achievements and cloud saves as Green
 * starts and the engine receives results. GooglePlayServicesClient.signIn names the player the
 * next connection finds, or none with null. Engine.calls records every report in order, so each
 * test compares that list. start() builds the activity, which begins the silent sign-in, and
 * clears the calls that startup made.
 */
package com.garlatec;

import android.app.Activity;

import com.garlatec.greenfree.Green;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;

import engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VuOnlineHelperTest
{
	private final VuOnlineHelper online = VuOnlineHelper.getInstance();

	@Before
	public void setUp()
	{
		Engine.reset();
		GooglePlayServicesClient.signIn(null);
	}

	/** Starts the game, then forgets what the engine got during the start. */
	private Green start()
	{
		Green green = Robolectric.buildActivity(Green.class).setup().get();
		Engine.calls.clear();
		return green;
	}

	@Test
	public void signsInAtTheSignInScreenOrIsCancelled()
	{
		// Marked initialized up front, unlike the silent test below, where the engine hears
		// nothing until gameInitialize.
		Engine.initialized = true;
		Green green = start();
		// No player and no user request: the silent attempt opens no screen.
		assertNull(shadowOf(green).getNextStartedActivityForResult());
		// A result with RC_UNUSED is ignored; the engine hears nothing from it.
		green.onActivityResult(VuOnlineHelper.RC_UNUSED, Activity.RESULT_CANCELED, null);
		online.login();
		IntentForResult screen = shadowOf(green).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.SIGN_IN", screen.intent.getAction());
		// Cancelling the sign-in screen reports onSignOut().
		green.onActivityResult(screen.requestCode, Activity.RESULT_CANCELED, null);
		assertEquals(List.of("onSignOut()"), Engine.calls);

		online.login();
		screen = shadowOf(green).getNextStartedActivityForResult();
		// Ann becomes available while the screen is open, so RESULT_OK finishes the sign-in as
		// her.
		GooglePlayServicesClient.signIn("Ann");
		green.onActivityResult(screen.requestCode, Activity.RESULT_OK, null);
		assertEquals(List.of("onSignOut()", "onSignIn(Ann)"), Engine.calls);
		assertTrue(online.isSignedIn());
	}

	@Test
	public void silentSignInWaitsForTheGameToInitialize()
	{
		GooglePlayServicesClient.signIn("Bo");
		start();
		assertTrue(online.isSignedIn());
		assertEquals(List.of(), Engine.calls);
		// Called twice, yet only one onSignIn reaches the engine.
		online.gameInitialize();
		online.gameInitialize();
		assertEquals(List.of("onSignIn(Bo)"), Engine.calls);
	}

	@Test
	public void signsOut()
	{
		GooglePlayServicesClient.signIn("Bo");
		start();
		online.gameInitialize();
		online.signOut();
		assertFalse(online.isSignedIn());
		assertEquals(List.of("onSignIn(Bo)", "onSignOut()"), Engine.calls);
	}

	@Test
	public void showsEachScreenWithTheUnusedRequestCode()
	{
		Green green = start();
		online.showDashboard();
		online.showLeaderboard("lb-time");
		online.showAllLeaderboards();
		online.showAchievements();
		List<String> actions = new ArrayList<String>();
		// Drains every started screen, checking each request code and noting the action without
		// its package prefix, plus any leaderboardId.
		for (IntentForResult screen; (screen = shadowOf(green).getNextStartedActivityForResult()) != null; )
		{
			assertEquals(VuOnlineHelper.RC_UNUSED, screen.requestCode);
			actions.add(screen.intent.getAction().replace("com.google.android.gms.games.", "") + " " + screen.intent.getStringExtra("leaderboardId"));
		}
		// the latest screen comes first
		assertEquals(List.of("VIEW_ACHIEVEMENTS null", "VIEW_LEADERBOARDS null", "VIEW_LEADERBOARD_SCORES lb-time", "VIEW_SETTINGS null"), actions);
	}

	@Test
	public void givesTheEngineScoresInRankOrder()
	{
		GooglePlayServicesClient.signIn("Ann");
		start();
		// Ann's 50 does not replace her 100, so each player keeps the higher score; Bo's 250 ranks
		// first.
		online.submitScoreToLeaderboard("lb-coins", 100);
		online.submitScoreToLeaderboard("lb-coins", 50);
		GooglePlayServicesClient.signIn("Bo");
		online.submitScoreToLeaderboard("lb-coins", 250);

		List<String> rows = List.of("onGetScoresSuccessBegin()", "onGetScoresSuccessAddRow(1, 250, Bo)", "onGetScoresSuccessAddRow(2, 100, Ann)", "onGetScoresSuccessEnd()");
		// Scopes 0 to 2 give the same two rows; scope 3 gives no call at all.
		for (int scope = 0; scope <= 3; scope++)
		{
			Engine.calls.clear();
			online.getScores("lb-coins", scope);
			assertEquals(scope < 3 ? rows : List.of(), Engine.calls);
		}

		List<LeaderboardScore> many = new ArrayList<LeaderboardScore>();
		for (int i = 1; i <= 30; i++)
		{
			many.add(new LeaderboardScore(i, 1000 - i, "P" + i));
		}
		Engine.calls.clear();
		online.onLeaderboardScoresLoaded(0, null, new LeaderboardScoreBuffer(many));
		// 27 calls are the begin and end calls plus 25 rows, so 30 loaded scores are cut to 25.
		assertEquals(27, Engine.calls.size());
		// A load with status 1 reports onGetScoresFailure(), appended after those 27 calls.
		online.onLeaderboardScoresLoaded(1, null, new LeaderboardScoreBuffer(many));
		assertEquals("onGetScoresFailure()", Engine.calls.get(27));
	}

	@Test
	public void unlocksAndRefreshesAchievements()
	{
		GamesClient.setAchievementIds("ach-first-win", "ach-all-stars");
		start();
		online.unlockAchievement("ach-first-win");
		// A second unlock of the same id still reports true; an id the game does not know reports
		// false.
		online.unlockAchievement("ach-first-win");
		online.unlockAchievement("ach-unknown");
		online.refreshAchievements();
		// The expected list ends at onRefreshAchievementsDone(), so this load with status 1 and no
		// achievements adds no call.
		online.onAchievementsLoaded(1, new AchievementBuffer(List.of()));
		assertEquals(List.of("onUnlockAchievementResult(ach-first-win, true)", "onUnlockAchievementResult(ach-first-win, true)",
				"onUnlockAchievementResult(ach-unknown, false)", "onRefreshAchievementResult(ach-first-win, true)",
				"onRefreshAchievementResult(ach-all-stars, false)", "onRefreshAchievementsDone()"), Engine.calls);
	}

	@Test
	public void savesAndLoadsFromTheCloud()
	{
		VuCloudSaveHelper cloud = VuCloudSaveHelper.getInstance();
		start();
		// With no player, a load reports an empty result.
		cloud.startCloudLoad();
		assertEquals(List.of("onLoadResult()"), Engine.calls);
		GooglePlayServicesClient.signIn("Ann");
		// Starting again clears Engine.calls, so the final list begins with Ann's first load,
		// which finds nothing saved.
		start();
		cloud.startCloudLoad();
		cloud.startCloudSave("level 3".getBytes());
		cloud.startCloudLoad();
		// The conflict keeps the last byte argument, level 5, and reports it, and the next load
		// returns it; the save itself reports nothing.
		cloud.onStateConflict(0, "v2", "level 4".getBytes(), "level 5".getBytes());
		cloud.startCloudLoad();
		assertEquals(List.of("onLoadResult()", "onLoadResult(level 3)", "onLoadResult(level 5)", "onLoadResult(level 5)"), Engine.calls);
	}
}
