/*
 * Runs on the handler's thread and reads the activity's wildcardTask for the dictionary name and
 * the keyword. The progress dialog may already be gone, so each case checks it for null. Case 3
 * and the stop listener both finish through endWildcardSearch.
 */
package cn.velvevik.main;

import android.os.Handler;
import android.os.Message;

import cn.mitetro.lib.PreferredNameComparator;

/**
 * Receives wildcard search messages by arg1: 0 starts progress, 1 updates it, 2 adds a match result,
 * 3 reports failure, 4 sets the search box text.
 */
final class WildcardSearchHandler extends Handler {
    final MainActivity activity;

    private WildcardSearchHandler(MainActivity activity) {
        this.activity = activity;
    }

    WildcardSearchHandler(MainActivity activity, byte unused) {
        this(activity);
    }

    public final void handleMessage(Message msg) {
        switch(msg.arg1) {
            case 0:
                if(this.activity.progressDialog != null) {
                    this.activity.progressDialog.setTitle(this.activity.wildcardTask.getDictName());
                    this.activity.progressDialog.setMax(msg.arg2);
                    this.activity.progressDialog.setProgress(0);
                }
                break;
            case 1:
                if(this.activity.progressDialog != null) {
                    this.activity.progressDialog.setProgress(msg.arg2);
                }
                break;
            case 2:
                PreferredNameComparator result = (PreferredNameComparator)msg.obj;
                // arg2 numbers the matches from 0. The first match puts the keyword in the search
                // box with textWatchEnabled off, switches to mode 0 and adds the result with true;
                // every later match is added with false.
                if(msg.arg2 == 0) {
                    this.activity.textWatchEnabled = false;
                    this.activity.searchBox.setText(this.activity.wildcardTask.getKeyword());
                    this.activity.textWatchEnabled = true;
                    this.activity.switchMode(0);
                    this.activity.dict.addSearchResult(result, true, this.activity.activeIndex);
                } else {
                    this.activity.dict.addSearchResult(result, false, this.activity.activeIndex);
                }

                // The displayed count is arg2 + 1; for example, arg2 2 shows 3.
                String text = String.format(this.activity.getResources().getString(2131165393), new Object[]{Integer.valueOf(msg.arg2 + 1)});
                if(this.activity.progressDialog != null) {
                    this.activity.progressDialog.setMessage(text);
                }
                break;
            case 3:
                if(this.activity.progressDialog != null) {
                    this.activity.progressDialog.dismiss();
                    this.activity.progressDialog = null;
                }

                this.activity.showToast(this.activity.getResources().getString(2131165336), true);
                MainActivity.endWildcardSearch(this.activity);
                break;
            case 4:
                // textWatchEnabled is turned off around setText, so any code that checks the flag
                // ignores this change.
                this.activity.textWatchEnabled = false;
                this.activity.searchBox.setText((String) msg.obj);
                this.activity.textWatchEnabled = true;
        }

        super.handleMessage(msg);
    }
}
