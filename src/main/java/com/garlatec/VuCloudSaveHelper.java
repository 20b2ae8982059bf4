/*
 * Loads and saves one cloud state slot, key 0, through the app-state client held by
 * VuOnlineHelper. Both calls run on the UI thread. Loaded bytes, or an empty array on failure or
 * when disconnected, go to the native onLoadResult. Conflicts are settled by keeping the server's
 * copy.
 */
package com.garlatec;

import android.app.Activity;

import com.google.android.gms.appstate.OnStateLoadedListener;

public class VuCloudSaveHelper implements OnStateLoadedListener
{
	private static final String LOGTAG = "CloudSave";
	
	private static VuCloudSaveHelper smInstance = new VuCloudSaveHelper();
	
	public static VuCloudSaveHelper getInstance()
	{
		return smInstance;
	}
	
	private Activity mActivity = null;
	
    public void initialize(Activity activity)
    {
    	mActivity = activity;
    }

	// Load the saved state from the cloud; reports an empty blob when not connected
	public void startCloudLoad()
	{
		mActivity.runOnUiThread(new Runnable() 
		{
		    public void run() 
		    {
		    	if(VuOnlineHelper.getInstance().getAppStateClient().isConnected())
		    	{
		    		// Passing this shared instance as the listener sends the outcome to
		    		// onStateLoaded or onStateConflict below.
		    		VuOnlineHelper.getInstance().getAppStateClient().loadState(getInstance(), 0);
		    	}
		    	else
		    	{
		    		onLoadResult(new byte[0]);
		    	}
		    }
		});
	}
	
	// Save the state to the cloud if connected
	public void startCloudSave(final byte[] data)
	{
		mActivity.runOnUiThread(new Runnable() 
		{
		    public void run() 
		    {
		    	if(VuOnlineHelper.getInstance().getAppStateClient().isConnected())
		    	{
		    		// When the client is not connected, the data is dropped without any report.
		    		VuOnlineHelper.getInstance().getAppStateClient().updateState(0, data);
		    	}
		    }
		});
	}

	@Override
	public void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData)
	{
		// The server data is used as the resolved state, and localData is discarded.
		VuOnlineHelper.getInstance().getAppStateClient().resolveState(this, stateKey, resolvedVersion, serverData);
	}

	@Override
	public void onStateLoaded(int statusCode, int stateKey, byte[] localData) 
	{
		// 0 means the load succeeded
		if(statusCode == 0)
		{
			onLoadResult(localData);
		}
		else
		{
			// A failed load is reported the same way as a disconnected one, as a zero-length
			// array.
			onLoadResult(new byte[0]);
		}
	}
	
	public static native void onLoadResult(byte[] data);
}
