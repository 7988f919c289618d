// Stand-in for the Adwo SDK's background task ImageDownloadTask: runs AdBannerView.downloadImage on its thread.
package com.calvidor.adsdk;

final class ImageDownloadTask implements Runnable {

	private final AdBannerView owner;
	private final String url;

	ImageDownloadTask(AdBannerView owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	public final void run() {
		owner.downloadImage(url, owner.getActivity());
	}
}
