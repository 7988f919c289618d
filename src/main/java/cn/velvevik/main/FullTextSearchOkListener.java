/*
 * Confirms the full-text search dialog: it stores the typed text in pendingSearch and, for
 * non-empty text, starts the search from offset 0 after hiding the keyboard.
 */
package cn.velvevik.main;

import android.content.DialogInterface;
import android.widget.EditText;

final class FullTextSearchOkListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final EditText input;

    FullTextSearchOkListener(MainActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.pendingSearch = this.input.getText().toString();
        if(this.activity.pendingSearch != null && this.activity.pendingSearch.length() > 0) {
            // The handler must exist before the search starts, because FullTextSearchThread posts
            // every message to activity.fullTextHandler.
            if(this.activity.fullTextHandler == null) {
                this.activity.fullTextHandler = new FullTextSearchHandler(this.activity, (byte) 0);
            }

            MainActivity.hideKeyboardFor(this.activity, this.input);
            MainActivity.startFullTextSearch(this.activity, this.activity.pendingSearch, 0);
        }

    }
}
