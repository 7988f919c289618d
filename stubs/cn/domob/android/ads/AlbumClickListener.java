// Stand-in for the Domob SDK's album button listener: opens the album picker.
package cn.domob.android.ads;

import android.content.DialogInterface;

final class AlbumClickListener implements DialogInterface.OnClickListener {

	final DomobActivity activity;

	AlbumClickListener(DomobActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.startAlbum();
	}
}
