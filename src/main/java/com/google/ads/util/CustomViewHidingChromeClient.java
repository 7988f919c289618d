package com.google.ads.util;

import android.view.View;
import android.webkit.WebChromeClient.CustomViewCallback;

import com.google.ads.m;

/**
 * Immediately hides any custom view the page asks to show.
 */
public class CustomViewHidingChromeClient extends g.a {

  public CustomViewHidingChromeClient(m adContext) {
    super(adContext);
  }

  /**
   * The view and requested orientation are ignored. Only the callback is used.
   */
  @Override
  public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
    callback.onCustomViewHidden();
  }
}
