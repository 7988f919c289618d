// Stand-in for the Domob SDK's picture upload task CameraResultTask: the upload service is not called, so it reports a failed upload.
package cn.domob.android.ads;

final class CameraResultTask extends Thread {

	final DomobActivity activity;

	CameraResultTask(DomobActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.handler.sendEmptyMessage(0);
	}
}
