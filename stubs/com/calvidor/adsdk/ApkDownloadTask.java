// Stand-in for the Adwo SDK's background task ApkDownloadTask: runs AdBannerView.downloadApk on its thread.
package com.calvidor.adsdk;

final class ApkDownloadTask implements Runnable {

	private final AdBannerView owner;
	private final String url;

	ApkDownloadTask(AdBannerView owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	public final void run() {
		owner.downloadApk(url, owner.getActivity());
	}
}
