package com.brabeto.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

/**
 * The view showing an ad image
 */
final class ClosableAdView extends View {
    /**
     * The ad image, in the form of a bitmap
     */
    private Bitmap image;
    /**
     * The paint for drawing the image
     */
    private Paint paint;
    /**
     * The matrix for scaling the image to fit the device
     */
    private Matrix matrix;

    int adWidth, adHeight;
    private int screenWidth, screenHeight;
    private int imageWidth, imageHeight;

    /**
     * The context used to handle the click
     */
    private Context context;
    /**
     * The deep link for user click
     */
    private String deepLink;
    /**
     * The click URL
     */
    private String clickUrl;
    /**
     * The bytes for the image
     */
    private byte[] imageData;

    private ClosableAdView(AdInfo ad, Context context, byte unused) {
        super(context, null, 0);
        this.context = context;
        adWidth = ad == null ? 0 : AdUtil.parseIntSafe(ad.widthSpec);
        adHeight = ad == null ? 0 : AdUtil.parseIntSafe(ad.heightSpec);
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        if (ad == null) {
            invalidate();
            return;
        }
        setFocusable(true);
        setClickable(true);

        String imageUrl = ad.imageUrl;
        String adId = ad.adId;
        // Without an image URL or an 8-character ad id, the view stays clickable but has no bitmap
        // or paint, so onDraw draws nothing.
        if (imageUrl == null || imageUrl.length() <= 0 || adId == null || adId.length() != 8) {
            return;
        }

        imageData = null;
        // The image is downloaded only on a cache miss, and the result is then stored under the ad
        // id.
        if (ad.cacheEnabled) {
            imageData = AdImageCache.get(context, adId);
            if (imageData == null) {
                imageData = AdFetcher.downloadBytes(imageUrl);
                AdImageCache.put(context, adId, imageData);
            }
        } else {
            imageData = AdFetcher.downloadBytes(imageUrl);
        }

        if (imageData != null) {
            paint = new Paint();
            // Convert byte array to stream
            InputStream in = new ByteArrayInputStream(imageData);
            // Create bitmap from stream
            if (image != null && !image.isRecycled()) {
                image.recycle();
            }
            // decodeStream returns null for undecodable bytes; then onDraw draws no image.
            image = BitmapFactory.decodeStream(in);
            if (image != null) {
                imageWidth = image.getWidth();
                imageHeight = image.getHeight();
                matrix = new Matrix();

                // Portrait scales the image width to adWidth; landscape scales the height to the
                // full screen height. For example, adWidth 480 and imageWidth 320 give a scale of
                // 1.5.
                if (screenWidth <= screenHeight) {
                    float fullScale = (float) adWidth / imageWidth;
                    matrix.postScale(fullScale, fullScale);
                } else {
                    float fullScale = (float) screenHeight / imageHeight;
                    matrix.postScale(fullScale, fullScale);
                }
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A deep link wins over the click URL, and clickUrl is only set when deepLinkUrl is null,
        // so a click opens at most one target.
        if (ad.deepLinkUrl != null) {
            deepLink = AdFetcher.fetchUrlText(ad.deepLinkUrl);
        } else if (ad.clickUrl != null) {
            clickUrl = ad.clickUrl;
        }
        invalidate();
    }

    /**
     * Handle the click event
     */
    private void handleClick() {
        if (deepLink != null) {
            try {
                AdUtil.openLink(context, deepLink);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (clickUrl != null) {
            try {
                AdUtil.openUrl(context, clickUrl);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recycle the bitmap
     */
    protected void recycleBitmap() {
        if (!image.isRecycled()) {
            image.recycle();
            // Clearing the field makes onDraw skip drawing afterwards.
            image = null;
        }
    }

    /**
     * Handle the pressed event
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            setPressed(true); // will cause image update if need be
        } else if (action == MotionEvent.ACTION_MOVE) {
            float x = event.getX(), y = event.getY();
            int top = getTop(), left = getLeft(), right = getRight(), bottom = getBottom();
            // The motion is moving off the image; event coordinates are relative to this view.
            if (x < 0 || x > right - left || y < 0 || y > bottom - top) {
                setPressed(false); // will cause image update if need be
            } else {
                setPressed(true); // will cause image update if need be
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // The click fires only if the press survived the gesture, so sliding off the view and
            // releasing cancels it.
            if (isPressed()) {
                handleClick();
            }
            setPressed(false);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setPressed(true); // will cause image update if need be
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A trackball release clicks only while the view holds focus.
            if (hasFocus()) {
                handleClick();
            }
            setPressed(false);
        }
        return super.dispatchTrackballEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            if (image != null && matrix != null && paint != null) {
                // The matrix is applied before drawing, so the offsets below are in unscaled image
                // units and get scaled along with the bitmap.
                canvas.concat(matrix);
                if (screenWidth <= screenHeight) {
                    // This centres vertically with integer division. For example, screenHeight 800
                    // and imageHeight 100 give a y of 350 before scaling.
                    canvas.drawBitmap(image, 0, (screenHeight - imageHeight) / 2, paint);
                } else {
                    // In landscape the x offset is half the screen minus 0.12875 of its width. For
                    // example, screenWidth 800 gives logoWidth 103 and x = 400 - 103 = 297.
                    int logoWidth = (int) (screenWidth * 0.12875);
                    canvas.drawBitmap(image, screenWidth / 2 - logoWidth, 0, paint);
                }
            }
        } catch (Exception e) {
            // Any drawing failure recycles the bitmap instead of propagating.
            if (image != null && !image.isRecycled()) {
                image.recycle();
            }
        }
    }

    /**
     * Handle the event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
            setPressed(true); // will cause image update if need be
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handle the event
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A key release clicks on center or enter without checking the pressed state.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
            handleClick();
        }
        setPressed(false);
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Handle the event
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width stays 0 unless a nonzero height is offered, so the view takes no space until
        // it has a height. The spec modes are ignored.
        int width = 0;
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height != 0) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Handle the pressed event
     */
    @Override
    public void setPressed(boolean isPressed) {
        // If the pressed state changed
        if (isPressed() != isPressed) {
            super.setPressed(isPressed);
            invalidate();
        }
    }

    /**
     * The constructor with parameters.
     */
    protected ClosableAdView(AdInfo ad, Context context) {
        // The trailing byte only selects the private constructor, and its value is never read.
        this(ad, context, (byte) 0);
    }

}
