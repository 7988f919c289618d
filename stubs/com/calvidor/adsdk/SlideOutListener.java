// Stand-in for the Adwo SDK's animation listener SlideOutListener: does nothing when the animation runs.
package com.calvidor.adsdk;

import android.view.animation.Animation;

final class SlideOutListener implements Animation.AnimationListener {

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }
}
