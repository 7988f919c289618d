/*
 * Shows one ad as a clickable banner. The constructor chooses the view size, loads the ad image
 * from the image cache or the network, scales the decoded bitmap to that size and resolves the
 * link to open. Touch, trackball and key handlers track the pressed state themselves and call
 * openLink on release. onDraw paints the bitmap and, when the view has focus and is not pressed, a
 * rounded ring around it. onMeasure always reports the size fixed in the constructor.
 */
package com.brabeto.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

final class ClickableAdView extends View {
    int width;
    int height;
    AdInfo ad;

    private byte[] imageBytes;
    private Context context;
    private Bitmap bitmap;
    private Paint paint;
    private Matrix matrix;
    private Rect bounds;
    private String deepLink;
    private String fallbackUrl;

    protected ClickableAdView(AdInfo ad, Context context) {
        super(context, null, 0);
        this.ad = ad;
        this.context = context;
        
        // The ad's sizes are used only when both are positive; otherwise, and without an ad, the
        // size comes from the screen.
        int width = ad == null ? 0 : AdUtil.parseIntSafe(ad.widthSpec);
        int height = ad == null ? 0 : AdUtil.parseIntSafe(ad.heightSpec);
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
        }
        else {
            DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
            // The screen fallback keeps the shorter side as the width and takes 15% of the longer
            // side as the height. A 480x800 and an 800x480 screen both give 480x120.
            if (width <= height) {
                this.width = width;
                this.height = 15 * height / 100;
            }
            else {
                this.width = height;
                this.height = 15 * width / 100;
            }
        }
        // onDraw draws the focus ring along these bounds.
        this.bounds = new Rect(0, 0, this.width, this.height);
        
        //
        // Without an ad, leave the view empty.
        //
        if (ad == null) {
            invalidate();
            return;
        }
        
        // Only a real ad can take focus and clicks; the empty view stays inert.
        this.setFocusable(true);
        this.setClickable(true);
        
        //
        // Without an image URL and an 8-character ad id, leave the remaining fields empty.
        //
        String imageUrl = ad.imageUrl;
        String adId = ad.adId;
        if (imageUrl == null || imageUrl.length() <= 0 || adId == null || adId.length() != 8) {
            return;
        }
        
        this.imageBytes = null;
        
        //
        // If caching is enabled, use the cached image if it exists;
        // otherwise download it and cache it.
        //
        if (ad.cacheEnabled) {
            this.imageBytes = AdImageCache.get(this.context, adId);
            if (this.imageBytes == null) {
                this.imageBytes = AdFetcher.downloadBytes(imageUrl);
                // Whatever downloadBytes returned is stored under the ad id, so the next view for
                // the same id reads it from the cache instead of downloading it.
                AdImageCache.put(this.context, adId, this.imageBytes);
            }
        }
        else {
            this.imageBytes = AdFetcher.downloadBytes(imageUrl);
        }
        
        if (imageBytes != null) {
            InputStream image = new ByteArrayInputStream(imageBytes);
            
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
            // decodeStream returns null for bytes that are not an image. In that case matrix and
            // paint stay null and onDraw draws nothing.
            this.bitmap = BitmapFactory.decodeStream(image);
            if (this.bitmap != null) {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                
                // Each axis is scaled on its own so the image fills the view exactly, without
                // keeping its aspect ratio. A 320x50 image in a 480x120 view scales by 1.5 and
                // 2.4.
                float widthScale = (float) this.width / bitmapWidth;
                float heightScale = (float) this.height / bitmapHeight;
                this.matrix = new Matrix();
                matrix.postScale(widthScale, heightScale);
                this.paint = new Paint();
            }
            
            try {
                image.close();
            } catch (IOException e) {
                // image stream did not close
                // don't need to do anything else
                e.printStackTrace();
            }
        }
        
        //
        // Prefer the link taken from the content field of the ad.
        //
        if (ad.deepLinkUrl != null) {
            // deepLink holds the text fetched from deepLinkUrl, not the URL itself. At most one of
            // deepLink and fallbackUrl is set, and openLink checks them in that order.
            this.deepLink = AdFetcher.fetchUrlText(ad.deepLinkUrl);
        }
        //
        // Otherwise, just grab the click URL.
        //
        else if (ad.clickUrl != null) {
            this.fallbackUrl = ad.clickUrl;
        }
        
        invalidate();
    }
    
    /**
     * Opens deepLink through openLink if it is set, otherwise fallbackUrl through openUrl. Malformed
     * URIs are only logged.
     */
    private void openLink() {
        if (deepLink != null) {
            try {
                AdUtil.openLink(context, deepLink);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        else if (fallbackUrl != null) {
            try {
                AdUtil.openUrl(context, fallbackUrl);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Frees the decoded bitmap's memory; an ad without an image has none.
     */
    protected final void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public final void setPressed(boolean pressed) {
        // *** Call superclass setPressed method!
        super.setPressed(pressed);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Down presses the view, and a move outside its own width and height releases it. Up opens
        // the link only while the view is still pressed, so dragging off the view cancels the
        // click. Moving back inside presses the view again.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            super.setPressed(true);
        }
        else if (action == MotionEvent.ACTION_MOVE) {
            float rawX = event.getX();
            float rawY = event.getY();
            int left = this.getLeft();
            int top = this.getTop();
            int right = this.getRight();
            int bottom = this.getBottom();
            
            // Event coordinates are relative to this view.
            if (rawX < 0 || rawX > right - left || rawY < 0 || rawY > bottom - top) {
                super.setPressed(false);
            }
            else {
                super.setPressed(true);
            }
        }
        else if (action == MotionEvent.ACTION_UP) {
            if (isPressed()) {
                this.openLink();
            }
            super.setPressed(false);
        }
        
        // *** Call superclass dispatchTouchEvent method!
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final boolean dispatchTrackballEvent(MotionEvent event) {
        // For the trackball, release opens the link whenever the view has focus, whatever the
        // pressed state.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            super.setPressed(true);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (hasFocus()) {
                this.openLink();
            }
            super.setPressed(false);
        }

        // *** Call superclass dispatchTrackballEvent method!
        return super.dispatchTrackballEvent(event);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            // All three are set together only after a successful decode, so an ad without an image
            // draws nothing.
            if (this.bitmap != null && this.matrix != null && this.paint != null) {
                canvas.drawBitmap(bitmap, matrix, paint);
                // The ring marks keyboard or trackball focus and is hidden while pressed. It is a
                // 5 px stroke with corners rounded by 5 px.
                if (!isPressed() && hasFocus()) {
                    Rect bounds = this.bounds;
                    Paint ringPaint = new Paint();
                    ringPaint.setAntiAlias(true);
                    ringPaint.setColor(-1147097);
                    ringPaint.setStyle(Paint.Style.STROKE);
                    ringPaint.setStrokeWidth(5.0f);
                    CornerPathEffect corners = new CornerPathEffect(5.0f);
                    ringPaint.setPathEffect(corners);
                    Path path = new Path();
                    RectF ringRect = new RectF(bounds);
                    path.addRoundRect(ringRect, 5.0f, 5.0f, Path.Direction.CW);
                    canvas.drawPath(path, ringPaint);
                }
            }
        }
        catch (Exception e) {
            // Any failure while drawing frees the bitmap's memory.
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER )) {
            super.setPressed(true);
        }
        // *** Call superclass onKeyDown method!
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing Enter or the center key opens the link even without a matching key-down. Every
        // key-up clears the pressed state.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            this.openLink();
        }
        super.setPressed(false);
        // *** Call superclass onKeyUp method!
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always requests the size chosen in the
        // constructor.
        setMeasuredDimension(this.width, this.height);
    }
    
}
