// Stand-in for Google Play games' client; the game's server is not rebuilt. Leaderboards and
// achievements are kept in memory; the game's achievement ids are set by setAchievementIds (a
// test's own call, as the game's console would).
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GamesClient extends GooglePlayServicesClient
{
	public static final int STATUS_ACHIEVEMENT_UNKNOWN = 3001;
	public static final int STATUS_ACHIEVEMENT_UNLOCKED = 3003;

	/** Leaderboard id to each player's best score. */
	private static final Map<String, Map<String, Long>> sLeaderboards = new HashMap<String, Map<String, Long>>();
	/** Achievement id to whether it is unlocked. */
	private static final Map<String, Boolean> sAchievements = new LinkedHashMap<String, Boolean>();

	public static class Builder
	{
		private final ConnectionCallbacks mCallbacks;
		private final OnConnectionFailedListener mFailedListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
		{
			mCallbacks = callbacks;
			mFailedListener = failedListener;
		}

		public GamesClient create()
		{
			return new GamesClient(mCallbacks, mFailedListener);
		}
	}

	private GamesClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		super(callbacks, failedListener);
	}

	public static void setAchievementIds(String... ids)
	{
		sAchievements.clear();
		for (String id : ids)
		{
			sAchievements.put(id, false);
		}
	}

	public Player getCurrentPlayer()
	{
		return new Player(account());
	}

	public void signOut()
	{
		// forgets the account
		signIn(null);
	}

	public Intent getSettingsIntent()
	{
		return new Intent("com.google.android.gms.games.VIEW_SETTINGS");
	}

	public Intent getLeaderboardIntent(String leaderboardId)
	{
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId);
	}

	public Intent getAllLeaderboardsIntent()
	{
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public Intent getAchievementsIntent()
	{
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public void submitScore(String leaderboardId, long score)
	{
		Map<String, Long> scores = sLeaderboards.computeIfAbsent(leaderboardId, id -> new HashMap<String, Long>());
		scores.merge(account(), score, Math::max);
	}

	/**
	 * span, leaderboardCollection and forceReload are ignored: every player's best score is
	 * ranked, equal scores keep no fixed order, and the listener gets null where Google Play games
	 * passes the leaderboard itself.
	 */
	public void loadTopScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload)
	{
		List<Map.Entry<String, Long>> best = new ArrayList<Map.Entry<String, Long>>(sLeaderboards.getOrDefault(leaderboardId, new HashMap<String, Long>()).entrySet());
		best.sort(Map.Entry.<String, Long>comparingByValue().reversed());
		List<LeaderboardScore> rows = new ArrayList<LeaderboardScore>();
		for (int i = 0; i < best.size() && i < maxResults; i++)
		{
			rows.add(new LeaderboardScore(i + 1, best.get(i).getValue(), best.get(i).getKey()));
		}
		listener.onLeaderboardScoresLoaded(0, null, new LeaderboardScoreBuffer(rows));
	}

	/**
	 * Gives the top scores, not the page around the current player that Google Play games returns.
	 */
	public void loadPlayerCenteredScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload)
	{
		loadTopScores(listener, leaderboardId, span, leaderboardCollection, maxResults, forceReload);
	}

	public void unlockAchievementImmediate(OnAchievementUpdatedListener listener, String achievementId)
	{
		Boolean unlocked = sAchievements.get(achievementId);
		int status = unlocked == null ? STATUS_ACHIEVEMENT_UNKNOWN : unlocked ? STATUS_ACHIEVEMENT_UNLOCKED : 0;
		if (unlocked != null)
		{
			sAchievements.put(achievementId, true);
		}
		listener.onAchievementUpdated(status, achievementId);
	}

	public void loadAchievements(OnAchievementsLoadedListener listener, boolean forceReload)
	{
		List<Achievement> achievements = new ArrayList<Achievement>();
		for (Map.Entry<String, Boolean> entry : sAchievements.entrySet())
		{
			achievements.add(new Achievement(entry.getKey(), entry.getValue() ? 0 : 1));
		}
		listener.onAchievementsLoaded(0, new AchievementBuffer(achievements));
	}
}
