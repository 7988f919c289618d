/*
 * Builds the black title strip from a hidden progress bar, a hidden app icon and a scrolling
 * title, added in that order so they sit left to right. resetLoading ends the loading state by
 * hiding the progress bar. It shows the icon only if the icon already has a drawing cache.
 */
package com.brabeto.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

final class TitleBar extends LinearLayout {
    ImageView icon;
    ProgressBar progressBar;
    ScrollingTextView title;

    protected TitleBar(Context context, int height) {
        super(context);

        /* Outer container */
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, height);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.BLACK);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(params);

        /* Title Text */
        title = new ScrollingTextView(context, height);
        title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTextColor(Color.WHITE);

        /* App Icon */
        icon = new ImageView(context);
        // Shifting left by 3 multiplies by 8, so the icon is 80% of the bar height. A 38 px bar
        // gives 304 / 10 = 30 px.
        int iconSize = (height << 3) / 10;
        icon.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        icon.setVisibility(View.GONE);

        /* Progress Bar */
        progressBar = new ProgressBar(context);
        // The width equals the bar height, giving the spinner a slot as wide as the bar is tall.
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(height, ViewGroup.LayoutParams.FILL_PARENT));
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        progressBar.setVisibility(View.GONE);

        addView(progressBar);
        addView(icon);
        addView(title);
    }
    
    protected final void resetLoading() {
        progressBar.setVisibility(View.GONE);
        // The icon becomes visible only when getDrawingCache returns a bitmap; otherwise it stays
        // hidden.
        if (icon.getDrawingCache() != null) {
            icon.setVisibility(View.VISIBLE);
        }
    }
}
