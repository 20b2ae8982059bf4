/*
 * Gives one shared instance with lifecycle hooks that do nothing, and a check of whether an input
 * device id is attached.
 */
package com.garlatec;

import android.app.Activity;
import android.view.InputDevice;

public class VuGamePadHelper
{
	private static final String LOGTAG = "GamePad";
	
	private static VuGamePadHelper smInstance = new VuGamePadHelper();
	
	public static VuGamePadHelper getInstance()
	{
		return smInstance;
	}
	
	private Activity mActivity = null;
	
    public void initialize(Activity activity)
    {
    	mActivity = activity;
    }

    public void onDestroy()
    {
	}
	
	public void onPause()
	{
	}
	
	public void onResume()
	{		
	}
	
	public boolean isDeviceConnected(int deviceId)
	{
		boolean found = false;
		
		// The system's current device id list is fetched again on each pass. For example, with ids
		// [3, 7] and deviceId 7 the match is found on the second pass; with 9 the loop ends and
		// false is returned.
		for(int i = 0 ; i < InputDevice.getDeviceIds().length ; i++)
		{
			if(InputDevice.getDeviceIds()[i] == deviceId)
			{
				found = true;
				break;
			}
		}
			
		return found;
	}
}
