/*
 * Gives one shared instance that stores an activity and has lifecycle hooks that do nothing.
 * isSupported always reports false, and showOverlay only logs. Native methods for connection,
 * step, intensity and button input are declared here for the engine side.
 */
package com.garlatec;

import android.app.Activity;
import android.util.Log;

public class VuBlueGojiHelper
{
	protected void debugLog(String message)
	{
		// Output goes to the Android log only when mDebugLog is true. The field starts false and
		// nothing here changes it.
		if(mDebugLog)
		{
			Log.i(mDebugTag, message);
		}
	}

	private static VuBlueGojiHelper smInstance = new VuBlueGojiHelper();
	
	public static VuBlueGojiHelper getInstance()
	{
		return smInstance;
	}
	
	private boolean mDebugLog = false;
	private String mDebugTag = "BlueGoji";
	
	private Activity mActivity = null;
	
    public void initialize(Activity activity)
    {
        mActivity = activity;
    }

    public void onDestroy()
    {
    }

	public void onStart()
	{
	}
	
	public void onStop()
	{
	}
	
    public void onPause()
    {
    }
    
    public void onResume()
    {
    }
    
    public boolean isSupported()
    {
    	// Fixed at false, so callers checking support never reach the overlay.
    	return false;
    }
    
    public void showOverlay()
    {
    	debugLog("showOverlay()");
    }
    
    // Java methods called from jni
	public static native void nativeOnConnection(boolean connected);
	public static native void nativeOnStep(float step);
	public static native void nativeOnIntensity(int intensity);
	public static native void nativeOnButton(boolean pressed, int button);
}
