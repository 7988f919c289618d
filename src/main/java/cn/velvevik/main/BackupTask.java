package cn.velvevik.main;

import cn.mitetro.lib.DictManager;

/**
 * Backs up or restores the preference files and the history and favourites lists (as text files)
 * in the app folder, then closes the progress dialog and reports on the UI thread.
 */
final class BackupTask extends Thread {
    final MainActivity activity;
    private boolean backup;

    BackupTask(MainActivity activity) {
        this.activity = activity;
    }

    final void setBackup(boolean backup) {
        this.backup = backup;
    }

    @Override
    public final void run() {
        boolean ok;
        try {
            DictManager manager = activity.dict.getDictManager();
            String dir = manager.getAppDir();
            // An empty list exports nothing and a missing file imports nothing; only the
            // preference copy decides the result.
            if (backup) {
                ok = manager.backupPrefs();
                activity.dict.getHistoryStore().exportTo(dir + "history.txt");
                activity.dict.getFavoritesStore().exportTo(dir + "favorites.txt");
            } else {
                ok = manager.restorePrefs();
                activity.dict.getHistoryStore().importFrom(dir + "history.txt");
                activity.dict.getFavoritesStore().importFrom(dir + "favorites.txt");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        activity.runOnUiThread(new BackupDoneRunnable(activity, backup, ok));
    }
}
