/*
 * The activity fills it with clearItems, setItems and sortItems, and sets the base path and action
 * bar before any box is toggled. Sorting compares type codes first and names second. Check state
 * lives on each ListItem, so rebuilt rows restore their boxes, and the action bar follows the
 * count of checked items.
 */
package cn.mitetro.lib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rows of OpenFileActivity: "..", then folders, then .mdx files, each group by name ignoring case.
 * An .mdx row carries a check box; the action bar shows while any file is checked. Row ids are
 * positions.
 */
final class FileAdapter extends BaseAdapter implements Comparator, CompoundButton.OnCheckedChangeListener
{
    final OpenFileActivity activity;
    /**
     * Type 1 rows show a trailing slash and type 2 rows get a check box; compare orders rows by
     * this code first.
     */
    private List<ListItem> items = new ArrayList<ListItem>();
    private String basePath;
    private LinearLayout actionBar;

    FileAdapter(OpenFileActivity activity)
    {
        this.activity = activity;
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int pos)
    {
        return items.get(pos);
    }

    public final long getItemId(int pos)
    {
        return pos;
    }

    final ListItem getEntry(int pos)
    {
        return items.get(pos);
    }

    final int getItemType(int pos)
    {
        return items.get(pos).type;
    }

    final void setBasePath(String path)
    {
        basePath = path;
    }

    final String getBasePath()
    {
        return basePath;
    }

    final void setActionBar(LinearLayout bar)
    {
        actionBar = bar;
    }

    final void clearItems()
    {
        items.clear();
    }

    /**
     * Appends without clearing, so clearItems must run first to replace the listing.
     */
    final void setItems(List<ListItem> list)
    {
        items.addAll(list);
    }

    final void sortItems()
    {
        Collections.sort(items, this);
    }

    public final int compare(Object o1, Object o2)
    {
        ListItem a = (ListItem) o1;
        ListItem b = (ListItem) o2;
        // Subtracting small type codes cannot overflow; a folder (1) against a file (2) gives -1,
        // so the folder comes first.
        if (a.type != b.type)
            return a.type - b.type;
        return a.name.compareToIgnoreCase(b.name);
    }

    /**
     * Checks every file row and returns how many there are.
     */
    final int checkAll()
    {
        int n = 0;
        for (ListItem item : items)
        {
            if (item.type == 2)
            {
                item.checked = true;
                n++;
            }
        }
        notifyDataSetChanged();
        return n;
    }

    final void uncheckAll()
    {
        for (ListItem item : items)
            item.checked = false;
        notifyDataSetChanged();
    }

    final ArrayList<String> getSelectedPaths()
    {
        ArrayList<String> paths = new ArrayList<String>();
        for (ListItem item : items)
        {
            // Paths join basePath and name with a slash, so /sdcard/Dicts and a.mdx give
            // /sdcard/Dicts/a.mdx.
            if (item.checked)
                paths.add(basePath + "/" + item.name);
        }
        return paths;
    }

    public final View getView(int pos, View convertView, ViewGroup parent)
    {
        ListItem item = items.get(pos);
        LinearLayout row = new LinearLayout(activity);
        row.setPadding(8, 12, 8, 12);
        if (item.type == 2)
        {
            // the box is not focusable, so a tap on the rest of the row still reaches the list
            CheckBox box = new CheckBox(activity);
            box.setFocusable(false);
            // The state is restored before the listener is attached, so it does not call
            // onCheckedChanged.
            box.setChecked(item.checked);
            // The tag ties the box to its item, so onCheckedChanged needs no position.
            box.setTag(item);
            box.setOnCheckedChangeListener(this);
            row.addView(box);
        }
        TextView text = new TextView(activity);
        text.setTextSize(18);
        text.setText(item.type == 1 ? item.name + "/" : item.name);
        row.addView(text);
        return row;
    }

    public final void onCheckedChanged(CompoundButton box, boolean isChecked)
    {
        ((ListItem) box.getTag()).checked = isChecked;
        // Recounts every checked item on each change; actionBar must have been given through
        // setActionBar.
        actionBar.setVisibility(getSelectedPaths().size() > 0 ? View.VISIBLE : View.GONE);
    }
}
