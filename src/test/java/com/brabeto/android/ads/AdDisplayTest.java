package com.brabeto.android.ads;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Ad views as the loader builds them, the flip that swaps them, and the browser's icons. */
@RunWith(RobolectricTestRunner.class)
public class AdDisplayTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /** An ad whose 8-character id and image URL name a local file holding the given bytes. */
    private AdInfo adWithImage(byte[] bytes) throws Exception {
        File file = tmp.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        AdInfo ad = new AdInfo();
        ad.adId = "12345678";
        ad.imageUrl = file.toURI().toString();
        return ad;
    }

    @Test
    public void viewsWithoutAdStayEmpty() {
        ClickableAdView clickable = new ClickableAdView(null, context);
        assertTrue(clickable.width > 0 && clickable.height > 0);
        assertFalse(clickable.isClickable());
        assertFalse(new ClosableAdView(null, context).isClickable());
    }

    /** Real decoding needs native graphics; that sandbox runs a plain app, as MainApp's library loads once. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = Application.class)
    public void adsWithUndecodableImageAreBuiltAndRecycled() throws Exception {
        AdInfo ad = adWithImage("not an image".getBytes());
        assertTrue(new ClosableAdView(ad, context).isClickable());
        ClickableAdView clickable = new ClickableAdView(ad, context);
        clickable.recycleBitmap();
    }

    @Test
    public void closableAdKeepsPressWhileFingerStaysOnIt() {
        ClosableAdView view = new ClosableAdView(new AdInfo(), context);
        view.layout(100, 100, 300, 200);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 12, 12, 0));
        assertTrue(view.isPressed());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 250, 12, 0));
        assertFalse(view.isPressed());
    }

    @Test
    public void swapsMakeIncomingAdCurrent() {
        AdView adView = new AdView(context);
        ClickableAdView first = new ClickableAdView(new AdInfo(), context);
        new FlipEndListener(new FlipRunnable(adView, first, 320, 50)).onAnimationEnd(null);
        assertSame(first, AdView.getCurrentAd(adView));

        // the outgoing ad had no image to free
        ClickableAdView second = new ClickableAdView(new AdInfo(), context);
        adView.addView(first);
        new FlipEndListener(new FlipRunnable(adView, second, 320, 50)).onAnimationEnd(null);
        assertSame(second, AdView.getCurrentAd(adView));
        assertNull(first.getParent());

        // the slide and dismiss swaps, with no ad shown yet
        AdView sliding = new AdView(context);
        new SwapViewListener(new FadeInListener(sliding, first), first).onAnimationEnd(null);
        assertSame(first, AdView.getCurrentAd(sliding));
        AdView dismissing = new AdView(context);
        new ViewSwapListener(dismissing, second).onAnimationEnd(null);
        assertSame(second, AdView.getCurrentAd(dismissing));
    }

    @Test
    public void browserIconKeepsShapeOfNonSquareDrawable() {
        // menu_frame, the zoom panel's background, is wider than high
        Bitmap icon = AdUtil.loadBitmap(context, 17301603, 0, 1.0f);
        assertEquals(27, icon.getWidth());
        assertEquals(13, icon.getHeight());
    }
}
