/*
 * A ScrollView that draws a draggable thumb at its right edge once its content is at least three
 * viewports tall. Scrolling far enough with a finger down shows the thumb and hides the normal
 * scrollbar and an optional companion view. A FadeTask posted on the Handler one second after
 * scrolling or dragging stops sets the fade going; draw then reads fadeTask.fading and getAlpha to
 * dim and narrow the thumb, and calls restoreScrollbar at alpha zero. thumbTop is shared:
 * onScrollChanged derives it from the scroll offset, a drag sets it directly and scrolls to match,
 * and draw places the thumb with it.
 */
package cn.velvevik.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class FastScrollView extends ScrollView
{
	public FastScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initThumb(context);
	}

	public FastScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initThumb(context);
	}

	private boolean thumbShown;

	/**
	 * Undoes what showing the thumb did: hides it, brings back the standard scrollbar and the
	 * companion view, and redraws.
	 */
	final void restoreScrollbar()
	{
		thumbShown = false;
		setVerticalScrollBarEnabled(true);
		if (companionView != null)
			companionView.setVisibility(View.VISIBLE);
		invalidate();
	}

	private Drawable thumb;
	int thumbWidth, thumbHeight;
	private boolean needsBoundsUpdate;

	private FadeTask fadeTask;

	/**
	 * The drawable's intrinsic size is both the drawn size and the touch target used by
	 * handleTouch.
	 */
	private void initThumb(Context context)
	{
		thumb = context.getResources().getDrawable(R.drawable.menu_handle);
		thumbWidth = thumb.getIntrinsicWidth();
		thumbHeight = thumb.getIntrinsicHeight();
		needsBoundsUpdate = true;
		setWillNotDraw(false);
		fadeTask = new FadeTask(this);
	}

	private boolean dragging;
	private int dragOffset;
	int thumbTop;

	/**
	 * Touch y is made view-relative with the screen position cached in onSizeChanged; a down
	 * inside the thumb's rectangle starts a drag, and later moves are consumed only while
	 * dragging.
	 */
	private boolean handleTouch(MotionEvent me)
	{
		boolean handled = false;

		if (me.getAction() == MotionEvent.ACTION_DOWN)
		{
			touchDown = true;
			int y = (int) me.getRawY() - location[1];
			if (me.getRawX() > getWidth() - thumbWidth && y >= thumbTop && y <= thumbTop + thumbHeight)
			{
				dragOffset = y - thumbTop;
				dragging = true;
				// A synthetic cancel makes the ScrollView drop the scroll gesture it would
				// otherwise begin from this same down event.
				MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
				super.onTouchEvent(e);
				e.recycle();
				handler.removeCallbacks(fadeTask);
				handled = true;
			}
		} else if (me.getAction() == MotionEvent.ACTION_UP)
		{
			touchDown = false;
			if (dragging)
			{
				dragging = false;
				handler.removeCallbacks(fadeTask);
				// Releasing a drag restarts the one-second wait before the fade.
				handler.postDelayed(fadeTask, 1000);
				return true;
			}
		} else if (me.getAction() == MotionEvent.ACTION_MOVE && dragging)
		{
			int height = getHeight();
			int contentHeight = getChildAt(0).getHeight();
			thumbTop = (int) me.getRawY() - location[1] - dragOffset;
			if (thumbTop < 0)
				thumbTop = 0;
			else if (thumbTop > height - thumbHeight)
				thumbTop = height - thumbHeight;
			// Maps the thumb's travel linearly onto the scroll range. With height 800, thumbHeight
			// 100, content 4000 and thumbTop 350: 3200 * 350 / 700 = 1600.
			smoothScrollTo(0, (contentHeight - height) * thumbTop / (height - thumbHeight));
			return true;
		}

		return handled;
	}

	/**
	 * Scroll distance accumulated since the last time the show threshold was crossed.
	 */
	private int scrollAccum = 0;
	private View companionView;

	public final void setCompanionView(View view)
	{
		companionView = view;
	}

	private boolean fastScrollEnabled = true;

	public final void setFastScrollEnabled(boolean enabled)
	{
		if (enabled)
			restoreScrollbar();
		if (enabled == false && companionView != null)
			companionView.setVisibility(View.VISIBLE);
		fastScrollEnabled = enabled;
	}

	int[] location = new int[2];
	private boolean touchDown;
	private boolean interceptDisabled;
	private int lastScrollY;
	private Handler handler = new Handler();

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh)
	{
		super.onSizeChanged(w, h, ow, oh);
		if (thumb != null)
			thumb.setBounds(w - thumbWidth, 0, w, thumbHeight);
		// Cached screen position used to convert raw touch coordinates in handleTouch.
		getLocationOnScreen(location);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent me)
	{
		if (interceptDisabled)
			return false;
		boolean handled = super.onInterceptTouchEvent(me);
		// Events with two or more pointers are never intercepted, so multi-touch reaches the
		// child; the count is read only when MainApp.isReflectionReady() is true.
		if (MainApp.isReflectionReady() && MainApp.getPointerCount(me) >= 2)
			return false;
		if (fastScrollEnabled && handleTouch(me))
			return true;
		else
			return handled;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		if (!fastScrollEnabled)
			return;
		int height = getHeight();
		int contentHeight = getChildAt(0).getHeight();
		// No thumb for short content; a viewport of 800 needs a child of at least 2400. This
		// return also skips super.onScrollChanged.
		if (contentHeight < height * 3)
			return;
		if (!dragging)
		{
			// Inverse of the drag mapping: t = 1600 with the numbers above gives 700 * 1600 / 3200
			// = 350.
			thumbTop = (height - thumbHeight) * t / (contentHeight - height);
			// Restores full bounds after draw narrowed them during a fade.
			if (needsBoundsUpdate)
			{
				int width = getWidth();
				thumb.setBounds(width - thumbWidth, 0, width, thumbHeight);
				needsBoundsUpdate = false;
			}
		}
		if (t != lastScrollY)
		{
			lastScrollY = t;
			scrollAccum += Math.abs(t - oldt);
			// The threshold is a sixth of the viewport, about 133 px for 800. Each crossing
			// restarts the fade timer, and the thumb is shown, or brought back to full alpha if
			// fading, only while a finger is down.
			if (scrollAccum > height / 6)
			{
				scrollAccum = 0;
				if (touchDown && (!thumbShown || fadeTask.fading))
				{
					thumbShown = true;
					if (companionView != null)
						companionView.setVisibility(View.GONE);
					setVerticalScrollBarEnabled(false);
					thumb.setAlpha(255);
				}
				handler.removeCallbacks(fadeTask);
				fadeTask.fading = false;
				if (!dragging)
					handler.postDelayed(fadeTask, 1000);

			}
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		if (!thumbShown || !fastScrollEnabled)
			return;
		// The thumb's bounds start at y 0, so the canvas is shifted by thumbTop plus the scroll
		// offset to put it at thumbTop within the visible area.
		int translate = thumbTop + getScrollY();
		int x = getWidth();
		int alpha = -1;
		// While fading, alphas under 127 are doubled for the drawable, and the width shrinks in
		// step: thumbWidth 40 at alpha 100 leaves 40 * 100 / 255 = 15 px.
		if (fadeTask.fading)
		{
			alpha = fadeTask.getAlpha();
			if (alpha < 127)
				thumb.setAlpha(alpha * 2);
			int visibleWidth = thumbWidth * alpha / 0xFF;
			thumb.setBounds(x - visibleWidth, 0, x, thumbHeight);
			needsBoundsUpdate = true;
		}
		canvas.translate(0, translate);
		thumb.draw(canvas);
		canvas.translate(0, -translate);
		// Alpha 0 ends the fade. Otherwise the thumb's strip is invalidated so the next frame
		// draws again, which keeps the fade moving.
		if (alpha == 0)
		{
			fadeTask.fading = false;
			restoreScrollbar();
		} else
			invalidate(x - thumbWidth, translate, x, thumbHeight + translate);
	}

	public final void setInterceptDisabled(boolean disabled)
	{
		interceptDisabled = disabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent me)
	{
		if (fastScrollEnabled && handleTouch(me))
			return true;
		else
			return super.onTouchEvent(me);
	}
}
