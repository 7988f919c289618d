/*
 * Single-method callback for a closed dialog; DialogParams holds one as dismissCallback.
 */
package cn.domob.android.ads;

interface DialogCallback {
    void onDialogClosed();
}
