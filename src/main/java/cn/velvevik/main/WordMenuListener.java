/*
 * Runs the chosen word-menu action on the word captured at construction, forwarding to MyDict or,
 * for copying, to the system clipboard.
 */
package cn.velvevik.main;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

/** The word menu (array word_menu): 0 look up, 1 speak, 2 add to favourites, 3 copy. */
final class WordMenuListener implements DialogInterface.OnClickListener {
    final MyDict dict;
    private final String word;

    WordMenuListener(MyDict dict, String word) {
        this.dict = dict;
        this.word = word;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Dismissing first closes the dialog whichever action runs, even for an index outside 0 to
        // 3.
        dialog.dismiss();
        switch(which) {
            case 0:
                this.dict.lookupAndOpen(this.word);
                break;
            case 1:
                this.dict.speak(this.word, true);
                break;
            case 2:
                this.dict.toggleFavorite(this.word);
                break;
            // Copying goes through the text ClipboardManager obtained from the dict's context.
            case 3:
                ((ClipboardManager)this.dict.context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(this.word);
                break;
            default:
        }
    }
}
