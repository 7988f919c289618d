package com.brabeto.android.ads;

import java.util.TimerTask;

/**
 * @ClassName: RefreshTask
 * @Description: Task to refresh the ad content after a certain interval
 */
final class RefreshTask extends TimerTask {
	/** The ad view. */
	private AdView adView;

	/**
	 * Instantiates a new refresh task.
	 *
	 * @param view the ad view
	 */
	RefreshTask(final AdView view) {
		adView = view;
	}

	/**
	 * Runs on the Timer thread, not the UI thread.
	 */
	@Override
	public final void run() {
		adView.refresh();
	}
}
