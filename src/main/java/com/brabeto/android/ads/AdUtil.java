/*
 * Static helpers for the ad views: whitening and transforming bitmaps, building a device
 * description, hashing to hex, lenient integer parsing, and opening ad links. Most literal strings
 * come from StringTable by index. skipDialog, set by setSkipDialog, is the only shared state, and
 * it makes openUrl ignore links bound for the embedded browser. openLink falls back to openUrl
 * when no activity takes its rewritten link.
 */
package com.brabeto.android.ads;

import strings.StringTable;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;

import java.math.BigInteger;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @ClassName: AdUtil
 * @Description: 广告工具类
 */
final class AdUtil {
	private static boolean skipDialog = false;

	private AdUtil() {
	}

	/**
	 * Returns null if the resource does not decode. Otherwise a pixel of alpha 128 becomes
	 * argb(128, 255, 255, 255) while alpha 0 pixels stay as they were, and the result is rotated
	 * by degrees, then scaled.
	 */
	protected static final Bitmap loadBitmap(final Context context,
			final int id, final int degrees, final float scale) {
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), id);
		if (bmp != null) {
			final int width = bmp.getWidth();
			final int height = bmp.getHeight();
			final int[] pixels = new int[width * height];
			final int r = Color.red(Color.WHITE);
			final int g = Color.green(Color.WHITE);
			final int b = Color.blue(Color.WHITE);

			// Turn every non-transparent pixel white, keeping its alpha
			bmp.getPixels(pixels, 0, width, 0, 0, width, height);
			for (int i = 0; i < height; ++i) {
				for (int j = 0; j < width; ++j) {
					// Row-major index: pixel (j, i) sits at i * width + j.
					final int a = Color.alpha(pixels[i * width + j]);
					if (a > 0) {
						pixels[i * width + j] = Color.argb(a, r, g, b);
					}
				}
			}

			final Bitmap whiteBitmap = Bitmap.createBitmap(pixels, width, height,
					Bitmap.Config.ARGB_8888);
			// createBitmap may return its source, so the old bitmap is recycled only when a new
			// one came back.
			if (whiteBitmap != bmp) {
				bmp.recycle();
				bmp = whiteBitmap;
			}

			// Rotate and scale bitmap
			final Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			matrix.postScale(scale, scale);
			final Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			if (bmp != bitmap) {
				bmp.recycle();
				bmp = bitmap;
			}
		}
		return bmp;
	}

	/**
	 * Gives the model alone when it contains the brand, ignoring case, else brand, entry 570 and
	 * model; brand Foo with model foo X1 gives foo X1. A field that cannot be read keeps entry
	 * 536.
	 */
	private static String getDeviceModel() {
		String manufacturer = StringTable.get(536);
		String model = StringTable.get(536);
		try {
			manufacturer = Build.BRAND;
		} catch (Exception e) {
		}
		try {
			model = Build.MODEL;
		} catch (Exception e) {
		}

		String result = null;
		if (model.toLowerCase().indexOf(manufacturer.toLowerCase()) != -1) {
			result = model;
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append(manufacturer).append(StringTable.get(570)).append(model);
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Any exception, such as a refused permission, yields null.
	 */
	protected static final String getDeviceId(final Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(StringTable.get(583))).getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null on any failure, including an app with no meta-data, where info.metaData is
	 * null.
	 */
	protected static final String getMetaData(final Context context,
			final String key) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			String value = null;
			if (info != null) {
				value = info.metaData.getString(key);
			}
			return value;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Signum 1 keeps the digest positive, and toString(16) drops leading zeros, so entry 593 is
	 * prepended until the text has 32 characters. Only a missing algorithm returns null; a null s
	 * throws.
	 */
	protected static final String hashHex(final String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance(StringTable.get(589));
			BigInteger bigInt = new BigInteger(1, digest.digest(s.getBytes()));
			String hash = bigInt.toString(16);

			// Left-pad to 32 characters
			while (hash.length() < 32) {
				hash = StringTable.get(593) + hash;
			}

			return hash;
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	protected static final void setSkipDialog(final boolean skip) {
		skipDialog = skip;
	}

	/**
	 * Null or non-numeric input gives 0, which callers cannot tell apart from a real 0.
	 */
	protected static final int parseIntSafe(final String s) {
		int ret = 0;
		try {
			ret = Integer.parseInt(s);
		} catch (NumberFormatException e) {
		}

		return ret;
	}

	/**
	 * A property that cannot be read keeps entry 536.
	 */
	private static String getSystemProps() {
		String firstProperty = StringTable.get(536);
		String secondProperty = StringTable.get(536);
		try {
			firstProperty = System.getProperty(StringTable.get(543));
		} catch (Exception e) {
		}
		try {
			secondProperty = System.getProperty(StringTable.get(551));
		} catch (Exception e) {
		}
		StringBuffer sb = new StringBuffer();
		sb.append(StringTable.get(562)).append(StringTable.get(530)).append(firstProperty).append(secondProperty)
				.append(StringTable.get(534));
		return sb.toString();
	}

	/**
	 * Returns whatever the setting holds, or null when it is unset.
	 */
	protected static final String getSystemSetting(final Context context) {
		return Settings.System.getString(context.getContentResolver(), StringTable.get(572));
	}

	/**
	 * HTTPS links, or any link while the embedded browser is off, go to an external activity, with
	 * NEW_TASK since context may not be an activity. Other links open in an AdLayout over the
	 * activity, which needs context to be an Activity, unless skipDialog is set.
	 */
	protected static final void openUrl(final Context context, final String url) throws URISyntaxException {
		if (url != null) {
			if (URLUtil.isHttpsUrl(url) || !AdManager.isEmbedBrowserEnable()) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(StringTable.get(298), uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				if (!skipDialog) {
					AdLayout layout = new AdLayout(context);
					((Activity) context).addContentView(layout,
							new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.FILL_PARENT));
					layout.showUrl(url);
				}
			}
		}
	}

	private static String getOsVersion() {
		try {
			return Build.VERSION.RELEASE;
		} catch (Exception e) {
			return StringTable.get(536);
		}
	}

	/**
	 * Each part is followed by entry 518, with metrics as width, height and density. Every space
	 * is then removed, so model Foo X1 becomes FooX1.
	 */
	protected static final String getDeviceInfo(final Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append(StringTable.get(513))
				.append(StringTable.get(518))
				.append(getDeviceModel())
				.append(StringTable.get(518))
				.append(getSystemProps())
				.append(StringTable.get(518))
				.append(getOsVersion())
				.append(StringTable.get(518));
		StringBuffer windowSizeBuf = new StringBuffer();
		DisplayMetrics metrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		windowSizeBuf.append(StringTable.get(530)).append(metrics.widthPixels).append(StringTable.get(532))
				.append(metrics.heightPixels).append(StringTable.get(532))
				.append(metrics.density).append(StringTable.get(534));
		sb.append(windowSizeBuf.toString()).append(StringTable.get(518))
				.append(StringTable.get(520));
		// Strip all spaces
		char[] infoChars = sb.toString().toCharArray();
		sb.delete(0, sb.length());
		for (char c : infoChars) {
			if (c != ' ') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Rewrites the first match of entry 448, or failing that of 485, to 475. If no activity can
	 * view the result, openUrl gets the untouched url.
	 */
	protected static final void openLink(final Context context,
			final String url) throws URISyntaxException {
		if (url != null) {
			String target = null;
			if (url != null) {
				target = url.replaceFirst(StringTable.get(448), StringTable.get(475));
				if (url.equals(target)) {
					target = url.replaceFirst(StringTable.get(485), StringTable.get(475));
				}
			}
			Uri uri = Uri.parse(target);
			Intent intent = new Intent(StringTable.get(298), uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				openUrl(context, url);
			}
		}
	}

	/**
	 * Null gives false; these are the three prefixes openLink handles.
	 */
	protected static final boolean hasLinkPrefix(final String url) {
		if (url != null
				&& (url.startsWith(StringTable.get(475))
						|| url.startsWith(StringTable.get(448)) || url
						.startsWith(StringTable.get(485)))) {
			return true;
		}
		return false;
	}
}
