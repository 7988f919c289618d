/*
 * Ends a slide-out by removing the panel's children, detaching the panel from its parent and
 * clearing the flag that showUrl set.
 */
package com.brabeto.android.ads;

import android.view.animation.Animation;
import android.widget.FrameLayout;

final class DismissAnimationListener implements Animation.AnimationListener {
    private AdLayout owner;
    
    DismissAnimationListener(AdLayout container) {
        this.owner = container;
    }

    public final void onAnimationEnd(Animation animation) {
        // The cast requires the panel's parent to be a FrameLayout.
        FrameLayout parent = (FrameLayout) owner.getParent();
        owner.removeAllViews();
        parent.removeView(owner);
        
        AdUtil.setSkipDialog(false);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
