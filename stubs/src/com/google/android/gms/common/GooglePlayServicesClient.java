// Stand-in for Google Play services' client: the sign-in service is not rebuilt. It keeps the
// signed-in account in memory; signIn (a test's own call) stands for the user at the sign-in screen.
package com.google.android.gms.common;

import android.content.Intent;
import android.os.Bundle;

public abstract class GooglePlayServicesClient
{
	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	private static String sAccount = null;

	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private boolean mConnected = false;

	protected GooglePlayServicesClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		mCallbacks = callbacks;
		mFailedListener = failedListener;
	}

	public static void signIn(String displayName)
	{
		sAccount = displayName;
	}

	protected static String account()
	{
		return sAccount;
	}

	/**
	 * Calls back at once in the caller's thread; Google Play services connects in the background
	 * and calls back later.
	 */
	public void connect()
	{
		if (sAccount == null)
		{
			mFailedListener.onConnectionFailed(new ConnectionResult(new Intent("com.google.android.gms.SIGN_IN")));
			return;
		}
		mConnected = true;
		mCallbacks.onConnected(null);
	}

	public void disconnect()
	{
		mConnected = false;
	}

	public boolean isConnected()
	{
		return mConnected;
	}
}
