/*
 * A horizontal bar of two RepeatButtons that consumes touches and fades out. Each button click
 * schedules a hide message on hideHandler five seconds later. HideHandler then calls hide, which
 * fades the panel from opaque to transparent over 500 ms, makes it invisible and drops any pending
 * hide message. The panel reports focus whenever either button holds it.
 */
package com.brabeto.android.ads;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

/**
 * 包含两个按钮的导航栏，可淡入淡出显示。
 */
final class ZoomPanel extends LinearLayout {

	final RepeatButton zoomInButton;
	final RepeatButton zoomOutButton;
	/**
	 * Field initializers run before the constructor body, so the handler exists before the buttons
	 * that schedule hides on it are built.
	 */
	Handler hideHandler = new HideHandler(this);

	public ZoomPanel(Context context) {
		super(context);
		setClickable(true);
		setFocusable(true);
		setOrientation(HORIZONTAL);
		setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		zoomInButton = new RepeatButton(context, this);
		LinearLayout.LayoutParams zoomInParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		zoomInParams.setMargins(3, 3, 3, 3);
		zoomInButton.setBackgroundDrawable(context.getResources().getDrawable(
				17301512));
		addView(zoomInButton, zoomInParams);

		zoomOutButton = new RepeatButton(context, this);
		LinearLayout.LayoutParams zoomOutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		zoomOutParams.setMargins(3, 3, 3, 3);
		zoomOutButton.setBackgroundDrawable(context.getResources().getDrawable(
				17301511));
		addView(zoomOutButton, zoomOutParams);

		// The solid color is set first and then replaced by the drawable background below.
		setBackgroundColor(-0x78000000);
		setBackgroundDrawable(context.getResources().getDrawable(
				17301603));
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch on the panel, so taps on its gaps go no further.
		return true;
	}

	final void setVisibilityAnimated(int visibility, float from, float to) {
		AlphaAnimation animation = new AlphaAnimation(from, to);
		animation.setDuration(500);
		startAnimation(animation);
		setVisibility(visibility);
	}

	public final void hide() {
		setVisibilityAnimated(INVISIBLE, 1.0f, 0.0f);
		hideHandler.removeMessages(8533591);
	}

	@Override
	public final boolean hasFocus() {
		return zoomInButton.hasFocus() || zoomOutButton.hasFocus();
	}
}
