package cn.velvevik.main;

import android.os.Handler;
import android.os.Message;

/**
 * Runs once the dictionary is ready: applies the display options, lets searches through and looks
 * up the word of the intent that opened the window. When that finds nothing and AutoPaste is on,
 * the clipboard text is tried, as onNewIntent does.
 */
final class FloatReadyHandler extends Handler {
    final FloatActivity activity;

    FloatReadyHandler(FloatActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        FloatActivity a = this.activity;
        a.dict.setDictOption(a.langTrans, a.lineHeight);
        FloatActivity.markSearchReady(a);
        if (!FloatActivity.handleIntent(a, a.getIntent()) && a.autoPaste) {
            String clipText = a.getClipboardText();
            if (clipText != null && clipText.length() > 0) {
                a.setClipboardText("");
                a.searchInput.setText(clipText);
                if (a.dict.jumpToGroup(clipText)) {
                    a.showResultView();
                    a.playWordAudio(a.autoSound);
                }
            }
        }
    }
}
