package cn.velvevik.main;

/**
 * Ends a backup or restore on the UI thread: closes the progress dialog and shows the result.
 */
final class BackupDoneRunnable implements Runnable {
    final MainActivity activity;
    private final boolean backup;
    private final boolean ok;

    BackupDoneRunnable(MainActivity activity, boolean backup, boolean ok) {
        this.activity = activity;
        this.backup = backup;
        this.ok = ok;
    }

    public final void run() {
        activity.progressDialog.dismiss();
        int id = backup ? (ok ? R.string.msg_backup_done : R.string.msg_backup_failed)
                : (ok ? R.string.msg_restore_done : R.string.msg_restore_failed);
        activity.showToast(activity.getResources().getString(id), true);
    }
}
