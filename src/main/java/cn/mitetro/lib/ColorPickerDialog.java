/*
 * Builds its whole layout in code: a 64-pixel preview strip, three seek bars ranging 0 to 255, and
 * an OK button, with the dialog itself listening to the bars and the button. Every slider move
 * recomputes color from all three bars, so the field always matches the preview and onClick only
 * passes it on.
 */
package cn.mitetro.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks an opaque colour with red, green and blue sliders over a preview; OK reports it to the
 * listener and closes, Back closes without a report.
 */
public final class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener
{
    private final ColorListener listener;
    final SeekBar[] bars = new SeekBar[3];
    final View preview;
    int color;

    public ColorPickerDialog(Context context, ColorListener listener, int initialColor)
    {
        super(context);
        this.listener = listener;
        // Forcing alpha to 0xFF keeps the start colour opaque like the Color.rgb results later, so
        // 0x336699 becomes 0xFF336699.
        color = initialColor | 0xFF000000;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(16, 16, 16, 16);
        preview = new View(context);
        preview.setBackgroundColor(color);
        layout.addView(preview, new LinearLayout.LayoutParams(-1, 64));
        for (int i = 0; i < 3; i++)
        {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            // 16, 8, 0: the shifts of red, green and blue
            bars[i].setProgress((color >> (16 - 8 * i)) & 0xFF);
            // Attached only after setProgress, since a callback now would read bars not yet
            // created.
            bars[i].setOnSeekBarChangeListener(this);
            layout.addView(bars[i], new LinearLayout.LayoutParams(-1, -2));
        }
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(this);
        layout.addView(ok, new LinearLayout.LayoutParams(-1, -2));
        setContentView(layout);
    }

    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
    {
        // Reads all three bars rather than the one moved, so bar and fromUser are not needed and
        // programmatic changes update too.
        color = Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
        preview.setBackgroundColor(color);
    }

    public final void onStartTrackingTouch(SeekBar bar)
    {
    }

    public final void onStopTrackingTouch(SeekBar bar)
    {
    }

    public final void onClick(View v)
    {
        listener.onColorPicked(color);
        dismiss();
    }
}
