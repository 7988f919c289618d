/*
 * Stand-in for the Mobclick analytics SDK's agent. Analytics services are not rebuilt here: the
 * calls the app makes are accepted and nothing is recorded or sent.
 */
package com.mobclick.android;

import android.content.Context;

import org.json.JSONObject;

public class MobclickAgent {

    /** The agent ReportMessageHandler reports through. */
    static final MobclickAgent a = new MobclickAgent();

    public static void onEvent(Context context, String event) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setDebugMode(boolean debug) {
        UmengConstants.testMode = debug;
    }

    /** Update check answer: nothing to update. */
    void access$100(Context context, JSONObject message) {
    }

    /** Online configuration answer: nothing is configured. */
    void access$800(Context context, JSONObject message) {
    }

    /** Report: nothing is sent. */
    void access$1000(Context context, JSONObject message) {
    }
}
