/*
 * Holds the activity and the device's Android ID for native code, and shows error dialogs and
 * toasts on the UI thread. initialize must be called first, since both UI methods use the stored
 * activity.
 */
package com.garlatec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.Toast;

public class VuSysHelper
{
	private static final String LOGTAG = "Sys";
	
	private static VuSysHelper smInstance = new VuSysHelper();
	
	public static VuSysHelper getInstance()
	{
		return smInstance;
	}

	private Activity mActivity = null;
	private String mDeviceId = "";

	public void initialize( Activity activity )
	{
		mActivity = activity;
		// The ID is read once here, and getDeviceId returns this stored value rather than querying
		// again.
		mDeviceId = Settings.Secure.getString( activity.getContentResolver(), Settings.Secure.ANDROID_ID );
	}
	
	public String getDeviceId()
	{
		return mDeviceId;
	}

	
    public void handleError( final String msg )
    {
        mActivity.runOnUiThread( new Runnable() 
        {
           public void run() 
           {
               AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);  
               // The back key and outside taps cannot dismiss the dialog, so pressing Ok, which
               // finishes the activity, is the only way out.
               builder.setMessage( msg ).setPositiveButton( "Ok", new DialogInterface.OnClickListener()
               {
                   public void onClick(DialogInterface dialog, int id)
                   {
                       mActivity.finish();
                   }
               } ).setCancelable(false).show();
           }
        });
    }

    public void showToast( final String msg )
    {
        mActivity.runOnUiThread( new Runnable() 
        {                                                                                                            
           public void run() 
           {
               Toast.makeText( mActivity,msg, Toast.LENGTH_LONG ).show();
           }
        });        
    }

}
