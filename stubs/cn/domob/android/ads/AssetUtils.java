// Stand-in for the Domob SDK's asset loader: a drawable from the app's assets, or null when it is absent.
package cn.domob.android.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;

final class AssetUtils {

	static Drawable loadDrawable(Context context, String name) {
		try {
			return Drawable.createFromStream(context.getAssets().open(name), name);
		} catch (IOException e) {
			return null;
		}
	}
}
