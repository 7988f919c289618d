// Stand-in for the Domob SDK's picture upload task AlbumSelectTask: the upload service is not called, so it reports a failed upload.
package cn.domob.android.ads;

final class AlbumSelectTask extends Thread {

	final DomobActivity activity;

	AlbumSelectTask(DomobActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.handler.sendEmptyMessage(0);
	}
}
