package cn.velvevik.main;

import android.os.SystemClock;

/**
 * Posted by the scroll view one second after the last scroll burst: when it runs, the thumb starts
 * to fade, its alpha falling from 255 to 0 over FADE_MILLIS while the view keeps redrawing.
 */
final class FadeTask implements Runnable
{
	private static final long FADE_MILLIS = 200;
	final FastScrollView view;
	boolean fading;
	private long startTime;

	FadeTask(FastScrollView view)
	{
		this.view = view;
	}

	final int getAlpha()
	{
		if (!fading)
			return 255;
		long elapsed = SystemClock.uptimeMillis() - startTime;
		if (elapsed >= FADE_MILLIS)
			return 0;
		return (int) (255 - 255 * elapsed / FADE_MILLIS);
	}

	@Override
	public final void run()
	{
		startTime = SystemClock.uptimeMillis();
		fading = true;
		view.invalidate();
	}
}
