// Stand-in for a Google Play games leaderboard score.
package com.google.android.gms.games.leaderboard;

/**
 * Holds a rank, score and holder name fixed at construction, unlike Google Play services, where
 * LeaderboardScore is an interface.
 */
public class LeaderboardScore
{
	private final long mRank;
	private final long mRawScore;
	private final String mHolderName;

	public LeaderboardScore(long rank, long rawScore, String holderName)
	{
		mRank = rank;
		mRawScore = rawScore;
		mHolderName = holderName;
	}

	public long getRank()
	{
		return mRank;
	}

	public long getRawScore()
	{
		return mRawScore;
	}

	public String getScoreHolderDisplayName()
	{
		return mHolderName;
	}
}
