/*
 * Image button for the navigation bar that paints its own state and fires its own clicks.
 * setActive switches it between an opaque, clickable, focusable button and a dimmed, inert one.
 * The touch, trackball and key handlers act only while the button is active: they track the
 * pressed state, call fireClick on release and refresh the background color. Clicks reach the
 * listener only through fireClick, because setOnClickListener stores the listener instead of
 * registering it with the view.
 */
package com.brabeto.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class NavButton extends ImageView {
    private Bitmap image;
    private boolean active;
    /**
     * Alpha for inactive buttons on the 0-255 scale, so 128 is about half opacity.
     */
    private int dimAlpha;
    private OnClickListener clickHandler;

    /*
     * Creates a NavButton with the specified icon, rotation and scale.
     */
    protected NavButton(Context context, int drawableId,
                        int rotation, float scale, boolean active) {
        super(context);
        this.image = AdUtil.loadBitmap(context, drawableId, rotation, scale);
        this.dimAlpha = 128;
        // setActive must run before refreshState, which reads active to choose the color.
        setActive(active);
        refreshState();
        setImageBitmap(image);
    }

    /*
     * Passes a click on to the listener while this button is pressed.
     */
    private void fireClick() {
        // A listener must have been set. The release handlers call this before clearing the
        // pressed state, so the check still sees the press.
        if (this.isPressed()) {
            clickHandler.onClick(this);
        }
    }

    /*
     * Updates the background color of this button to match its state.
     */
    private void refreshState() {
        // Yellow while pressed, blue while focused, black otherwise. Inactive buttons are always
        // black.
        if (active) {
            if (isPressed()) {
                setBackgroundColor(Color.YELLOW);
                return;
            }
            if (hasFocus()) {
                setBackgroundColor(Color.BLUE);
                return;
            }
            setBackgroundColor(Color.BLACK);
            return;
        }
        setBackgroundColor(Color.BLACK);
    }

    /*
     * If a NavButton is active, then it is fully opaque and clickable.
     * If a NavButton is inactive, then it is 50% transparent and not
     * clickable.
     */
    protected final void setActive(boolean active) {
        this.active = active;

        if (active) {
            setClickable(true);
            setFocusable(true);
            setAlpha(255);
        }
        else {
            setClickable(false);
            setFocusable(false);
            setAlpha(this.dimAlpha);
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if (active) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    requestFocus();
                    refreshState();
                    break;
                // fireClick runs before setPressed(false) because it fires only while the button
                // is pressed.
                case MotionEvent.ACTION_UP:
                    fireClick();
                    setPressed(false);
                    refreshState();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float rawX = event.getX();
                    float rawY = event.getY();
                    int width = this.getRight() - this.getLeft();
                    int height = this.getBottom() - this.getTop();
                    // Leaving the button's bounds releases the press, so lifting the finger
                    // outside does not click. Unlike ClickableAdView, moving back in does not
                    // press it again.
                    if (rawX < 0 || rawX > width || rawY < 0 || rawY > height) {
                        setPressed(false);
                        refreshState();
                    }
                    break;
            }
        }

        // *** Call superclass method!
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final boolean dispatchTrackballEvent(MotionEvent event) {
        if (active) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setPressed(true);
                refreshState();
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                fireClick();
                setPressed(false);
                refreshState();
            }
        }

        // *** Call superclass method!
        return super.dispatchTrackballEvent(event);
    }

    @Override
    protected final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // A focus change turns the background blue, or back to black, through refreshState.
        refreshState();

        // *** Call superclass method!
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (active) {
            if ((keyCode == KeyEvent.KEYCODE_ENTER)
                || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                setPressed(true);
                refreshState();
            }
        }

        // *** Call superclass method!
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (active) {
            if ((keyCode == KeyEvent.KEYCODE_ENTER)
                || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                fireClick();
                setPressed(false);
                refreshState();
            }
        }

        // *** Call superclass method!
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void setOnClickListener(View.OnClickListener handler) {
        // The listener is kept here and never passed to the superclass, so the view's own click
        // handling has nothing to call.
        this.clickHandler = handler;
    }
}
