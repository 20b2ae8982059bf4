// Stand-in for Google Play's app-state (cloud save) client; the server is not rebuilt: states
// are kept in memory by key.
package com.google.android.gms.appstate;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class AppStateClient extends GooglePlayServicesClient
{
	public static final int STATUS_STATE_KEY_NOT_FOUND = 2002;

	private static final Map<Integer, byte[]> sStates = new HashMap<Integer, byte[]>();

	public static class Builder
	{
		private final ConnectionCallbacks mCallbacks;
		private final OnConnectionFailedListener mFailedListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
		{
			mCallbacks = callbacks;
			mFailedListener = failedListener;
		}

		public AppStateClient create()
		{
			return new AppStateClient(mCallbacks, mFailedListener);
		}
	}

	private AppStateClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		super(callbacks, failedListener);
	}

	/**
	 * Answers at once in the caller's thread and never calls onStateConflict; Google Play's client
	 * answers later and reports clashing versions there.
	 */
	public void loadState(OnStateLoadedListener listener, int stateKey)
	{
		byte[] data = sStates.get(stateKey);
		listener.onStateLoaded(data == null ? STATUS_STATE_KEY_NOT_FOUND : 0, stateKey, data);
	}

	public void updateState(int stateKey, byte[] data)
	{
		sStates.put(stateKey, data);
	}

	public void resolveState(OnStateLoadedListener listener, int stateKey, String resolvedVersion, byte[] resolvedData)
	{
		updateState(stateKey, resolvedData);
		loadState(listener, stateKey);
	}
}
