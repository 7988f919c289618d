package cn.domob.android.ads;

/**
 * 关闭Dialog的类。
 */
final class DismissRunnable implements Runnable {

    final AdDialog2 landingPage;

    DismissRunnable(AdDialog2 landingPage) {
        this.landingPage = landingPage;
    }

    /**
     * The landing page dialog must be non-null when this runs.
     */
    @Override
    public final void run() {
        landingPage.dialog.dismiss();
    }
}
