/*
 * Confirms the wildcard search dialog. It stores the typed text in activity.searchText and, when
 * the text is not empty, makes sure the handler exists and converts full-width wildcards. It then
 * hides the keyboard and starts the search with the checkbox state. Empty input does nothing.
 */
package cn.velvevik.main;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

final class WildcardSearchOkListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final EditText input;
    private final CheckBox checkBox;

    WildcardSearchOkListener(MainActivity activity, EditText input, CheckBox checkBox) {
        this.activity = activity;
        this.input = input;
        this.checkBox = checkBox;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.searchText = this.input.getText().toString();
        if(this.activity.searchText != null && this.activity.searchText.length() > 0) {
            // The wildcard handler is created once, on first use, and reused by later searches.
            if(this.activity.wildcardHandler == null) {
                this.activity.wildcardHandler = new WildcardSearchHandler(this.activity, (byte)0);
            }

            // Full-width wildcards are mapped to their ASCII forms
            this.activity.searchText = this.activity.searchText.replace("？", "?").replace("＊", "*");
            MainActivity.hideKeyboardFor(this.activity, this.input);
            // The checkbox state is passed as is as the boolean argument to startWildcardSearch.
            MainActivity.startWildcardSearch(this.activity, this.activity.searchText, this.checkBox.isChecked());
        }

    }
}
