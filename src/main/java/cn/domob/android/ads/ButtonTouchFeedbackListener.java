/*
 * Switches a button between a pressed and a normal look while it is touched. Down sets the pressed
 * drawable with black text, and up sets the normal drawable with white text.
 */
package cn.domob.android.ads;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;

final class ButtonTouchFeedbackListener implements OnTouchListener {

	final GradientDrawable pressedBackground;
	final GradientDrawable normalBackground;

	ButtonTouchFeedbackListener(GradientDrawable pressedBackground,
			GradientDrawable normalBackground) {
		this.pressedBackground = pressedBackground;
		this.normalBackground = normalBackground;
	}

	/**
	 * The cast assumes the touched view is a Button. Any action other than down or up changes
	 * nothing.
	 */
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			view.setBackgroundDrawable(pressedBackground);
			((Button) view).setTextColor(Color.BLACK);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			view.setBackgroundDrawable(normalBackground);
			((Button) view).setTextColor(Color.WHITE);
		}
		// The touch is not consumed, so onClick listeners on the same button still fire.
		return false;
	}
}
