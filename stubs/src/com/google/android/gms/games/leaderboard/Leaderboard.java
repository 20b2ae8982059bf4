// Stand-in for a Google Play games leaderboard; the stand-in service keeps no details of one.
package com.google.android.gms.games.leaderboard;

public interface Leaderboard
{
}
