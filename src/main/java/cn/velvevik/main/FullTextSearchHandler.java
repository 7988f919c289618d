/*
 * Runs the UI side of a full-text search, reading messages from FullTextSearchThread by arg1. 0
 * sets the progress maximum from arg2 and the title from obj, and 1 moves the progress. 2 delivers
 * a hit: its entry index is added to a history list and the entry is shown with the search text
 * highlighted. 3 reports no hit, resets the history and removes the suggestion bar. back and
 * forward move a cursor through that history and show the entry again; both return the new index,
 * or -1 when they cannot move.
 */
package cn.velvevik.main;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

final class FullTextSearchHandler extends Handler {
    final MainActivity activity;
    /**
     * Text of the last hit; it stays null until case 2 runs, and back and forward refuse to move
     * while it is null.
     */
    private String currentText = null;
    private int currentIndex = -1;
    /**
     * Cursor into history; -1 means the history is empty.
     */
    private int historyPos = -1;
    /**
     * Integer entry indices in the order the hits arrived.
     */
    private List history = new ArrayList();

    private FullTextSearchHandler(MainActivity activity) {
        this.activity = activity;
    }

    FullTextSearchHandler(MainActivity activity, byte unused) {
        this(activity);
    }

    /**
     * Nothing happens unless loadEntryAt succeeds. The suggestion bar is inflated once and then
     * reused, and its three buttons call the activity's back, forward and close listeners.
     * suggestAdded stops the bar from being added to the container twice.
     */
    private void showEntry(String text, int index) {
        if(this.activity.dict.loadEntryAt(index)) {
            this.activity.switchMode(1);
            this.activity.updateSearchResult();
            if(this.activity.suggestView == null) {
                LayoutInflater inflater = LayoutInflater.from(this.activity);
                this.activity.suggestView = inflater.inflate(2130903047, null);
                this.activity.suggestView.findViewById(2131296290).setOnClickListener(this.activity.historyBackListener);
                this.activity.suggestView.findViewById(2131296289).setOnClickListener(this.activity.historyForwardListener);
                this.activity.suggestView.findViewById(2131296291).setOnClickListener(this.activity.suggestCloseListener);
            }

            if(!this.activity.suggestAdded) {
                this.activity.contentContainer.addView(this.activity.suggestView);
                this.activity.suggestAdded = true;
            }

            this.activity.dict.highlightWord(text);
        }

    }

    /**
     * Puts the handler back in its starting state: no text, index -1 and an empty history.
     */
    public final void reset() {
        this.currentIndex = -1;
        this.currentText = null;
        this.historyPos = -1;
        this.history.clear();
    }

    public final String getText() {
        return this.currentText;
    }

    public final int getIndex() {
        return this.currentIndex;
    }

    /**
     * Example: with history [10, 42, 57] and the cursor at 2, back moves to 1 and shows and
     * returns 42. At cursor 0 it returns -1 and changes nothing.
     */
    public final int back() {
        if(this.currentText != null && this.historyPos > 0) {
            --this.historyPos;
            this.currentIndex = ((Integer) this.history.get(this.historyPos)).intValue();
            this.showEntry(this.currentText, this.currentIndex);
            return this.currentIndex;
        } else {
            return -1;
        }
    }

    /**
     * Example: with history [10, 42, 57] and the cursor at 1, forward moves to 2 and returns 57.
     * On the last entry, or before any hit, it returns -1.
     */
    public final int forward() {
        if(this.currentText != null) {
            int size = this.history.size();
            if(this.historyPos < size - 1) {
                ++this.historyPos;
                this.currentIndex = ((Integer) this.history.get(this.historyPos)).intValue();
                this.showEntry(this.currentText, this.currentIndex);
                return this.currentIndex;
            }
        }

        return -1;
    }

    /**
     * Each case checks progressDialog for null, because the stop button may already have dismissed
     * it and cleared the field.
     */
    public final void handleMessage(Message msg) {
        switch(msg.arg1) {
            case 0:
                if(this.activity.progressDialog != null) {
                    this.activity.progressDialog.setMax(msg.arg2);
                    this.activity.progressDialog.setTitle((String) msg.obj);
                }
                break;
            case 1:
                if(this.activity.progressDialog != null) {
                    this.activity.progressDialog.setProgress(msg.arg2);
                }
                break;
            case 2:
                this.currentIndex = msg.arg2;
                this.currentText = (String) msg.obj;
                if(this.activity.progressDialog != null) {
                    this.activity.progressDialog.dismiss();
                    this.activity.progressDialog = null;
                }

                // A new hit is always appended at the end and the cursor jumps to it, even if back
                // had moved the cursor earlier.
                this.history.add(Integer.valueOf(this.currentIndex));
                this.historyPos = this.history.size() - 1;
                this.showEntry(this.currentText, this.currentIndex);
                MainActivity.endFullTextSearch(this.activity);
                break;
            case 3:
                if(this.activity.progressDialog != null) {
                    this.activity.progressDialog.dismiss();
                    this.activity.progressDialog = null;
                }

                this.activity.showToast(this.activity.getResources().getString(2131165336), true);
                // Clearing the activity's handler means back and forward return -1 until the next
                // hit.
                this.activity.fullTextHandler.reset();
                if(this.activity.suggestAdded) {
                    this.activity.contentContainer.removeView(this.activity.suggestView);
                    this.activity.suggestAdded = false;
                }

                MainActivity.endFullTextSearch(this.activity);
        }

        super.handleMessage(msg);
    }
}
