/*
 * Calls owner's access$ methods on a separate thread, and in finally always calls access$500 and,
 * when j is set, sends message 0 through m.
 */
package com.mobclick.android;

final class SenderThread extends Thread {
    final e owner;

    SenderThread(e owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            e.access$400(owner);
            // When l is set, access$100 gets true; it gets false only when l is clear and k is
            // set; with neither flag it is skipped.
            if (!owner.l && owner.k) {
                e.access$100(owner, false);
            } else if (owner.l) {
                e.access$100(owner, true);
            }
        } catch (Exception ex) {
            e.access$400(owner);
            if (UmengConstants.testMode) {
                ex.printStackTrace();
            }
        } finally {
            e.access$500(owner);
            if (owner.j) {
                owner.m.sendEmptyMessage(0);
            }
        }
    }

}
