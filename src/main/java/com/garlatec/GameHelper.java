/*
 * Connects the Google Play services clients chosen in setup one at a time and reports sign-in
 * success, failure and sign-out to a single listener. Each successful connection, through
 * onConnected, starts the next unconnected client. Success is reported only when no client is left
 * unconnected. A failed connection does one of two things. If the user started the sign-in and the
 * failure has a resolution, it opens the sign-in screen, whose result comes back through
 * onActivityResult and resumes the chain. Otherwise it disconnects every client and reports
 * failure. setup must run before onStart or any sign-in, because results go to the listener it
 * sets.
 */
package com.garlatec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs in to Google Play games with the clients asked for in setup(), one client after the
 * other, and tells its GameHelperListener the outcome.
 */
public class GameHelper implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener
{
	public interface GameHelperListener
	{
		void onSignInFailed();

		void onSignInSucceeded();

		void onSignOutComplete();
	}

	/**
	 * Bit flags for setup's clients argument; 5 (1 | 4) asks for both.
	 */
	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_APPSTATE = 4;
	/**
	 * Request code of the sign-in screen; results with other codes are not ours.
	 */
	static final int RC_RESOLVE = 9001;

	private Activity mActivity = null;
	private GameHelperListener mListener = null;
	private GamesClient mGamesClient = null;
	private AppStateClient mAppStateClient = null;
	/**
	 * Connection order: setup appends games before app state, and each setup call appends again
	 * rather than replacing.
	 */
	private List<GooglePlayServicesClient> mClients = new ArrayList<GooglePlayServicesClient>();
	/**
	 * A silent sign-in (from onStart) shows nothing when it fails; a user-initiated one shows the
	 * sign-in screen.
	 */
	private boolean mUserInitiated = false;
	/**
	 * The latest failure, kept so beginUserInitiatedSignIn can open its sign-in screen directly;
	 * cleared once every client is connected.
	 */
	private ConnectionResult mConnectionResult = null;

	public GameHelper(Activity activity)
	{
		mActivity = activity;
	}

	public void setup(GameHelperListener listener, int clients)
	{
		mListener = listener;
		if ((clients & CLIENT_GAMES) != 0)
		{
			mGamesClient = new GamesClient.Builder(mActivity, this, this).create();
			mClients.add(mGamesClient);
		}
		if ((clients & CLIENT_APPSTATE) != 0)
		{
			mAppStateClient = new AppStateClient.Builder(mActivity, this, this).create();
			mClients.add(mAppStateClient);
		}
	}

	public GamesClient getGamesClient()
	{
		return mGamesClient;
	}

	public AppStateClient getAppStateClient()
	{
		return mAppStateClient;
	}

	public boolean isSignedIn()
	{
		// With no clients, as before setup or with clients 0, the loop finds none and the answer
		// is true.
		for (GooglePlayServicesClient client : mClients)
		{
			if (!client.isConnected())
			{
				return false;
			}
		}
		return true;
	}

	public void onStart(Activity activity)
	{
		// Replaces the activity, since the sign-in screen is started from mActivity.
		mActivity = activity;
		// A failure during this automatic attempt disconnects and reports failure without showing
		// a screen.
		mUserInitiated = false;
		connectNextClient();
	}

	public void onStop()
	{
		disconnect();
	}

	public void beginUserInitiatedSignIn()
	{
		mUserInitiated = true;
		// Reuses the last failure when it has a resolution, so the user sees the sign-in screen
		// without another failed connect.
		if (mConnectionResult != null && mConnectionResult.hasResolution())
		{
			mConnectionResult.startResolutionForResult(mActivity, RC_RESOLVE);
		}
		else
		{
			connectNextClient();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != RC_RESOLVE)
		{
			return;
		}
		if (resultCode == Activity.RESULT_OK)
		{
			// The chain resumes at the first client still unconnected; one already connected is
			// not reconnected.
			connectNextClient();
		}
		else
		{
			mListener.onSignInFailed();
		}
	}

	public void signOut()
	{
		// Only the games client is told to sign out, and only while connected; every client is
		// then disconnected.
		if (mGamesClient != null && mGamesClient.isConnected())
		{
			mGamesClient.signOut();
		}
		disconnect();
		mListener.onSignOutComplete();
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		connectNextClient();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		mConnectionResult = result;
		if (mUserInitiated && result.hasResolution())
		{
			result.startResolutionForResult(mActivity, RC_RESOLVE);
		}
		else
		{
			disconnect();
			mListener.onSignInFailed();
		}
	}

	/**
	 * Connects the first client that is not connected; when all are, the sign-in has succeeded.
	 */
	private void connectNextClient()
	{
		for (GooglePlayServicesClient client : mClients)
		{
			if (!client.isConnected())
			{
				client.connect();
				return;
			}
		}
		// Also reached at once when there are no clients; the old failure is dropped before
		// success is reported.
		mConnectionResult = null;
		mListener.onSignInSucceeded();
	}

	private void disconnect()
	{
		for (GooglePlayServicesClient client : mClients)
		{
			client.disconnect();
		}
	}
}
