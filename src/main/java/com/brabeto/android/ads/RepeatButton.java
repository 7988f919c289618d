/*
 * An image button that sends clicks to a stored listener instead of View's own click path. On a
 * long press it repeats that click every repeatInterval milliseconds through RepeatRunnable until
 * release. Touch up, key up on center or enter, and an unhandled focus move while pressed each
 * fire a click. Each click restarts the owner panel's five-second hide timer.
 */
package com.brabeto.android.ads;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * A button that will repeatedly call a 'listener' method as long as the button
 * is pressed.
 */
final class RepeatButton extends ImageButton implements
		View.OnLongClickListener {

	View.OnClickListener clickListener;
	boolean repeating;
	final Handler handler;
	private final Runnable repeatRunnable = new RepeatRunnable(this);
	/**
	 * Delay between repeated clicks, in milliseconds.
	 */
	long repeatInterval = 1000;
	private ZoomPanel owner;

	/**
	 * Creates a repeat button belonging to the given navigation bar.
	 */
	public RepeatButton(final Context context, ZoomPanel owner) {
		super(context);
		handler = new Handler();
		setOnLongClickListener(this);
		setClickable(true);
		setFocusable(true);
		this.owner = owner;
	}

	@Override
	public final boolean dispatchUnhandledMove(final View focused,
			final int direction) {
		clickIfPressed();
		return super.dispatchUnhandledMove(focused, direction);
	}

	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			setPressed(true);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onKeyUp(final int keyCode, final KeyEvent event) {
		repeating = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			clickIfPressed();
			setPressed(false);
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	public final boolean onLongClick(final View v) {
		repeating = true;
		// The first run fires at once and then reposts itself while repeating stays true;
		// returning true consumes the long press.
		handler.post(repeatRunnable);
		return true;
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_CANCEL
				|| action == MotionEvent.ACTION_UP) {
			// Clearing repeating stops the runnable at its next run; an up also fires one more
			// click, even after a long press.
			repeating = false;
			if (action == MotionEvent.ACTION_UP) {
				fireClick();
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public final void setEnabled(final boolean enabled) {
		if (!enabled) {
			setPressed(false);
		}
		super.setEnabled(enabled);
	}

	@Override
	public final void setOnClickListener(
			final View.OnClickListener listener) {
		// Kept here rather than passed to super, so only fireClick calls it, and fireClick needs
		// it set before any click.
		this.clickListener = listener;
	}

	private void clickIfPressed() {
		if (isPressed()) {
			fireClick();
		}
	}

	final void fireClick() {
		clickListener.onClick(this);

		// Removing the pending message before sending makes each click restart the 5000 ms
		// countdown instead of queuing a second hide.
		owner.hideHandler.removeMessages(8533591);
		owner.hideHandler.sendEmptyMessageDelayed(8533591, 5000);
	}
}
