package cn.velvevik.main;

/** Scrolls the result view back to where it was before the detail pane opened. */
final class ScrollRunnable implements Runnable {
    final MyDict dict;
    private int targetY;

    ScrollRunnable(MyDict dict) {
        this.dict = dict;
    }

    final void setTargetY(int y) {
        this.targetY = y;
    }

    public final void run() {
        this.dict.scrollView.scrollTo(0, this.targetY);
    }
}
