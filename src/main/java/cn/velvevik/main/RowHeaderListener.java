package cn.velvevik.main;

import android.view.View;

/** Taps and long presses on a result row's header. */
final class RowHeaderListener implements View.OnClickListener, View.OnLongClickListener {
    final ResultRowView row;

    RowHeaderListener(ResultRowView row) {
        this.row = row;
    }

    public final void onClick(View v) {
        this.row.showExplanation();
    }

    public final boolean onLongClick(View v) {
        return this.row.showWordMenu();
    }
}
