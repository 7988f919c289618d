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
final class NavigationBar2 extends LinearLayout {

	final RepeatButton firstButton;
	final RepeatButton secondButton;
	/**
	 * Receives the delayed auto-hide message that RepeatButton.fireClick schedules.
	 */
	Handler hideHandler = new HideHandler(this);

	public NavigationBar2(Context context) {
		super(context);
		setClickable(true);
		setFocusable(true);
		setOrientation(HORIZONTAL);
		setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		firstButton = new RepeatButton(context, this);
		LinearLayout.LayoutParams firstButtonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		firstButtonParams.setMargins(3, 3, 3, 3);
		firstButton.setBackgroundDrawable(context.getResources().getDrawable(
				17301512));
		addView(firstButton, firstButtonParams);

		secondButton = new RepeatButton(context, this);
		LinearLayout.LayoutParams backButtonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		backButtonParams.setMargins(3, 3, 3, 3);
		secondButton.setBackgroundDrawable(context.getResources().getDrawable(
				17301511));
		addView(secondButton, backButtonParams);

		setBackgroundColor(-0x78000000);
		setBackgroundDrawable(context.getResources().getDrawable(
				17301603));
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch, so taps on the bar do not reach views beneath it.
		return true;
	}

	/**
	 * The visibility changes at once. The animation only fades the drawn result over 500 ms.
	 */
	final void setVisibilityAnimated(int visibility, float from, float to) {
		AlphaAnimation animation = new AlphaAnimation(from, to);
		animation.setDuration(500);
		startAnimation(animation);
		setVisibility(visibility);
	}

	public final void hide() {
		setVisibilityAnimated(INVISIBLE, 1.0f, 0.0f);
		// Cancels a pending auto-hide, since the bar is already hidden.
		hideHandler.removeMessages(8533591);
	}

	@Override
	public final boolean hasFocus() {
		// Focus is reported from the two buttons, not from the bar itself.
		return firstButton.hasFocus() || secondButton.hasFocus();
	}
}
