/*
 * Application class that loads the native "dict" library when the class is initialized. In
 * onCreate it looks up MotionEvent's multi-touch methods by reflection, creates the process-wide
 * MyDict and records itself as the static instance. The pointer helpers call the reflected methods
 * and fall back to 0 when the lookup failed or a call throws. startDictLoad launches a
 * DictLoadThread at most once per instance.
 */
package cn.velvevik.main;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.MotionEvent;

import java.lang.reflect.Method;

public class MainApp extends Application {

    /**
     * Set only after all three methods are found; the pointer helpers check it before calling.
     */
    private static boolean reflectionReady = false;

    private static Method pointerCountMethod;
    private static Method pointerXMethod;
    private static Method pointerYMethod;

    static {
        System.loadLibrary("dict");
    }

    public static int getPointerCount(MotionEvent event) {
        if (reflectionReady) {
            try {
                return ((Integer) pointerCountMethod.invoke(event)).intValue();
            } catch (IllegalArgumentException e) {
                return 0;
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns a boxed Float; an invalid pointer index or any other failure during the call yields
     * 0.0.
     */
    public static Float getPointerX(MotionEvent event, int pointer) {
        if (reflectionReady) {
            try {
                return (Float) pointerXMethod.invoke(event, pointer);
            } catch (IllegalArgumentException e) {
                return 0.0F;
            } catch (Exception e) {
                return 0.0F;
            }
        }
        return 0.0F;
    }

    public static Float getPointerY(MotionEvent event, int pointer) {
        if (reflectionReady) {
            try {
                return (Float) pointerYMethod.invoke(event, pointer);
            } catch (IllegalArgumentException e) {
                return 0.0F;
            } catch (Exception e) {
                return 0.0F;
            }
        }
        return 0.0F;
    }

    // --- Instance / singleton ---

    public static MainApp instance;

    public static MyDict dict = null;

    public static boolean unicodeIpa;

    private boolean dictStarted = false;

    public ApplicationInfo appInfo;

    public static String tempDirUrl;

    public static boolean isReflectionReady() {
        return reflectionReady;
    }

    public static MyDict getDict() {
        return dict;
    }

    public native int func2(String dictDir, String cacheDir);

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            pointerCountMethod = MotionEvent.class.getMethod("getPointerCount", new Class[0]);
            pointerXMethod = MotionEvent.class.getMethod("getX", new Class[]{Integer.TYPE});
            pointerYMethod = MotionEvent.class.getMethod("getY", new Class[]{Integer.TYPE});
            reflectionReady = true;
        } catch (Exception e) {
            // reflectionReady stays false here, so none of the methods is ever called.
            pointerCountMethod = null;
        }
        // instance is set before dict is created, and SearchSuggesttionsProvider waits for both.
        instance = this;
        dict = new MyDict();
        appInfo = getApplicationInfo();
        CrashReporter.getInstance().init(this);
    }

    /**
     * The base the engine's entry renderer writes from: the size of the package's hidden config
     * entry, as MyDict read it.
     */
    public final int getOffsetBase() {
        return dict.getApkSize();
    }

    public static MainApp getInstance() {
        return instance;
    }

    public final void startDictLoad(Context context) {
        if (!dictStarted) {
            // The flag is set before the thread starts, so later calls do nothing.
            dictStarted = true;
            new DictLoadThread(this, context).start();
        }
    }
}
