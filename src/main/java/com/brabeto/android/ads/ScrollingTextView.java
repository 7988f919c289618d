/*
 * Draws one line of title text itself and, while scrolling is set, slides it left half a pixel per
 * frame. Scrolling starts when a touch, trackball or center/enter key is released while the view
 * is still pressed, or when a ScrollTimerTask sets the flag. AdWebChromeClient writes text,
 * textWidth, viewWidth, textX and textY directly, so those fields must be set together before a
 * redraw.
 */
package com.brabeto.android.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

// Title text view that scrolls its text horizontally once scrolling has been
// started by a press or by a timer.
final class ScrollingTextView extends TextView {
    /**
     * Drawn in place of TextView's own text, and returned from getText.
     */
    String text;
    Paint paint;
    boolean scrolling;
    float textWidth, viewWidth, targetHeight;
    float scrollOffset;
    float textX, textY;

    protected ScrollingTextView(Context context, int height) {
        super(context, null, 0);
        setFocusable(true);
        setClickable(true);
        targetHeight = height;
        paint = getPaint();
    }

    private void startScroll() {
        // Only a release while the view is still pressed counts, so a drag that left the view does
        // not start scrolling.
        if (isPressed() && !scrolling)
            scrolling = true;
    }

    private void updateBackground() {
        if (isPressed()) {
            setBackgroundColor(Color.YELLOW);
        } else if (hasFocus()) {
            setBackgroundColor(Color.BLUE);
        } else {
            setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                requestFocus();
                updateBackground();
                break;
            case MotionEvent.ACTION_MOVE:
                // 鼠标移动超越背景范围时，按钮变为普通态而非按下态
                float x = ev.getX(), y = ev.getY();
                int left = getLeft(), top = getTop();
                int right = getRight(), bottom = getBottom();
                // The coordinates are relative to the view, so they are compared with its width
                // and height, not with its position in the parent.
                if (x < 0 || x > (right - left) || y < 0 || y > (bottom - top)) {
                    setPressed(false);
                    updateBackground();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Must run before setPressed(false), because startScroll checks isPressed.
                startScroll();

                setPressed(false);
                updateBackground();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean dispatchTrackballEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            setPressed(true);
            updateBackground();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            startScroll();
            setPressed(false);
            updateBackground();
        }
        return super.dispatchTrackballEvent(ev);
    }

    @Override
    public final CharSequence getText() {
        return text;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // getWidth is 0 before layout, so a title set early gets the real width on the first draw
        // after layout.
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }
        if (text != null)
            canvas.drawText(text, textX - scrollOffset, textY, paint);
        if (scrolling) {
            // Stop and reset once the end of the text has come into view.
            if (scrollOffset > textWidth - viewWidth) {
                // Example: text 300 wide in a 200-wide view stops once the offset passes 100,
                // after 201 steps of 0.5. Text narrower than the view makes the limit negative, so
                // it resets on the first frame.
                scrolling = false;
                scrollOffset = 0;
            } else
                scrollOffset += 0.5;
            // Asking for another draw each frame keeps the motion going until scrolling is
            // cleared.
            invalidate();
        }
    }

    @Override
    protected final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        updateBackground();
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            setPressed(true);
            updateBackground();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            startScroll();

            setPressed(false);
            updateBackground();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void setTextColor(int color) {
        // paint is null until the constructor assigns it after super returns, so color calls made
        // during construction are skipped.
        if (paint != null)
            paint.setColor(color);
    }
}
