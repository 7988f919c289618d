/*
 * Runnable that dismisses the landing page's dialog with no isShowing check, unlike the
 * DialogManager tasks.
 */
package cn.domob.android.ads;

/**
 * 关闭Dialog的类。
 */
final class DismissRunnable implements Runnable {

    final LandingPageDialog landingPage;

    DismissRunnable(LandingPageDialog landingPage) {
        this.landingPage = landingPage;
    }

    @Override
    public final void run() {
        landingPage.dialog.dismiss();
    }
}
