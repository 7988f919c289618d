package com.brabeto.android.ads;

import strings.StringTable;

import android.view.View;

import java.util.Random;

/**
 * The Class AddViewTask.
 */
final class AddViewTask implements Runnable {

	/** The loader. */
	private AdLoader loader;
	
	/** The view. */
	private final ClickableAdView view;

	/** The visibility. */
	private final int visibility;

	/** The first load. */
	private final boolean firstLoad;

	/** The ad width. */
	private final int adWidth;
	
	/** The ad height. */
	private final int adHeight;

	/**
	 * Instantiates a new adds the view task.
	 *
	 * @param loader the loader
	 * @param view the view
	 * @param visibility the visibility
	 * @param firstLoad the first load
	 * @param width the width
	 * @param height the height
	 */
	AddViewTask(final AdLoader loader, final ClickableAdView view, final int visibility,
			final boolean firstLoad, final int width, final int height) {
		this.loader = loader;
		this.view = view;
		this.visibility = visibility;
		this.firstLoad = firstLoad;
		this.adWidth = width;
		this.adHeight = height;
	}

	/**
	 * Runs on the UI thread. The first visible ad appears without animation. Later ads follow the
	 * animation type: 1 picks a random type for the next swap without animating now, 2 slides, 3
	 * and 4 flip, and 5 to 8 dismiss. finishLoad always runs in finally.
	 */
	@Override
	public final void run() {
		try {
			loader.adView.addView(view);
			if (visibility == View.VISIBLE) {
				if (firstLoad) {
					// The first ad is shown without animation
					AdView.showFirstAd(loader.adView, view);
					
					// Configure a new animation type
					if (AdView.getAnimationType(loader.adView) == -1
							|| AdView.getAnimationType(loader.adView) == 1) {
						final Random random = new Random();
						AdView.setAnimationType(loader.adView, Math.abs(random.nextInt(100) % 9));
					}
					return;
				}

				switch (AdView.getAnimationType(loader.adView)) {
				case 1:
					// Pick a random animation type
					final Random random = new Random();
					// nextInt(100) % 9 gives 0 to 8; for example 57 gives 3.
					AdView.setAnimationType(loader.adView, Math.abs(random.nextInt(100) % 9));
					break;
				case 2:
					AdView.slideAd(loader.adView, view);
					break;
				case 3:
				case 4:
					AdView.startFlip(loader.adView, view, adWidth, adHeight);
					break;
				case 5:
				case 6:
				case 7:
				case 8:
					AdView.dismissAd(loader.adView, view);
					break;
				default:
					break;
				}
			} else {
				
				// Not visible: just set the current view
				AdView.setCurrentAd(loader.adView, view);
			}
		} catch (Exception e) {
			AdConfig.logError(StringTable.get(1793));
		} finally {
			AdView.finishLoad(loader.adView);
		}
	}
}
