/*
 * Shows the stored background color as a rounded swatch in the preference row and opens a
 * ColorPickerDialog on click, seeded with that color. The color lives only under the "BackColor"
 * key: onBindView reads it and persistInt writes it, and the dialog's listener is built with this
 * preference.
 */
package cn.velvevik.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.mitetro.lib.ColorListener;
import cn.mitetro.lib.ColorPickerDialog;

public class ColorPreference extends Preference 
{
	public ColorPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ColorPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Returns false so the Preference base class keeps nothing under this preference's own key;
	 * the value is stored only under "BackColor".
	 */
	@Override
	public boolean isPersistent()
	{
		return false;
	}

	TextView preview = null;
	int color;

	/**
	 * Re-reads "BackColor" on every bind, using white if unset, so the swatch and the color later
	 * handed to the picker follow the stored value; the row layout must contain
	 * R.id.color_preview.
	 */
	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
		color = pref.getInt("BackColor", Color.WHITE);
		preview = (TextView) view.findViewById(R.id.color_preview);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(5);
		drawable.setStroke(2, 0xFFdddddd);
		drawable.setColor(color);
		preview.setBackgroundDrawable(drawable);
	}

	@Override
	protected void onClick()
	{
		super.onClick();
		new ColorPickerDialog(getContext(), colorListener, color).show();
	}

	private ColorListener colorListener = new ColorPreferenceListener(this);

	/**
	 * Writes straight to the editor under "BackColor", not this preference's key, commits
	 * synchronously, and always returns true.
	 */
	protected boolean persistInt(int newValue)
	{
		SharedPreferences.Editor editor = getEditor();
		editor.putInt("BackColor", newValue);
		editor.commit();
		return true;
	}
}
