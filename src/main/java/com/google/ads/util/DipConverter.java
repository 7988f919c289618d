/*
 * Converts display pixel sizes to density-independent pixels. It divides by the density only when
 * the app declares support for screen densities; otherwise it returns the pixels unchanged.
 */
package com.google.ads.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.DisplayMetrics;

/**
 * Converts screen pixel sizes to density independent pixels when the
 * application supports screen densities.
 */
public final class DipConverter {

  private static int toDip(Context context, float density, int dimension) {
    int newDimension = dimension;
    ApplicationInfo applicationInfo = context.getApplicationInfo();
    if ((applicationInfo.flags & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) != 0) {
      // The cast truncates toward zero; for example, 720 px at density 1.5 gives 480, and 721 px
      // also gives 480.
      newDimension = (int) (dimension / density);
    }
    return newDimension;
  }

  public static int widthInDip(Context context, DisplayMetrics metrics) {
    return toDip(context, metrics.density, metrics.widthPixels);
  }

  public static int heightInDip(Context context, DisplayMetrics metrics) {
    return toDip(context, metrics.density, metrics.heightPixels);
  }
}
