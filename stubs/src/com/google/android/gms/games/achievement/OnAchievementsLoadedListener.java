// Stand-in for Google Play games' achievements loaded listener.
package com.google.android.gms.games.achievement;

public interface OnAchievementsLoadedListener
{
	void onAchievementsLoaded(int statusCode, AchievementBuffer buffer);
}
