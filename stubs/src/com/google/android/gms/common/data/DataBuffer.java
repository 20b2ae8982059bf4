// Stand-in for Google Play services' data buffer: a list of results.
package com.google.android.gms.common.data;

import java.util.List;

public abstract class DataBuffer<T>
{
	private List<T> mItems;

	protected DataBuffer(List<T> items)
	{
		mItems = items;
	}

	public int getCount()
	{
		return mItems.size();
	}

	public T get(int position)
	{
		return mItems.get(position);
	}

	/** Releases the results; the buffer can't be read after this. */
	public void close()
	{
		mItems = null;
	}
}
