/*
 * Connects native game code to Google Play games services through a GameHelper. Native code calls
 * the public methods on the singleton, which post GamesClient requests to the UI thread. Loaded or
 * updated results come back through the listener methods, which forward them to the static native
 * callbacks. Sign-in changes reach native code only once mGameInitialized is true, either read
 * from native isInitialized() in initialize or set by gameInitialize. initialize must run before
 * any other method, because mHelper and mActivity stay null until then.
 */
package com.garlatec;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;

public class VuOnlineHelper implements 	OnAchievementUpdatedListener,
										OnAchievementsLoadedListener,
										OnLeaderboardScoresLoadedListener,
										GameHelper.GameHelperListener
{
	public static native void	onSignIn( String playerName );
	public static native void 	onSignOut();
	public static native void	onUnlockAchievementResult(String achId, boolean succeeded);
	public static native void	onRefreshAchievementResult(String achId, boolean unlocked);
	public static native void 	onRefreshAchievementsDone();
	public static native void	onGetScoresSuccessBegin();
	public static native void	onGetScoresSuccessAddRow(long rank, long score, String playerName);
	public static native void	onGetScoresSuccessEnd();
	public static native void	onGetScoresFailure();
	public static native boolean isInitialized(); 

	private static VuOnlineHelper smInstance = new VuOnlineHelper();
	/**
	 * Request code for every screen started by showDashboard and the other show methods; their
	 * results return through onActivityResult to mHelper.
	 */
	static final int RC_UNUSED = 9999;

	public static VuOnlineHelper getInstance()
	{
		return smInstance;
	}

	protected GameHelper mHelper;

	private Activity mActivity = null;

	/**
	 * Gate for forwarding sign-in events to native code. While false, onSignInSucceeded,
	 * onSignInFailed and onSignOutComplete do nothing, and gameInitialize later replays a sign-in
	 * that happened in the meantime.
	 */
	private boolean mGameInitialized = false;
	private boolean mDebugLog = false;
	private String mDebugTag = "Online";

	public void initialize( Activity activity )
	{
		debugLog( "initialize()");
		mActivity = activity;
		// If native code already reports itself initialized, sign-in callbacks are forwarded from
		// the start and gameInitialize will not replay the sign-in.
		mGameInitialized = isInitialized();

		// create helper
		mHelper = new GameHelper( mActivity );
		// Registers this object as the listener for sign-in events and requests both the games and
		// app state clients.
		mHelper.setup( this, GameHelper.CLIENT_GAMES | GameHelper.CLIENT_APPSTATE );
	}

	public void onStart()
	{
		debugLog("onStart()");
		mHelper.onStart( mActivity );
	}

	public void onStop()
	{
		debugLog("onStop()");
		mHelper.onStop();
	}

	public void gameInitialize()
	{
		debugLog("gameInitialize()");
		// The existing sign-in is reported only on the first call, and only when native code was
		// not initialized at initialize time. A sign-in that succeeded before this point was
		// dropped by onSignInSucceeded, so this is where native code learns of it.
		if ( !mGameInitialized)
		{
			if( isSignedIn() )
			{
				onSignIn( getGamesClient().getCurrentPlayer().getDisplayName() );
			}
		}

		mGameInitialized = true;
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		mHelper.onActivityResult( requestCode, responseCode, intent );
	}

	protected GamesClient getGamesClient()
	{
		return mHelper.getGamesClient();
	}

	protected AppStateClient getAppStateClient()
	{
		return mHelper.getAppStateClient();
	}
	
	protected boolean isSignedIn()
	{
		return mHelper.isSignedIn();
	}

	public void enableDebugLog(boolean enabled, String tag)
	{
		mDebugLog = enabled;
		mDebugTag = tag;
	}

	protected void debugLog(String message)
	{
		if ( mDebugLog ) 
		{
			Log.d(mDebugTag, message);
		}
	}

	protected void beginUserInitiatedSignIn() 
	{
		mHelper.beginUserInitiatedSignIn();
	}

	protected void signOut()
	{
    	mHelper.signOut();
	}

	public void login()
	{
		debugLog( "login()" );
		mActivity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				beginUserInitiatedSignIn();
			}
		});
	}

	@Override
	public void onSignInFailed()
	{
		// A sign-in failure is reported to native code as a sign-out, the same as
		// onSignOutComplete.
		if ( mGameInitialized) 
		{
			onSignOut();
		}
	}

	@Override
	public void onSignInSucceeded()
	{
		if( mGameInitialized )
		{
			onSignIn( getGamesClient().getCurrentPlayer().getDisplayName() );
		}
	}

	@Override
	public void onSignOutComplete()
	{
		if ( mGameInitialized )
		{
			onSignOut();
		}
	}

	public void showDashboard()
	{
		debugLog( "showDashboard()" );
		mActivity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				Intent intent = getGamesClient().getSettingsIntent();
				mActivity.startActivityForResult( intent, RC_UNUSED );
			}
		} );
	}

	public void showLeaderboard(final String name)
	{
		debugLog( "showLeaderboard(" + name + ")" );
		mActivity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				Intent intent = getGamesClient().getLeaderboardIntent(name);
				mActivity.startActivityForResult( intent, RC_UNUSED );
			}
		} );
	}

	public void showAllLeaderboards()
	{
		debugLog( "showAllLeaderboards()" );
		mActivity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				Intent intent = getGamesClient().getAllLeaderboardsIntent();
				mActivity.startActivityForResult( intent, RC_UNUSED );
			}
		} );
	}

	public void showAchievements()
	{
		debugLog( "showAchievements()" );
		mActivity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				Intent intent = getGamesClient().getAchievementsIntent();
				mActivity.startActivityForResult( intent, RC_UNUSED );
			}
		} );
	}

	public void submitScoreToLeaderboard(final String leaderboardName, final long score)
	{
		debugLog( "submitScoreToLeaderboard(" + leaderboardName + "," + score + ")" );
		mActivity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				getGamesClient().submitScore(leaderboardName, score);
			}
		} );
	}

	public void getScores(final String leaderboardName, final int scope)
	{
		debugLog( "VuLeaderboardHelper::getScores(" + leaderboardName + "," + scope + ")" );
		mActivity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				// Caps the request at 25 rows, the same limit onLeaderboardScoresLoaded applies to
				// the buffer.
				final int maxResults = 25;
				// Scopes 0 and 2 both load top scores and differ only in the fourth argument, 1
				// versus 0, while scope 1 loads the scores around the current player. Any other
				// scope sends no request, so none of the onGetScores callbacks fire.
				if ( scope == 0 )
				{
					getGamesClient().loadTopScores( VuOnlineHelper.getInstance(), leaderboardName, 2, 1, maxResults, false );
				}
				else if ( scope == 1 )
				{
					getGamesClient().loadPlayerCenteredScores( VuOnlineHelper.getInstance(), leaderboardName, 2, 0, maxResults, false );
				}
				else if ( scope == 2 )
				{
					getGamesClient().loadTopScores( VuOnlineHelper.getInstance(), leaderboardName, 2, 0, maxResults, false );
				}
			}
		} );
	}

	@Override
	public void onLeaderboardScoresLoaded( int statusCode, Leaderboard leaderboard, LeaderboardScoreBuffer scores )
	{
		debugLog( "VuOnlineHelper::onLeaderboardScoresLoaded(" + statusCode + ", " + scores.getCount() + " scores)" );
		// On status 0 native code receives Begin, one AddRow per score and End; otherwise it
		// receives only onGetScoresFailure. A buffer of 30 scores yields 25 AddRow calls because
		// of the cap.
		if ( statusCode == 0 ) 
		{
			int n = scores.getCount();
			if ( n > 25 )
			{
				n = 25;
			}

			onGetScoresSuccessBegin();
			for ( int i = 0; i < n; ++i ) 
			{
				LeaderboardScore score = scores.get( i );
				long displayRank = score.getRank();
				long rawScore = score.getRawScore();
				String playerName = score.getScoreHolderDisplayName();
				onGetScoresSuccessAddRow( displayRank, rawScore, playerName );
			}
			onGetScoresSuccessEnd();
		}
		else 
		{
			onGetScoresFailure();
		}
		// The buffer is closed on both paths, after every row has been read from it.
		scores.close();
	}

	public void unlockAchievement(final String id)
	{
		debugLog( "unlockAchievement(" + id + ")" );
		mActivity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				getGamesClient().unlockAchievementImmediate( VuOnlineHelper.getInstance(), id );
			}
		} );
	}

	@Override
	public void onAchievementUpdated( int status, String id )
	{
		debugLog( "VuAchievementHelper::onAchievementUpdated(" + status + ")" );
		// Both plain success (0) and the already-unlocked status count as a successful unlock, so
		// unlocking the same achievement twice still reports true.
		if ( status == 0 || status == GamesClient.STATUS_ACHIEVEMENT_UNLOCKED )
		{
			onUnlockAchievementResult( id, true );
		}
		else 
		{
			onUnlockAchievementResult( id, false );
		}
	}

	public void refreshAchievements()
	{
		debugLog( "refreshAchievements()" );
		mActivity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				getGamesClient().loadAchievements( getInstance(), false );
			}
		} );
	}

	@Override
	public void onAchievementsLoaded( int statusCode, AchievementBuffer buf )
	{
		debugLog( "VuAchievementHelper::onAchievementsLoaded(" + statusCode + ")" );
		if ( statusCode == 0 ) 
		{
			for ( int i = 0; i < buf.getCount(); ++i ) 
			{
				Achievement ach = buf.get( i );
				// Each achievement is reported as unlocked only when getState() returns 0, and
				// onRefreshAchievementsDone follows the last one. On a nonzero status no native
				// callback fires.
				onRefreshAchievementResult( ach.getAchievementId(), ach.getState() == 0 );
			}
			onRefreshAchievementsDone();
			buf.close();
		}
	}    
}
