// Stand-in for a Google Play games achievement: state 0 is unlocked, 1 is not.
package com.google.android.gms.games.achievement;

public class Achievement
{
	private final String mId;
	private final int mState;

	public Achievement(String id, int state)
	{
		mId = id;
		mState = state;
	}

	public String getAchievementId()
	{
		return mId;
	}

	public int getState()
	{
		return mState;
	}
}
