/*
 * Runs the native game as a NativeActivity. It loads the native libraries, initializes each helper
 * singleton with itself in onCreate, and forwards lifecycle and activity-result events to those
 * helpers. It also keeps the system bars hidden, using low-profile mode on API 11 to 18 and
 * immersive sticky mode on API 19 and up, and reapplies the flags when visibility or focus
 * changes. FMOD audio output and the Flurry session run between onStart and onStop.
 */
package com.garlatec.greenfree;

import android.app.NativeActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.savegame.SavesRestoring;
import com.garlatec.VuAdHelper;
import com.garlatec.VuBillingHelper;
import com.garlatec.VuBlueGojiHelper;
import com.garlatec.VuCloudSaveHelper;
import com.garlatec.VuCommunityHelper;
import com.garlatec.VuGamePadHelper;
import com.garlatec.VuHttpHelper;
import com.garlatec.VuOnlineHelper;
import com.garlatec.VuSysHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.fmod.FMODAudioDevice;

public class Green extends NativeActivity
{
	private static String LOGTAG = "Green";
	private FMODAudioDevice mFMODAudioDevice = new FMODAudioDevice();

	/**
	 * Runs when the class is first loaded, before onCreate, so native methods such as
	 * setInternalDataPath are bound before they are called.
	 */
	static
	{
		System.loadLibrary("fmodex");
		System.loadLibrary("fmodevent");
		System.loadLibrary("Green");
	}

	public static native void setInternalDataPath( String path );
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SavesRestoring.DoSmth(this);
		super.onCreate(savedInstanceState);

		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
    	
    	// The helpers are initialized here, before any later lifecycle callback uses them.
    	// VuOnlineHelper in particular must be set up before onStart forwards to it.
    	VuSysHelper.getInstance().initialize( this );
		VuGamePadHelper.getInstance().initialize( this );
		VuCommunityHelper.getInstance().initialize( this );
		VuHttpHelper.getInstance().initialize( this );
		VuOnlineHelper.getInstance().initialize( this );
		VuCloudSaveHelper.getInstance().initialize( this );
		VuBlueGojiHelper.getInstance().initialize( this );
		VuAdHelper.getInstance().initialize( this );	
		VuBillingHelper.getInstance().onCreate( this );	
		
		// Passes the app's private files directory to native code as its internal data path.
		setInternalDataPath(getFilesDir().getAbsolutePath());
		
	   // Below API 11 the system UI is left unchanged. On 11 to 18, LowProfileListener restores
	   // low-profile mode 3000 ms after any visibility change.
	   if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 19 )
	   {
		  View main_layout = findViewById( android.R.id.content ).getRootView();
		  main_layout.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LOW_PROFILE );
	      main_layout.setOnSystemUiVisibilityChangeListener(new LowProfileListener());
	   }
	   else if( Build.VERSION.SDK_INT >= 19 )
	   {
		   View main_layout = findViewById( android.R.id.content ).getRootView();
		   main_layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				   | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				   | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				   | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				   | View.SYSTEM_UI_FLAG_FULLSCREEN
				   | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		   
  	   	   // Sticky immersive mode is reapplied immediately on every visibility change, unlike the
  	   	   // delayed reset used for low-profile mode.
  	   	   main_layout.setOnSystemUiVisibilityChangeListener(new ImmersiveStickyListener());
	   }
	}

	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		Log.i( LOGTAG, "onWindowFocusChanged()" );
		super.onWindowFocusChanged(hasFocus);
		if( Build.VERSION.SDK_INT >= 19 )
		{
			View main_layout = findViewById( android.R.id.content ).getRootView();
			// Losing focus keeps the bars hidden but drops IMMERSIVE_STICKY, and regaining focus
			// restores it.
			if (hasFocus)
			{
				main_layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
			else
			{
				main_layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
		}
	}

	private class LowProfileListener implements View.OnSystemUiVisibilityChangeListener
	{
		public void onSystemUiVisibilityChange(int visibility) 
		{
			Log.i( LOGTAG, "onSystemUiVisibilityChange()" );
			// A new Timer is created on every visibility change and cancelled once its task has run.
			// After 3000 ms the flag is reset on the UI thread, because views may only be changed there.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() 
			{ 
				@Override
				public void run() 
				{
					timer.cancel();
					Green.this.runOnUiThread(
						new Runnable()
						{
							@Override
							public void run() 
							{
								View main_layout = findViewById( android.R.id.content ).getRootView();
								main_layout.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LOW_PROFILE );
							}
						} );
				}
			}, 3000);
		} 
	}

	private class ImmersiveStickyListener implements View.OnSystemUiVisibilityChangeListener
	{
		public void onSystemUiVisibilityChange(int visibility) 
		{
			Log.i( LOGTAG, "onSystemUiVisibilityChange()" );
			View main_layout = findViewById( android.R.id.content ).getRootView();
			main_layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
	
	@Override
	protected void onPause()
	{    	
		super.onPause();
		VuAdHelper.getInstance().onPause();
		VuGamePadHelper.getInstance().onPause();
	}

	@Override
	protected void onResume()
	{   
		super.onResume();
		VuAdHelper.getInstance().onResume();
		VuGamePadHelper.getInstance().onResume();
	}

	@Override
	protected void onStart()
	{        
		super.onStart();

		mFMODAudioDevice.start();

		FlurryAgent.onStartSession(this);

		VuOnlineHelper.getInstance().onStart();
	}

	@Override
	protected void onStop()
	{        
		// Audio and the Flurry session stop before super.onStop, while VuOnlineHelper.onStop runs
		// after it. In onStart, all three start after super.onStart.
		mFMODAudioDevice.stop();

		FlurryAgent.onEndSession(this);

		super.onStop();
		VuOnlineHelper.getInstance().onStop();
	}

	@Override
	protected void onDestroy()
	{        
		// Billing, ad and gamepad helpers are released before super.onDestroy.
		VuBillingHelper.getInstance().onDestroy();
		VuAdHelper.getInstance().onDestroy();
		VuGamePadHelper.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		// Every result goes to the billing, online and ad helpers in turn, and each receives all
		// request codes, including RC_UNUSED.
		super.onActivityResult(requestCode, resultCode, data);
		VuBillingHelper.getInstance().onActivityResult(requestCode, resultCode, data);
		VuOnlineHelper.getInstance().onActivityResult(requestCode, resultCode, data);	
		VuAdHelper.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
