/*
 * On a style choice it stores the index on the activity, saves it through saveStyleIndex and
 * applies the style; a toast is shown only while pageState is 1.
 */
package cn.velvevik.main;

import cn.mitetro.lib.ChoiceListener;

final class StyleChoiceListener implements ChoiceListener {
    final MainActivity activity;

    StyleChoiceListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChoice(int whichIndex) {
        this.activity.styleIndex = whichIndex;
        MainActivity.saveStyleIndex(this.activity, whichIndex);
        this.activity.applyStyle();
        if(this.activity.pageState == 1) {
            this.activity.showToast(this.activity.getResources().getString(2131165304), true);
        }

    }
}
