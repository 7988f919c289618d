/*
 * Stand-in for the Mobclick analytics SDK's sender, which SenderThread runs. Analytics services are
 * not rebuilt here: nothing is sent, and the completion message goes to m as SenderThread expects.
 */
package com.mobclick.android;

import android.os.Handler;

final class e {

    /** Whether a report is waiting to be sent. */
    boolean l;
    /** Whether a cached report is waiting to be sent. */
    boolean k;
    /** Whether m is told when sending ends. */
    boolean j;
    Handler m;

    /** Prepares the connection: nothing to prepare. */
    static void access$400(e sender) {
    }

    /** Sends the report: nothing is sent. */
    static void access$100(e sender, boolean current) {
    }

    /** Closes the connection: nothing to close. */
    static void access$500(e sender) {
    }
}
