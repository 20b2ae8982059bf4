// Stand-in for Google Play games' leaderboard scores listener.
package com.google.android.gms.games.leaderboard;

public interface OnLeaderboardScoresLoadedListener
{
	void onLeaderboardScoresLoaded(int statusCode, Leaderboard leaderboard, LeaderboardScoreBuffer scores);
}
