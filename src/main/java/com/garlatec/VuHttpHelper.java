/*
 * Holds one shared instance that keeps the Activity last passed to initialize.
 */
package com.garlatec;

import android.app.Activity;

public class VuHttpHelper
{
	private static VuHttpHelper smInstance = new VuHttpHelper();
	
	public static VuHttpHelper getInstance()
	{
		return smInstance;
	}
	
	private Activity mActivity = null;
	
	public void initialize(Activity activity)
	{
		mActivity = activity;
	}
}
