package cn.domob.android.ads;

import android.view.View;
import android.widget.ImageButton;

/**
 * 显示用户关闭对话框按钮。
 */
final class ShowButtonRunnable implements Runnable {

    final DialogManager manager;
    final ImageButton button;

    ShowButtonRunnable(DialogManager manager, ImageButton button) {
        this.manager = manager;
        this.button = button;
    }

    /**
     * This runs after params.delay, so the button appears only after the
     * minimum display time.
     */
    @Override
    public final void run() {
        button.setVisibility(View.VISIBLE);
    }
}
