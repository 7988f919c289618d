/*
 * Adapts activity.items for a list view, reading the list live so counts and positions follow any
 * change there. Each control stores its row position in its tag, and the single set of listener
 * methods decodes that tag to tell rows apart.
 */
package cn.velvevik.main;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mitetro.lib.FileEntry;

/**
 * Rows over activity.items: the enable box, the dictionary's colour, its name (tap: info page,
 * long press: remove), and up / down buttons that reorder.
 */
final class FileListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener,
        CompoundButton.OnCheckedChangeListener
{
    final FileListActivity activity;
    private final Context context;

    FileListAdapter(FileListActivity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
    }

    public final int getCount()
    {
        return activity.items.size();
    }

    public final Object getItem(int pos)
    {
        return activity.items.get(pos);
    }

    public final long getItemId(int pos)
    {
        return pos;
    }

    /**
     * A new row is built on every call and convertView is never reused, so no old listener or tag
     * carries over.
     */
    public final View getView(int pos, View convertView, ViewGroup parent)
    {
        FileEntry entry = (FileEntry) activity.items.get(pos);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        CheckBox box = new CheckBox(context);
        box.setChecked(!entry.disabled);
        box.setTag(pos);
        box.setOnCheckedChangeListener(this);
        row.addView(box);
        View swatch = new View(context);
        swatch.setBackgroundColor(entry.color);
        row.addView(swatch, new LinearLayout.LayoutParams(12, 48));
        TextView name = new TextView(context);
        name.setText(entry.name);
        name.setTextSize(18);
        name.setPadding(12, 0, 0, 0);
        name.setTag(pos);
        name.setOnClickListener(this);
        name.setOnLongClickListener(this);
        // Width 0 with weight 1 lets the name fill the space left beside the checkbox, the 12 by
        // 48 pixel swatch and both buttons.
        row.addView(name, new LinearLayout.LayoutParams(0, -2, 1));
        row.addView(button(android.R.drawable.arrow_up_float, pos, 0));
        row.addView(button(android.R.drawable.arrow_down_float, pos, 1));
        return row;
    }

    private View button(int icon, int pos, int down)
    {
        ImageButton button = new ImageButton(context);
        button.setImageResource(icon);
        // the tag packs the row and the direction
        button.setTag(pos * 2 + down);
        button.setOnClickListener(this);
        return button;
    }

    public final void onClick(View v)
    {
        int tag = (Integer) v.getTag();
        // Only the name and the arrow buttons get this listener, and ImageButton is not a
        // TextView, so this test separates them; a name's tag is the plain row.
        if (v instanceof TextView)
        {
            activity.showItemInfo(tag);
            return;
        }
        // moveItem takes an insertion point counted before the removal, so down is two ahead
        int pos = tag / 2;
        // Tag 7 gives pos 3 and target 5; tag 6 gives target 2. Rows are redrawn only when
        // moveItem reports a move.
        if (activity.moveItem(pos, tag % 2 == 0 ? pos - 1 : pos + 2))
            notifyDataSetChanged();
    }

    public final boolean onLongClick(View v)
    {
        // Whatever confirmRemoveItem returns tells the view whether the long press was consumed.
        return activity.confirmRemoveItem((Integer) v.getTag());
    }

    public final void onCheckedChanged(CompoundButton box, boolean isChecked)
    {
        ((FileEntry) activity.items.get((Integer) box.getTag())).disabled = !isChecked;
        // The tag is the row at build time; every toggle also calls clearInitialLoad on the
        // activity.
        activity.clearInitialLoad();
    }
}
