package cn.mitetro.lib;

/**
 * Receives the ARGB colour accepted in a ColorPickerDialog.
 */
public interface ColorListener
{
    void onColorPicked(int color);
}
