package cn.velvevik.main;

import android.content.Intent;
import android.view.KeyEvent;

import cn.mitetro.lib.ChoiceListener;

/**
 * The manager's icon-grid menu, in the order of R.array.simple_menu: add, apply label, remove
 * label, back, enable / disable all, settings, new label, add to label, exit.
 */
final class IconGridListener implements ChoiceListener {
    final FileListActivity activity;

    IconGridListener(FileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChoice(int index) {
        switch (index) {
        case 0:
            activity.openFileChooser();
            break;
        case 1:
            activity.showLabelList();
            break;
        case 2:
            activity.showLabelRemover();
            break;
        case 3:
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            break;
        case 4:
            activity.showPrompt();
            break;
        case 5:
            activity.startActivity(new Intent(activity, SettingsActivity.class));
            break;
        case 6:
            activity.showInputDialog();
            break;
        case 7:
            activity.showLabelChooser();
            break;
        default:
            activity.finish();
            break;
        }
    }
}
