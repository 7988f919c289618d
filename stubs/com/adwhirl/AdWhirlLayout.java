/*
 * Stand-in for the AdWhirl ad-mediation SDK's banner view. Ad services are not rebuilt here: this
 * is a plain, empty banner that lets FloatActivity.showAd run. It requests and shows no ad.
 */
package com.adwhirl;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdWhirlLayout extends FrameLayout {

    public AdWhirlLayout(Activity context, String keyAdWhirl) {
        super(context);
    }
}
