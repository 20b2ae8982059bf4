// Stand-in for FMOD's audio device: the engine's sound is not rebuilt, so start and stop only log.
package org.fmod;

import android.util.Log;

public class FMODAudioDevice
{
	public void start()
	{
		Log.i("FMOD", "start");
	}

	public void stop()
	{
		Log.i("FMOD", "stop");
	}
}
