package cn.velvevik.main;

import android.content.Intent;
import android.view.View;

/** Opens the main screen in place of the float window. */
final class ExpandClickListener implements View.OnClickListener {
    final FloatActivity activity;

    ExpandClickListener(FloatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity, MainActivity.class));
        this.activity.finish();
    }
}
