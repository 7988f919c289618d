package cn.domob.android.ads;

import android.content.Context;

/**
 * DomobUpdater
 * provide the interface for checking update
 */
public class DomobUpdater 
{
	/**
	 * Check if the app has an update with current publisher ID.
	 * 
	 * @param context
	 *            The context of the application.
	 * @param publisherId
	 *            The publisher ID.
	 */
	public static void checkUpdate(Context context, String publisherId) 
	{
		// Each call builds a new controller and dialog for the given publisher ID.
		new AdDialog(context, new AdController(publisherId)).show();
	}
	
}
