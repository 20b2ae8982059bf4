// Stand-in for the outside save-restoring library: copies the saves shipped in the app's assets
// folder saves/ into the app's files directory, keeping any file already there.
package com.savegame;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SavesRestoring
{
	public static void DoSmth(Context context)
	{
		AssetManager assets = context.getAssets();
		try
		{
			String[] names = assets.list("saves");
			for (String name : names == null ? new String[0] : names)
			{
				File file = new File(context.getFilesDir(), name);
				if (file.exists())
				{
					continue;
				}
				try (InputStream in = assets.open("saves/" + name); OutputStream out = new FileOutputStream(file))
				{
					in.transferTo(out);
				}
			}
		}
		catch (IOException e)
		{
			android.util.Log.e("SavesRestoring", "restoring saves failed", e);
		}
	}
}
