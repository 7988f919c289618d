package com.brabeto.android.ads;

import strings.StringTable;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * The Class AddButtonTask.
 */
final class AddButtonTask implements Runnable {
	
	/** The loader. */
	final AdLoader loader;
	
	/** The view. */
	private final ClosableAdView view;
	
	/** The visibility. */
	private final int visibility;

	/**
	 * Instantiates a new adds the button task.
	 *
	 * @param loader the loader
	 * @param view the view
	 * @param visibility the visibility
	 */
	AddButtonTask(final AdLoader loader, final ClosableAdView view, final int visibility) {
		this.loader = loader;
		this.view = view;
		this.visibility = visibility;
	}

	/**
	 * Runs on the UI thread. It attaches the closable ad, then a close button in the bottom-right
	 * corner. The ad becomes current only when it is visible. finishLoad runs even if attaching
	 * fails.
	 */
	@Override
	public final void run() {
		try {
			// Add the ad control to the main view
			loader.adView.addView(view);

			// Add the button to the ad control
			Button button = new Button(AdView.getAdContext(loader.adView));
			// Built-in Android drawable resource
			button.setBackgroundResource(17301527);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			// Added after the ad, so RelativeLayout draws the button on top of it.
			loader.adView.addView(button, layoutParams);

			button.setOnClickListener(new ButtonClickListener(this, view));

			if (visibility == View.VISIBLE) {
				AdView.setCurrentAd(loader.adView, view);
			}
		} catch (Exception e) {
			AdConfig.logError(StringTable.get(1793));
		} finally {
			AdView.finishLoad(loader.adView);
		}
	}
}
