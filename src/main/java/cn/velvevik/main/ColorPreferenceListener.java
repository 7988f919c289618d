/*
 * Takes the colour from the picker and updates the preference three ways: its stored value, its
 * color field and its swatch.
 */
package cn.velvevik.main;

import android.graphics.drawable.GradientDrawable;

import cn.mitetro.lib.ColorListener;

/**
 * Saves the picked colour as "BackColor" and repaints the preference's swatch.
 */
final class ColorPreferenceListener implements ColorListener {
    final ColorPreference preference;

    ColorPreferenceListener(ColorPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onColorPicked(int color) {
        preference.persistInt(color);
        // The swatch background is cast to GradientDrawable, so the preview view must have such a
        // drawable or this throws.
        preference.color = color;
        ((GradientDrawable) preference.preview.getBackground()).setColor(color);
    }
}
