package com.brabeto.android.ads;

import android.view.View;

/**
 * @ClassName: ButtonClickListener 
 * @Description: The Class ButtonClickListener.
 */
final class ButtonClickListener implements View.OnClickListener {
	
	/** The parent task. */
	private AddButtonTask parent;
	
	/** The view. */
	private final ClosableAdView view;
	
	/**
	 * Instantiates a new button click listener.
	 *
	 * @param parent the parent task
	 * @param view the view
	 */
	ButtonClickListener(final AddButtonTask parent, final ClosableAdView view) {
		this.parent = parent;
		this.view = view;
	}

	/**
	 * Sends the close-button click to the AdView that owns the loader of the task that added the
	 * button.
	 */
	@Override
	public final void onClick(final View v) {
		AdView.handleButtonClick(parent.loader.adView);
	}
}
